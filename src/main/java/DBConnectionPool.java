import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 *  This class is an object that represents a pool of connections to the
 *  database.
 */
public class DBConnectionPool implements Runnable {

	/**
	 *  The singleton instance of DBConnectionPool:
	 */
	private static DBConnectionPool m_Instance = new DBConnectionPool();
	

		
	/**
	 *  The JDBC driver for the database:
	 */
	private String m_Driver;

	/**
	 *  The URL for the database:
	 */
	private String m_URL;

	/**
	 * The username for the database:
	 */
	private String m_UserName;

	/**
	 * The password for the database:
	 */
	private String m_Password;
	
	/**
	 *  The initial number of connection objects that should be created:
	 */
	private Integer m_InitialConnections;

	/**
	 *  The maximum number of connection objects that can be created:
	 */
	private Integer m_MaxConnections;
	
	/**
	 *  A `Vector' of database connections that are available:
	 */
	private Vector m_AvailableConnections;

	/**
	 *  A Vector of the database connections that are busy:
	 */
	private Vector m_BusyConnections;

	/**
	 *  A boolean value that records whether or not there is a connection
	 *  pending:
	 */
	private boolean m_ConnectionPending = false;
	/**
	 *  The private constructor is called once, to create the singleton
	 *  instance:
	 */
	private DBConnectionPool() {
		// Both vectors are created only when every property was read, because the available vector
		// is sized from the initial connection count.
		if (readConnectInfo()) {
			m_AvailableConnections = new Vector(m_InitialConnections.intValue());
			m_BusyConnections = new Vector();
			// The message is printed only when all initial connections were made.
			if (createInitialConnections())
				System.out.println("DBConnectionPool constructed.");
		}		
	}

	public synchronized void closeAllConnections() {
		closeConnections(m_AvailableConnections);
		// Replacing both vectors with empty ones makes totalConnections zero, so getConnection can
		// grow the pool up to the maximum again.
		m_AvailableConnections = new Vector();
		closeConnections(m_BusyConnections);
		m_BusyConnections = new Vector();
	}

	private void closeConnections(Vector connections) {
		for (int i = 0; i < connections.size(); i++) {				
			Connection connection = (Connection) connections.elementAt(i);
			try {
				if (!connection.isClosed()) connection.close();
			} 
			catch (SQLException e) {}
		}
	}

	/**
	 * Returns false at the first connection that cannot be made; connections already added stay in
	 * the available vector.
	 */
	private boolean createInitialConnections() {
		for (int i = 0; i < m_InitialConnections.intValue(); i++) {
			Connection connection = newConnection();
			if (connection == null) return false;	
			m_AvailableConnections.addElement(connection);
		}		
		return true;
	}	

	/**
	 * Allows an externally checked out connection to be freed.
	 */
	public synchronized void free(Connection connection) {
		m_BusyConnections.removeElement(connection);
		m_AvailableConnections.addElement(connection);
		// Wakes every thread blocked in getConnection so each re-checks the available vector.
		notifyAll();
	}	

	public synchronized Integer getAvailableConnections() {
		return new Integer(m_AvailableConnections.size());
	}	

	public synchronized Integer getBusyConnections() {
		return new Integer(m_BusyConnections.size());
	}	

	/**
	 * Returns a connection to the database.  If all the connections in
	 * the pool are busy and the maximum number of connections has not
	 * been reached, a new connection to the database will be made in the
	 * background.  If no connection is available, the caller will be put
	 * in a wait state.
	 */
	public synchronized Connection getConnection() {
		// Callers with nothing available wait on this monitor until free, run or a dropped closed
		// connection calls notifyAll. At most one background connection is pending at a time.
		Connection connection;
		boolean closed;
		
		// Handle the case where there are connections available 
		// for use:
		if (!m_AvailableConnections.isEmpty()) {
			// Remove the connection from the vector of available 
			// connections:
			connection = (Connection) m_AvailableConnections.lastElement();
			// Taking the last element means removing it shifts no other elements.
			int lastIndex = m_AvailableConnections.size() - 1;
			m_AvailableConnections.removeElementAt(lastIndex);

			// Make sure the connection is still valid
			try {
				closed = connection.isClosed();
			} 
			catch (SQLException e) {
				// An error occurred.  Assume the connection is closed:
				closed = true;
			}
			
			// If the connection is closed, notify all threads and
			// try to find a new connection:
			if (closed) {
				// A closed connection goes into neither vector. This lowers totalConnections, so
				// the retry below may start a background connection to replace it.
				notifyAll();
				return (getConnection());
			}
			// Otherwise, move the connection object into the 
			// BusyConnection vector and return it.
			else {
				m_BusyConnections.addElement(connection);
				return (connection);
			}
		}

		// Otherwise, create a new connection object (if the maximum
		// connection limit has not yet been reached):
		else if (totalConnections() < m_MaxConnections.intValue() 
			&& !m_ConnectionPending)
				makeBackgroundConnection();

		// Since there are no connections available, wait and try again:
		try {
			// Wait for some connection:
			wait(); 
		} catch (InterruptedException e) {}

		// After waking, the whole method runs again under the lock, because another waiter may
		// already have taken the connection that caused the notify.
		return (getConnection());
	}

	public synchronized Integer getInitialConnections() {
		return m_InitialConnections;
	}
	
	public static DBConnectionPool getInstance() {		
		return m_Instance;
	}

	public synchronized Integer getMaxConnections() {
		return m_MaxConnections;
	}

