/*
 * Reads the display size in pixels from the context's resources and returns it as a two-element
 * array, width first.
 */
package android.framework.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtil {

	/**
	 * @return the screen's {width, height} in pixels
	 */
	public static int[] getScreenWidthHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
