/*
 * Formats seconds as zero-padded minutes and seconds; minutes are not capped, so 3725 gives
 * "62:05".
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.utils;

public class SecondFormat {

	/**
	 * 205 seconds gives "03:25".
	 */
	public static String secToTime(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
