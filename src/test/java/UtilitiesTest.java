/*
 * Checks Utilities' T/F boolean conversion and its stack-trace formatting.
 */
import junit.framework.TestCase;

public class UtilitiesTest extends TestCase {

	public void testBooleansAsTF() {
		assertEquals("T", Utilities.booleanToString(true));
		assertEquals("F", Utilities.booleanToString(false));
		// Lowercase and spelled-out text also parse as true, while empty or null text gives false.
		assertTrue(Utilities.stringToBoolean("t"));
		assertTrue(Utilities.stringToBoolean("True"));
		assertFalse(Utilities.stringToBoolean("F"));
		assertFalse(Utilities.stringToBoolean(""));
		assertFalse(Utilities.stringToBoolean(null));
	}

	public void testStackTraceHoldsMessage() {
		String trace = Utilities.stackTraceToString(new IllegalStateException("pool is empty"));
		assertTrue(trace, trace.contains("IllegalStateException: pool is empty"));
		// The trace must include the frame of the calling test method, not just the message.
		assertTrue(trace, trace.contains("at UtilitiesTest.testStackTraceHoldsMessage"));
	}
}
