/*
 * Checks Member's create, findByEmail and delete against the database; tearDown deletes whatever
 * row a test stored and discards any error text.
 */
import java.util.Date;

import junit.framework.TestCase;

public class MemberTest extends TestCase {

	private static final String EMAIL = "MemberTest@mail.example";
	private Member m_Member = new Member();

	protected void tearDown() {
		m_Member.delete(new StringBuffer());
	}

	public void testFindReadsBackWhatCreateWrote() {
		m_Member.setFirstName("Ada");
		m_Member.setLastName("Lovelace");
		m_Member.setEmail(EMAIL);
		m_Member.setEmailBouncing(true);
		m_Member.setRegistrationDate(new Date(1700000000123L));
		StringBuffer errors = new StringBuffer();
		assertTrue(errors.toString(), m_Member.create(errors));

		Member found = new Member();
		assertTrue(found.findByEmail(EMAIL));
		assertEquals(m_Member.getMemberID(), found.getMemberID());
		assertEquals("Ada", found.getFirstName());
		assertEquals("Lovelace", found.getLastName());
		assertEquals(EMAIL, found.getEmail());
		assertTrue(found.isEmailBouncing());
		// No password was set, so none is stored or read back.
		assertNull(found.getPassword());
		assertEquals(1700000000123L, found.getRegistrationDate().getTime());
	}

	public void testRowsNotStoredAreNotFound() {
		assertFalse(m_Member.findByEmail("nobody@mail.example"));
		StringBuffer errors = new StringBuffer();
		// Deleting a member that was never stored returns false and writes nothing to the error
		// buffer.
		assertFalse(m_Member.delete(errors));
		assertEquals("", errors.toString());
	}

	public void testCreateOfStoredIdReportsDatabaseError() {
		StringBuffer errors = new StringBuffer();
		assertTrue(errors.toString(), m_Member.create(errors));
		// A second create reuses the member's ID, so the database rejects it and appends its
		// message, which names the primary key constraint, to errors.
		assertFalse(m_Member.create(errors));
		assertTrue(errors.toString(), errors.toString().contains("member_pkey"));
	}
}
