/*
 * Checks that EasyStatement binds parameters in call order and that EasyResultSet reads columns in
 * select order, each read moving on to the next column. The inserts use the borrowed connection
 * and are rolled back in finally, so no rows persist.
 */
import java.sql.Connection;
import java.util.Date;

import junit.framework.TestCase;

public class EasyStatementTest extends TestCase {

	public void testBindsAndReadsInColumnOrder() throws Exception {
		DBConnectionPool pool = DBConnectionPool.getInstance();
		Connection connection = pool.getConnection();
		Date registered = new Date(1700000000123L);
		try {
			EasyStatement statement = new EasyStatement(connection);
			statement.setSQL("insert into Member (MemberID, FirstName, LastName, EmailBouncing, RegistrationDate) values (?, ?, ?, ?, ?)");
			statement.write(Long.valueOf(-101L));
			statement.write("  Grace  ");
			statement.write((String) null);
			statement.write(true);
			statement.write(registered);
			assertEquals(1, statement.executeUpdate());
			// Resets the bind position so the second row's values start again at the first
			// placeholder.
			statement.clearParameters();
			statement.write(Long.valueOf(-102L));
			statement.write("Alan");
			statement.write("Turing");
			statement.write(false);
			statement.write((Date) null);
			assertEquals(1, statement.executeUpdate());
			statement.close();

			// MemberID is selected twice so the same column can be read as both Long and Integer;
			// the descending order returns -101 before -102.
			statement.setSQL("select MemberID, MemberID, FirstName, EmailBouncing, RegistrationDate, LastName from Member where MemberID in (?, ?) order by MemberID desc");
			statement.write(Long.valueOf(-101L));
			statement.write(Long.valueOf(-102L));
			EasyResultSet rows = statement.executeQuery();
			assertTrue(rows.next());
			assertEquals(Long.valueOf(-101L), rows.readLong());
			assertEquals(Integer.valueOf(-101), rows.readInteger());
			// The stored "  Grace  " comes back trimmed.
			assertEquals("Grace", rows.readString());
			assertTrue(rows.readBoolean());
			assertEquals(registered, rows.readDate());
			assertNull(rows.readString());
			assertTrue(rows.next());
			assertEquals(Long.valueOf(-102L), rows.readLong());
			// Reads whose values go unchecked still advance to the next column.
			rows.readInteger();
			rows.readString();
			assertFalse(rows.readBoolean());
			assertNull(rows.readDate());
			assertFalse(rows.next());
			rows.close();
			statement.close();
		}
		finally {
			connection.rollback();
			pool.free(connection);
		}
	}
}
