/*
 * Names the external-storage folder where StartDownload saves songs and where the tests look for
 * them.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.utils;

import android.os.Environment;

public class AppConfig {

	/**
	 * The folder where downloaded songs are kept as "<name>.mp3".
	 */
	public static String getAfterUnZip() {
		return Environment.getExternalStorageDirectory() + "/sound/afterunzip";
	}
}
