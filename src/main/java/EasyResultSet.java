import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Reads columns strictly in order: each read consumes the next column, so calls must follow the
 * select list order. next() rewinds to column 1.
 */
public class EasyResultSet {
	
	private ResultSet m_ResultSet;
	private int m_ColumnIndex = 1;
	
	/**
	 * The query runs here, at construction.
	 */
	public EasyResultSet(PreparedStatement preparedStatement) throws SQLException {
		// Execute the query:
		m_ResultSet = preparedStatement.executeQuery();
	}
	
	/**
	* Closes the ResultSet
	*/
	public void close() throws SQLException {
		if(m_ResultSet != null) {
			m_ResultSet.close();
		}
	}

	/**
	* Move to next row in result set.
	* @return true if there is another row, false otherwise
	*/
	public boolean next() throws SQLException {
		// Reset the column index:
		m_ColumnIndex = 1;
		
		// See if there are more rows:
		return m_ResultSet.next();
	}	
	
	/**
	* Reads a boolean value from the current row of the ResultSet, 
	*  then moves ahead one position in the ResultSet.
	* @return the boolean value of the column, or false if the column is null
	*/
	public boolean readBoolean() throws SQLException {
		//Read value from result set:
		String tempValue = m_ResultSet.getString(m_ColumnIndex);
		m_ColumnIndex++;
		// Null gives false; "T" or "TRUE" in any case gives true.
		return Utilities.stringToBoolean(tempValue);
	}

	/**
	* Reads a Date value from the current row of the ResultSet, 
	*  then moves ahead one position in the ResultSet.
	* @return a Date object if there is an entry in the column or null
	*/
	public Date readDate() throws SQLException {
		//Read value from result set:
		Timestamp tempValue = m_ResultSet.getTimestamp(m_ColumnIndex);
		m_ColumnIndex++;
		if (tempValue == null) {
			return null;
		}
		// Keeps the milliseconds since the epoch, including time of day.
		return new Date(tempValue.getTime());
	}

	/**
	* Reads an Integer value from the current row of the ResultSet, 
	*  then moves ahead one position in the ResultSet.
	* @return an Integer object if there is an entry in the column or a null Integer 
	*  object
	*/
	public Integer readInteger() throws SQLException {
		//Read value from result set:
		BigDecimal tempValue = (BigDecimal) m_ResultSet.getObject(m_ColumnIndex);
		m_ColumnIndex++;
		if (tempValue == null) {
			return null;
		}
		return new Integer(tempValue.intValue());
	}

	/**
	* Reads a Long value from the current row of the ResultSet, 
	*  then moves ahead one position in the ResultSet.
	* @return Long object if there is an entry in the column or a null Long
	*  object
	*/
	public Long readLong() throws SQLException {
		//Read value from result set:
		BigDecimal tempValue = (BigDecimal) m_ResultSet.getObject(m_ColumnIndex);
		m_ColumnIndex++;
		if (tempValue == null) {
			return null;
		}
		return new Long(tempValue.longValue());
	}

	/**
	* Reads a String value from the current row of the ResultSet, 
	*  then moves ahead one position in the ResultSet.
	* @return a String object if there is an entry in the column or a null String object
	*/
	public String readString() throws SQLException {
		String stringValue;
		
		//Read value from result set:
		stringValue = (String) m_ResultSet.getObject(m_ColumnIndex);
		m_ColumnIndex++;
		if (stringValue != null) {
			stringValue = stringValue.trim();
		}
		return stringValue;
	}		
}
