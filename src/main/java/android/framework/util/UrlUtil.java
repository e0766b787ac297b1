/*
 * Resolves a relative path against a base URL.
 */
package android.framework.util;

import java.net.URI;

public class UrlUtil {

	/**
	 * Resolves path against baseUrl: ("http://h/sound/", "a.mp3") gives "http://h/sound/a.mp3".
	 */
	public static String getAbsoluteUrl(String baseUrl, String path) {
		return URI.create(baseUrl).resolve(path).toString();
	}
}
