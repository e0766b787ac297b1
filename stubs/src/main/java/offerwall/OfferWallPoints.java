/*
 * Stand-in for the offer-wall service, an ad service that is not part of this app and can't be
 * had here: it keeps a balance in memory that starts at 0 points. Only a test's own call to
 * awardPoints gives points.
 */
package offerwall;

import android.content.Context;

public class OfferWallPoints {

	private static int points;

	public static int queryPoints(Context context) {
		return points;
	}

	/**
	 * @return false, spending nothing, when the balance is short
	 */
	public static boolean spendPoints(Context context, int amount) {
		if (amount > points) {
			return false;
		}
		points -= amount;
		return true;
	}

	public static void awardPoints(Context context, int amount) {
		points += amount;
	}
}
