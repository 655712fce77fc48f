/*
 * Runs getConnection on worker threads so that a blocking call shows up as a timed-out Future
 * instead of hanging the test. The pool is static and shared by every test method. Each test
 * instance has its own executor and borrowed list, and tearDown frees everything in that list. The
 * tests drive the pool to its maximum of four, then check waiting, replacement of closed
 * connections, full reset, and waiting while the database refuses logins.
 */
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import junit.framework.TestCase;

/**
 * Surefire runs this class in a JVM of its own, so the pool is new when the class loads.
 */
public class DBConnectionPoolTest extends TestCase {

	private static final DBConnectionPool POOL = DBConnectionPool.getInstance();
	/**
	 * Read once at class load, before any test borrows, so the expected two holds whichever test
	 * runs first.
	 */
	private static final int AVAILABLE_AT_START = POOL.getAvailableConnections().intValue();
	private final ExecutorService m_Callers = Executors.newCachedThreadPool();
	private final List<Connection> m_Borrowed = new ArrayList<Connection>();

	protected void tearDown() {
		for (Connection connection : m_Borrowed) POOL.free(connection);
		m_Callers.shutdownNow();
	}

	private Future<Connection> request() {
		return m_Callers.submit(POOL::getConnection);
	}

	/**
	 * Each connection is recorded for tearDown, and the ten-second cap turns an unexpected block
	 * into a failure.
	 */
	private Connection borrow() throws Exception {
		Connection connection = request().get(10, TimeUnit.SECONDS);
		m_Borrowed.add(connection);
		return connection;
	}

	private void borrowUpToMax() throws Exception {
		while (POOL.getBusyConnections().intValue() < POOL.getMaxConnections().intValue()) borrow();
	}

	/**
	 * Sets the PostgreSQL per-database limit and commits it: a limit of 0 refuses new
	 * non-superuser connections and -1 means no limit.
	 */
	private static void limitConnections(Connection connection, String limit) throws Exception {
		Statement statement = connection.createStatement();
		statement.execute("alter database backend connection limit " + limit);
		statement.close();
		connection.commit();
	}

	public void testLendsInitialConnections() {
		assertEquals(2, POOL.getInitialConnections().intValue());
		assertEquals(2, AVAILABLE_AT_START);
	}

	public void testGrowsToMaxThenCallerWaitsForFree() throws Exception {
		borrowUpToMax();
		assertEquals(4, POOL.totalConnections());
		assertEquals(0, POOL.getAvailableConnections().intValue());

		Future<Connection> waiting = request();
		try {
			waiting.get(500, TimeUnit.MILLISECONDS);
			fail("a caller at the maximum got a connection");
		}
		catch (TimeoutException expected) {}
		// The waiting caller must receive this same object; it is added back so tearDown frees it
		// exactly once.
		Connection freed = m_Borrowed.remove(0);
		POOL.free(freed);
		assertSame(freed, waiting.get(10, TimeUnit.SECONDS));
		m_Borrowed.add(freed);
		assertEquals(4, POOL.totalConnections());
	}

	public void testClosedConnectionIsDroppedAndReplaced() throws Exception {
		borrowUpToMax();
		Connection closed = m_Borrowed.remove(0);
		closed.close();
		POOL.free(closed);

		Connection replacement = borrow();
		assertNotSame(closed, replacement);
		assertFalse(replacement.isClosed());
		assertEquals(4, POOL.totalConnections());
	}

	public void testCloseAllThenGrowsAgain() throws Exception {
		Connection before = POOL.getConnection();
		POOL.closeAllConnections();
		assertTrue(before.isClosed());
		assertEquals(0, POOL.getAvailableConnections().intValue());
		assertEquals(0, POOL.getBusyConnections().intValue());
		assertEquals(0, POOL.totalConnections());

		Connection after = borrow();
		assertFalse(after.isClosed());
		assertEquals(1, POOL.totalConnections());
	}

	public void testCallerWaitsWhileDatabaseRefusesThenGetsConnection() throws Exception {
		Connection owner = borrow();
		while (POOL.getAvailableConnections().intValue() > 0) borrow();
		// With no idle connection left, the request below must open a new one, which the zero
		// limit refuses, so the pool has to keep the caller waiting.
		limitConnections(owner, "0");
		Future<Connection> waiting = request();
		try {
			waiting.get(500, TimeUnit.MILLISECONDS);
			fail("a caller got a connection that the database refused");
		}
		catch (TimeoutException expected) {}
		finally {
			// Done in finally so that a failed assertion cannot leave the database refusing every
			// later test.
			limitConnections(owner, "-1");
		}
		Connection connection = waiting.get(10, TimeUnit.SECONDS);
		m_Borrowed.add(connection);
		assertFalse(connection.isClosed());
	}
}
