/*
 * Writes a caught exception to the Android error log with its stack trace; String.valueOf turns a
 * null message into the text "null".
 */
package app.weather.util;

import android.util.Log;

/**
 * Logs caught errors with their stack traces.
 */
public class ErrorReporter {
	private static final String TAG = "ErrorReporter";

	public static void report(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
