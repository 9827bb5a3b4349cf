/*
 * Writes request messages to the Android info log under a tag chosen by the caller.
 */
package app.weather.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs the requests sent to the weather service.
 */
public class RequestLogger {
	private static final RequestLogger instance = new RequestLogger();

	/**
	 * The context is not used; every call returns the one shared instance.
	 */
	public static RequestLogger getInstance(Context context) {
		return instance;
	}

	public void log(String tag, String message) {
		Log.i(tag, message);
	}
}
