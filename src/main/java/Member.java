/*
 * Maps one row of the Member table to an in-memory object and moves it between Java and the
 * database through JDBC. The create, update and delete methods each borrow a connection from the
 * DBConnectionPool singleton and bind the fields to a prepared statement. They commit only when
 * exactly one row changed and otherwise roll back, then close the statement and hand the
 * connection back in finally. findByEmail fills every field from the first matching row. Callers
 * edit fields through the setters between these calls; update and delete locate the row by
 * m_MemberID, so it must hold that row's ID, for example after findByEmail or as used by create.
 */
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class Member {
    /**
     * Key for update and delete; the no-arg constructor seeds it from the clock, and findByEmail
     * replaces it with the stored value.
     */
    private Long m_MemberID;
    private String m_FirstName;
    private String m_LastName;
    private String m_Email;
    /**
     * Primitive, so it is never null; it is always written through Utilities.booleanToString and
     * read back through Utilities.stringToBoolean.
     */
    private boolean m_EmailBouncing;
    private String m_Password;
    private Date m_RegistrationDate;

    public Member() {
        // One clock read feeds both the ID and the registration date so they agree: millis 1000
        // gives ID 1000 and a Date 1000 ms after the epoch. Two Members built in the same
        // millisecond get equal IDs.
        long millis = System.currentTimeMillis();

        m_MemberID = new Long(millis);
        m_FirstName = null;
        m_LastName = null;
        m_Email = null;
        m_EmailBouncing = false;
        m_Password = null;
        m_RegistrationDate = new Date(millis);
    }

    /**
     * Inserts all seven fields as a new row and returns true only when the insert reports exactly
     * one row. SQL error messages are appended to errors and printed, so errors must be non-null
     * whenever a SQLException can occur.
     */
    public boolean create(StringBuffer errors) {
        PreparedStatement pstmt = null;
        DBConnectionPool pool = DBConnectionPool.getInstance();
        Connection con = pool.getConnection();

        try {
            StringBuffer query = new StringBuffer();
            query.append("Insert into Member (MemberID, FirstName, ");
            query.append("LastName, Email, EmailBouncing, Password, ");
            query.append("RegistrationDate) ");
            query.append("Values (?, ?, ?, ?, ?, ?, ?)");
            pstmt = con.prepareStatement(query.toString());

            // Each nullable field is bound with setNull and a type code so the column receives SQL
            // NULL; create uses CHAR for strings where update uses VARCHAR.
            if (m_MemberID == null) {
                pstmt.setNull(1, Types.NUMERIC);
            } else {
                pstmt.setLong(1, m_MemberID.longValue());
            }
            if (m_FirstName == null) {
                pstmt.setNull(2, Types.CHAR);
            } else {
                pstmt.setString(2, m_FirstName);
            }
            if (m_LastName == null) {
                pstmt.setNull(3, Types.CHAR);
            } else {
                pstmt.setString(3, m_LastName);
            }
            if (m_Email == null) {
                pstmt.setNull(4, Types.CHAR);
            } else {
                pstmt.setString(4, m_Email);
            }
            pstmt.setString(5, Utilities.booleanToString(m_EmailBouncing));
            if (m_Password == null) {
                pstmt.setNull(6, Types.CHAR);
            } else {
                pstmt.setString(6, m_Password);
            }
            if (m_RegistrationDate == null) {
                pstmt.setNull(7, Types.DATE);
            } else {
                // A Timestamp keeps the time of day from the Date, while the null branch declares
                // the DATE type.
                pstmt.setTimestamp(7, new Timestamp(m_RegistrationDate.getTime()));
            }

            int res = pstmt.executeUpdate();

            // Any count other than 1 is treated as failure and undone, so the caller sees false
            // with nothing appended to errors.
            if (res == 1) {
                con.commit();
                return true;
            } else {
                con.rollback();
                return false;
            }
        } catch (SQLException se) {
            String msg = se.getMessage();

            errors.append(msg);
            System.out.println(msg);

            // Walks the chained exceptions after the first; messages are appended with no
            // separator, so "A" then "B" leaves "AB" in errors.
            for (SQLException chain = se.getNextException();
                    chain != null;
                    chain = chain.getNextException()) {
                msg = chain.getMessage();
                errors.append(msg);
                System.out.println(msg);
            }

            // A failing rollback is swallowed so the method still returns false with the messages
            // already collected.
            try {
                con.rollback();
            } catch (SQLException ignored) {
            }

            return false;
        } finally {
            // Runs after both return paths and after the catch, so the statement is closed and the
            // connection returned on every outcome.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pool.free(con);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes the row whose MemberID equals m_MemberID and leaves this object's fields untouched.
     * With a null ID the bound NULL compares as unknown under SQL rules, so no row matches, 0 is
     * returned by executeUpdate, and the method rolls back and returns false.
     */
    public boolean delete(StringBuffer errors) {
        PreparedStatement pstmt = null;
        DBConnectionPool pool = DBConnectionPool.getInstance();
        Connection con = pool.getConnection();

        try {
            StringBuffer query = new StringBuffer();
            query.append("delete from Member where MemberID = ?");
            pstmt = con.prepareStatement(query.toString());

            if (m_MemberID == null) {
                pstmt.setNull(1, Types.NUMERIC);
            } else {
                pstmt.setLong(1, m_MemberID.longValue());
            }

            int res = pstmt.executeUpdate();

            if (res == 1) {
                con.commit();
                return true;
            } else {
                con.rollback();
                return false;
            }
        } catch (SQLException se) {
            String msg = se.getMessage();

            errors.append(msg);
            System.out.println(msg);

            for (SQLException chain = se.getNextException();
                    chain != null;
                    chain = chain.getNextException()) {
                msg = chain.getMessage();
                errors.append(msg);
                System.out.println(msg);
            }

            try {
                con.rollback();
            } catch (SQLException ignored) {
            }

            return false;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pool.free(con);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Overwrites every field from the first row whose Email equals key; further matches are
     * ignored. When nothing matches, the fields keep their previous values and false is returned.
     * Unlike the other methods it takes no errors buffer, so SQL failures are only printed.
     */
    public boolean findByEmail(String key) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DBConnectionPool pool = DBConnectionPool.getInstance();
        Connection con = pool.getConnection();

        try {
            StringBuffer query = new StringBuffer();
            query.append("Select * from Member where Email = ?");
            pstmt = con.prepareStatement(query.toString());
            pstmt.setString(1, key);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                BigDecimal val;

                // Columns are read by position from Select *, so the table's column order must
                // match the order create inserts them. The ID must come back from getObject as a
                // BigDecimal, as for a NUMERIC column, or the cast throws ClassCastException.
                val = (BigDecimal) rs.getObject(1);
                if (val == null) {
                    m_MemberID = null;
                } else {
                    m_MemberID = new Long(val.longValue());
                }
                m_FirstName = (String) rs.getObject(2);
                // Trimming strips the trailing blanks that fixed-width CHAR columns pad with, so a
                // stored "Ann   " becomes "Ann"; nulls are left as null.
                if (m_FirstName != null) {
                    m_FirstName = m_FirstName.trim();
                }
                m_LastName = (String) rs.getObject(3);
                if (m_LastName != null) {
                    m_LastName = m_LastName.trim();
                }
                m_Email = (String) rs.getObject(4);
                if (m_Email != null) {
                    m_Email = m_Email.trim();
                }
                // getString is used here because the flag is stored as text.
                m_EmailBouncing = Utilities.stringToBoolean(rs.getString(5));
                m_Password = (String) rs.getObject(6);
                if (m_Password != null) {
                    m_Password = m_Password.trim();
                }
                // The Timestamp is converted back to a java.util.Date with the same millisecond
                // value, so a date written by create reads back unchanged.
                java.sql.Timestamp ts = rs.getTimestamp(7);
                if (ts == null) {
                    m_RegistrationDate = null;
                } else {
                    m_RegistrationDate = new java.util.Date(ts.getTime());
                }
                return true;
            } else {
                System.out.println("Record not found.");
                return false;
            }
        } catch (SQLException se) {
            String msg = se.getMessage();

            System.out.println(msg);

            for (SQLException chain = se.getNextException();
                    chain != null;
                    chain = chain.getNextException()) {
                msg = chain.getMessage();
                System.out.println(msg);
            }

            // Rolls back whatever the failed query left open on the pooled connection before it is
            // returned.
            try {
                con.rollback();
            } catch (SQLException ignored) {
            }

            return false;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                // The result set is closed only after the statement; both happen before the
                // connection goes back to the pool.
                if (rs != null) {
                    rs.close();
                }
                pool.free(con);
            } catch (Exception e) {
            }
        }
    }

    /**
     * @return the m_Email
     */
    public String getEmail() {
        return m_Email;
    }

    /**
     * @return the m_FirstName
     */
    public String getFirstName() {
        return m_FirstName;
    }

    /**
     * @return the m_LastName
     */
    public String getLastName() {
        return m_LastName;
    }

    /**
     * @return the m_MemberID
     */
    public Long getMemberID() {
        return m_MemberID;
    }

    /**
     * @return the m_Password
     */
    public String getPassword() {
        return m_Password;
    }

    /**
     * @return the m_RegistrationDate
     */
    public Date getRegistrationDate() {
        return m_RegistrationDate;
    }

    /**
     * @return the m_EmailBouncing
     */
    public boolean isEmailBouncing() {
        return m_EmailBouncing;
    }

    /**
     * @param m_Email the m_Email to set
     */
    public void setEmail(String m_Email) {
        this.m_Email = m_Email;
    }

    /**
     * @param m_EmailBouncing the m_EmailBouncing to set
     */
    public void setEmailBouncing(boolean m_EmailBouncing) {
        this.m_EmailBouncing = m_EmailBouncing;
    }

    /**
     * @param m_FirstName the m_FirstName to set
     */
    public void setFirstName(String m_FirstName) {
        this.m_FirstName = m_FirstName;
    }

    /**
     * @param m_LastName the m_LastName to set
     */
    public void setLastName(String m_LastName) {
        this.m_LastName = m_LastName;
    }

    /**
     * @param m_MemberID the m_MemberID to set
     */
    public void setMemberID(Long m_MemberID) {
        this.m_MemberID = m_MemberID;
    }

    /**
     * @param m_Password the m_Password to set
     */
    public void setPassword(String m_Password) {
        this.m_Password = m_Password;
    }

    /**
     * @param m_RegistrationDate the m_RegistrationDate to set
     */
    public void setRegistrationDate(Date m_RegistrationDate) {
        this.m_RegistrationDate = m_RegistrationDate;
    }

    /**
     * Tabs align the labels into a column; null fields print as "null" through string
     * concatenation.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("\nMemberID \t\t" + m_MemberID);
        buffer.append("\nFirstName \t\t" + m_FirstName);
        buffer.append("\nLastName \t\t" + m_LastName);
        buffer.append("\nEmail \t\t\t" + m_Email);
        buffer.append("\nEmailBouncing \t\t" + m_EmailBouncing);
        buffer.append("\nPassword \t\t" + m_Password);
        buffer.append("\nRegistrationDate \t" + m_RegistrationDate);

        return buffer.toString();
    }


   /**
    * Writes every field over the row whose MemberID equals m_MemberID and returns true only when
    * exactly one row changed. If no row has that ID, 0 rows change and the transaction is rolled
    * back. SQL errors go to errors as in create, so errors must be non-null.
    */
   public boolean update(StringBuffer errors) {
        PreparedStatement pstmt = null;
        DBConnectionPool pool = DBConnectionPool.getInstance();
        Connection con = pool.getConnection();

        try {
            StringBuffer query = new StringBuffer();
            query.append("update Member set FirstName = ?, LastName = ?, Email = ?, ");
            query.append("EmailBouncing = ?, Password = ?, RegistrationDate = ? ");
            query.append("where MemberID = ?");
            pstmt = con.prepareStatement(query.toString());

            // Parameters follow the SET list in order, so FirstName is 1 here, while in create it
            // is 2.
            if (m_FirstName == null) {
                pstmt.setNull(1, Types.VARCHAR);
            } else {
                pstmt.setString(1, m_FirstName);
            }
            if (m_LastName == null) {
                pstmt.setNull(2, Types.VARCHAR);
            } else {
                pstmt.setString(2, m_LastName);
            }
            if (m_Email == null) {
                pstmt.setNull(3, Types.VARCHAR);
            } else {
                pstmt.setString(3, m_Email);
            }
            pstmt.setString(4, Utilities.booleanToString(m_EmailBouncing));
            if (m_Password == null) {
                pstmt.setNull(5, Types.VARCHAR);
            } else {
                pstmt.setString(5, m_Password);
            }
            if (m_RegistrationDate == null) {
                pstmt.setNull(6, Types.DATE);
            } else {
                pstmt.setTimestamp(6, new Timestamp(m_RegistrationDate.getTime()));
            }
            // The ID is bound last, as parameter 7, because it fills the WHERE clause that closes
            // the statement; a null ID matches no row and leads to a rollback.
            if (m_MemberID == null) {
                pstmt.setNull(7, Types.NUMERIC);
            } else {
                pstmt.setLong(7, m_MemberID.longValue());
            }

            int res = pstmt.executeUpdate();

            if (res == 1) {
                con.commit();
                return true;
            } else {
                con.rollback();
                return false;
            }
        } catch (SQLException se) {
            String msg = se.getMessage();

            errors.append(msg);
            System.out.println(msg);

            // Same chain walk as create: every chained message is appended to errors back to back
            // and also printed.
            for (SQLException chain = se.getNextException();
                    chain != null;
                    chain = chain.getNextException()) {
                msg = chain.getMessage();
                errors.append(msg);
                System.out.println(msg);
            }

            try {
                con.rollback();
            } catch (SQLException ignored) {
            }

            return false;
        } finally {
            // Always runs, including after the return inside the try, so the pooled connection
            // goes back on success, on a failed count and after an exception.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pool.free(con);
            } catch (Exception e) {
            }
        }
    }
}
