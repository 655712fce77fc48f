/*
 * Runs one JUnit test that creates, finds, updates and deletes a record through a single Member
 * held in a field, so each step works on the state the earlier steps left. The same fixed email is
 * set at create and used for the lookup. Each later step runs only if the one before it succeeded.
 */
import java.util.Date;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class MemberTester extends TestCase {
	
	private static final String EMAIL_ADDRESS = "TestRow@mail.example";
	/**
	 * Update leaves the email unchanged because it sets fields on this same instance.
	 */
	private Member m_Member = new Member();

	public MemberTester(String name) {
		super(name);
	}

	private boolean create(StringBuffer sb) {
		// Initialize member

		m_Member.setFirstName("Test");
		m_Member.setLastName("Insert");
		m_Member.setEmail(EMAIL_ADDRESS);
		m_Member.setPassword("123456");

		return m_Member.create(sb);
	}
	
	private boolean findByEmail() {
		return m_Member.findByEmail(EMAIL_ADDRESS);
	}

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(MemberTester.class);
	}

	public void testCRUD() {
		StringBuffer sb = new StringBuffer();
		
		// Create member
		boolean success = create(sb);
		Assert.assertTrue("create failed: " + sb.toString(), success);
		
		// Find member
		if (success) {
			success = findByEmail();
			Assert.assertTrue("findByEmail failed", success);	
		}		
		
		// Update member
		if (success) {
			// sb is never cleared, so a failure message may also carry text written by earlier
			// calls.
			success = update(sb);
			Assert.assertTrue("update failed: " + sb.toString(), success);	
		}
		
		// Delete member
		if (success) {
			success = m_Member.delete(sb);
			Assert.assertTrue("delete failed: " + sb.toString(), success);		
		}
	}
	
	private boolean update(StringBuffer sb) {
		// Initialize member

		m_Member.setFirstName("Update");
		m_Member.setLastName("Update");
		m_Member.setPassword("654321");
		m_Member.setRegistrationDate(new Date(System.currentTimeMillis()));
		
		//Update
		return m_Member.update(sb);
	}
}
