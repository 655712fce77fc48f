import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Binds parameters in order. Each write fills the next placeholder, so calls must follow the
 * placeholder order of the SQL.
 */
public class EasyStatement {

	private String m_SQL;
	private Connection m_Connection;
	private PreparedStatement m_Statement;
	private int m_ColumnIndex = 1;
	
	public EasyStatement(Connection connection) {
		m_Connection = connection;
	}	

	/**
	* Clears all parameters of the SQL statement, if any.
	*/
	public void clearParameters() throws SQLException {
		// Rewinding to the first placeholder lets the same statement be rebound and executed
		// again.
		m_Statement.clearParameters();
		// Reset the column index:
		m_ColumnIndex = 1;
	}

	/**
	* Close the prepared statement.
	* @throws SQLException if an error occurs
	*/
	public void close() throws SQLException {
		if(m_Statement != null) {
			m_Statement.close();
		}
	}
	
	/**
	 * The caller closes the returned EasyResultSet; this statement stays open.
	 */
	public EasyResultSet executeQuery() throws SQLException {
		return new EasyResultSet(m_Statement);
	}	

	/**
	* Executes the prepared statement as an update.
	* @throws SQLException if an error occurs
	*/

	public int executeUpdate() throws SQLException {
		return m_Statement.executeUpdate();
	}
	/**
	* Returns the SQL of the prepared statement
	*/
	public String getSQL() {
		return m_SQL;
	}
	
	public void setSQL(String sql) throws SQLException {
		m_SQL = sql;

		// Reset the column index:
		m_ColumnIndex = 1;
		// The statement of the previous SQL is closed, with any result set read from it.
		close();
		// Parameters are bound from the first placeholder for the new SQL.
		m_Statement = m_Connection.prepareStatement(m_SQL);	
	}

	/**
	* Writes an integer value to the next unbound column of the Statement.
	* @param integerValue the integer value to write
	*/
	public void write(Integer integerValue) throws SQLException {
		if (integerValue == null) {
			m_Statement.setNull(m_ColumnIndex, java.sql.Types.INTEGER);
		}
		else {
			m_Statement.setInt(m_ColumnIndex, integerValue.intValue());
		}
		m_ColumnIndex++;
	}

	/**
	* Writes a long value to the next unbound column of the Statement.
	* @param longValue the long value to write
	*/
	public void write(Long longValue) throws SQLException {
		if (longValue == null) {
			m_Statement.setNull(m_ColumnIndex, java.sql.Types.NUMERIC);
		}
		else {
			m_Statement.setLong(m_ColumnIndex, longValue.longValue());
		}
		m_ColumnIndex++;
	}

	/**
	* Writes a string to the next unbound column of the Statement.
	* @param stringValue the string to write
	*/
	public void write(String stringValue) throws SQLException {
		if (stringValue == null) {
			m_Statement.setNull(m_ColumnIndex, java.sql.Types.CHAR);
		}
		else {
			// Non-null strings are trimmed, so " ab " is stored as "ab".
			stringValue = stringValue.trim();
			m_Statement.setString(m_ColumnIndex, stringValue);
		}
		m_ColumnIndex++;
	}
	
	/**
	* Writes a date to the next unbound column of the Statement.
	* @param dateValue the date to write
	*/
	public void write(Date dateValue) throws SQLException {
		if (dateValue == null) {
			m_Statement.setNull(m_ColumnIndex, java.sql.Types.DATE);
		}
		else {
			// A Timestamp keeps the time of day, although null is bound with the DATE type.
			m_Statement.setTimestamp(m_ColumnIndex, new Timestamp(dateValue.getTime()));
		}
		m_ColumnIndex++;
	}
			
	/**
	* Writes a boolean to the next unbound column of the Statement.
	* @param booleanValue the boolean to write
	*/
	public void write(boolean booleanValue) throws SQLException {
		// Stored as "T" or "F", the form readBoolean accepts.
		m_Statement.setString(m_ColumnIndex, Utilities.booleanToString(booleanValue));
		m_ColumnIndex++;
	}
}
