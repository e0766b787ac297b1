/*
 * Forwards a debug message unchanged to Android's Log.d under the given tag.
 */
package android.framework.util;

import android.util.Log;

public class Mylog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
