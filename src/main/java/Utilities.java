import java.io.PrintWriter;
import java.io.StringWriter;

public class Utilities {
    
    /**
     * Produces the "T"/"F" form that stringToBoolean reads back.
     */
    public static String booleanToString(boolean booleanValue) {
    	if (booleanValue == true) {
    		return new String("T");
    	}
    	else {
    		return new String("F");		
    	}
	}

	/**
	* This method takes a stack trace and formats it into a single string.
	* @param ex the exception on which to get the stack trace
	*/
	public static String stackTraceToString(Exception ex) {
		// The whole printed trace, including any causes, becomes one string.
		StringWriter temp = new StringWriter();
		ex.printStackTrace(new PrintWriter(temp));
		return temp.toString();
	}

	// Function's name:  stringToBoolean
	// Function's purpose: return a boolean value from a specially formatted String
	public static boolean stringToBoolean(String booleanValue) {
		// Check for null
		if (booleanValue == null) {
			return false;
		}
		// Convert string to uppercase
		booleanValue = booleanValue.toUpperCase();
		// Case is ignored, so "t" and "True" give true. Anything else, including "", gives false.
		if (booleanValue.equals("TRUE") || booleanValue.equals("T")) {
			return true;
		}
		else {
			return false;
		}
	}
}
