/*
 * Stand-in for the SafeDK ad SDK's logger, which is not served from a public registry: it writes
 * the SDK's call traces to android.util.Log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

	public static void d(String message) {
		Log.d("SafeDK", message);
	}
}