	/**
	 * Asynchronously creates a connection as a background thread.  This
	 * method is used for growing a pool.
	 */
	private void makeBackgroundConnection() {
		// The flag is set under the caller's lock before the thread starts, so a second caller
		// cannot start another thread before run clears it.
		m_ConnectionPending = true;
		try {
			Thread connectThread = new Thread(this);		
			connectThread.start();
		}
		catch (OutOfMemoryError e) {}
	}
	
	private Connection newConnection() {
		Connection connection = null;
		
		try {
			// Load the database driver:
			Class.forName(m_Driver);
			
			// Create a new connection:
			connection = DriverManager.getConnection(m_URL, m_UserName, m_Password);
			// Auto-commit is off, so changes made through pooled connections take effect only
			// after an explicit commit.
			connection.setAutoCommit(false);
		}
		catch (ClassNotFoundException cnfe) {
			System.out.println("Can't find class for JDBC driver: " + m_Driver);
			System.out.println(cnfe);
		}
		catch (SQLException sqle) {
			System.out.println("Unable to connect to the database: " + m_URL);
			System.out.println(sqle);
		}
		// Null when the driver class or the connection could not be obtained.
		return (connection);
	}	

	/**
	* Read database connection information from the properties file.
	*/
	private boolean readConnectInfo() {
		String fileName = "", url = "";
		String driver = "", userName = "", password = "";
		String initconn = "", maxconn = "";
		boolean invalid = true;
		
		FileInputStream fileIn = null;
		try {
			fileName = "database.properties";
			url = "url";
			driver = "driver";
			userName = "username";
			password = "password";
			initconn = "initialconnections";
			maxconn = "maxconnections";
			invalid = false;
			// A missing file goes to the FileNotFoundException branch and returns false.
			fileIn = new FileInputStream(fileName);
			Properties dbProps = new Properties();
			dbProps.load(fileIn);
			
			// Each missing property is reported, and reading continues, so one run lists all
			// missing names.
			m_Driver = dbProps.getProperty(driver);
			if (m_Driver == null) {
				System.out.println("Property " + driver + " not found in " + fileName);
				invalid = true;
			}
			
			m_URL = dbProps.getProperty(url);
			if (m_URL == null) {
				System.out.println("Property " + url + " not found in " + fileName);
				invalid = true;
			}

			m_UserName = dbProps.getProperty(userName);
			if (m_UserName == null) {
				System.out.println("Property " + userName + " not found in " + fileName);
				invalid = true;
			}
			
			m_Password = dbProps.getProperty(password);
			if (m_Password == null) {
				System.out.println("Property " + password + " not found in " + fileName);
				invalid = true;
			}
			
			String tempString = dbProps.getProperty(initconn);
			if (tempString == null) {
				System.out.println("Property " + initconn + " not found in " + fileName);
				invalid = true;
			}
			else m_InitialConnections = new Integer(tempString);

			tempString = dbProps.getProperty(maxconn);
			if (tempString == null) {
				System.out.println("Property " + maxconn + " not found in " + fileName);
				invalid = true;
			}
			else m_MaxConnections = new Integer(tempString);

			// Initial is capped at max; for example, initial 10 and max 4 creates 4 connections.
			// If either count is missing or not numeric, the exception lands in the general catch
			// and false is returned.
			if (m_InitialConnections.intValue() > m_MaxConnections.intValue()) {
				m_InitialConnections = m_MaxConnections;
			}
			
			if (invalid) return false;
			return true;
		} 

		catch (FileNotFoundException fnf) {
			System.out.println("The properties file with database connect information was not found.");
			System.out.println(fnf);
			return false;
		}
		catch (Exception e) {
			System.out.println("Unknown error attempting to read the properties file with database connect information.");
			return false;
		}
		finally {
			// fileIn is still null when opening failed; the exception from close is swallowed
			// here.
			try {fileIn.close();} catch (Exception e) {}
		}
	}

	/**
	 * Create a background thread to get a connection and add
	 * it to the pool of available connections.
	 */
	public void run() {		
		try {
			Connection connection = newConnection();
			// The flag is cleared and waiters are notified under the pool lock, so getConnection
			// never sees the new element without the flag change. A failed attempt adds nothing,
			// and the woken waiters start another.
			synchronized (this) {
				if (connection != null) m_AvailableConnections.addElement(connection);
				m_ConnectionPending = false;
				notifyAll();
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Lowering the maximum closes nothing; it only stops further growth.
	 */
	public synchronized void setMaxConnections(Integer maxConnections) {
		m_MaxConnections = maxConnections;
	}

	public synchronized String toString() {
		StringBuffer bf = new StringBuffer();
		bf.append("ConnectionPool");
		bf.append("\n" + "URL" + " \t" + m_URL );
		bf.append("\n" + "Driver" + " \t" + m_Driver );
		bf.append("\n" + "Initial Connections" + " \t" + m_InitialConnections);
		bf.append("\n" + "Max Connections" + " \t" + m_MaxConnections);
		bf.append("\n" + "Available Connections" + " \t" + m_AvailableConnections.size());
		bf.append("\n" + "Busy Connections" + " \t" + m_BusyConnections.size());
		return bf.toString();		
	}

	/**
	 * Counts checked-out and idle connections; closed connections dropped by getConnection are not
	 * counted.
	 */
	public synchronized int totalConnections() {
		return (m_AvailableConnections.size() + m_BusyConnections.size());
	}
}
