/*
 * Delegates entirely to MemberTester.suite, so this class runs only what that suite holds.
 */
import junit.framework.Test;
import junit.framework.TestCase;

/**
 * Hands Surefire the program's own round trip, MemberTester.testCRUD.
 */
public class MemberTesterTest extends TestCase {

	public static Test suite() {
		return MemberTester.suite();
	}
}
