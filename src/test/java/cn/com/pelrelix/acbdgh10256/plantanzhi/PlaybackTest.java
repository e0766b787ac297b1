/*
 * Drives playback from the song list screen and checks that the shared service, the bottom bar,
 * the row marks, the song popup, the notification and the player screen all agree. Every action
 * goes through tap or click, which runs the service afterwards so its work is done before the
 * asserts. The tests also cover that "next" with nothing chosen plays nothing, and that the
 * control button and the notification action toggle between play and pause. A paid song without
 * enough points opens a points dialog instead of playing.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrelix.acbdgh10256.plantanzhi.a.ItemDetailInfoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PlaybackTest extends AppTestBase {

	/**
	 * An empty string here means no song has been chosen, which the last test relies on.
	 */
	static String barName(SongListAct act) {
		return ((TextView) act.findViewById(R.id.songlist_song_bottom_songname)).getText().toString();
	}

	/** The service's state, and the bar's look: play_song_selector while playing. */
	void assertPlaying(SongListAct act, boolean playing) {
		assertEquals(playing, service.isPlaying());
		// The background is compared by the drawable resource it was built from, so this checks
		// that the bar was redrawn and not only that the service changed.
		assertEquals(playing ? R.drawable.play_song_selector : R.drawable.pause_song_selector,
				shadowOf(act.findViewById(R.id.songlist_song_bottom_control).getBackground()).getCreatedFromResId());
	}

	/**
	 * Clicks row pos with the position as id, then lets the service run so its result can be
	 * asserted.
	 */
	void tap(SongListAct act, int pos) {
		((ListView) act.findViewById(R.id.songlist_lv)).performItemClick(null, pos, pos);
		runService();
	}

	void click(SongListAct act, int id) {
		act.findViewById(id).performClick();
		runService();
	}

	@Test
	public void tappingARowPlaysThatSongAndMarksIt() throws Exception {
		// In category 1, "morning" is row 0 with 300 plays. In category 0 the same song is row 3,
		// which the popup and next tests rely on.
		SongListAct act = openCategory(1);
		tap(act, 0);

		assertEquals("morning", service.getInfo().getName());
		assertPlaying(act, true);
		// The service holds 7 songs, the count the popup also shows from category 0, although that
		// category's screen lists only 3, so the play list is wider than the opened category.
		assertEquals(7, service.getList().size());
		assertEquals("morning", barName(act));
		assertEquals("300", ((TextView) act.findViewById(R.id.songlist_song_bottom_count)).getText().toString());
		// Only the playing row shows its mengban view, and row 3 keeps it hidden.
		assertEquals(View.VISIBLE, row(act, 0).findViewById(R.id.songlist_item_mengban).getVisibility());
		assertEquals(View.GONE, row(act, 3).findViewById(R.id.songlist_item_mengban).getVisibility());
	}

	@Test
	public void thePopupListsEverySongAndPlaysTheTappedOne() throws Exception {
		SongListAct act = openCategory(0);
		act.findViewById(R.id.songlist_song_bottom_songlist).performClick();
		// Robolectric records the last popup shown, so the test takes it from the application's
		// shadow.
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView popLv = pop.getContentView().findViewById(R.id.player_pop_list_lv);
		assertEquals(7, popLv.getAdapter().getCount());

		popLv.performItemClick(null, 3, 3);
		runService();
		assertEquals("morning", service.getInfo().getName());
		assertEquals("morning", barName(act));
		// In the popup, only the playing row gets a background, and the other rows have none.
		assertTrue(popLv.getAdapter().getView(3, null, popLv).getBackground() != null);
		assertNull(popLv.getAdapter().getView(2, null, popLv).getBackground());

		pop.getContentView().findViewById(R.id.player_pop_list_close).performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void nextAndControlFollowTheService() throws Exception {
		SongListAct act = openCategory(0);
		// With no song chosen, "next" leaves the service with no song rather than starting one.
		click(act, R.id.songlist_song_bottom_nextsong);
		assertNull(service.getInfo());

		tap(act, 2);
		// Row 2 is followed by row 3, "morning", so next steps one place forward in the list.
		click(act, R.id.songlist_song_bottom_nextsong);
		assertEquals("morning", service.getInfo().getName());
		assertEquals("morning", barName(act));

		// Each click on the control toggles the state: the first pauses and the second resumes.
		click(act, R.id.songlist_song_bottom_control);
		assertPlaying(act, false);
		click(act, R.id.songlist_song_bottom_control);
		assertPlaying(act, true);
	}

	@Test
	public void theNotificationButtonPausesAndResumes() throws Exception {
		SongListAct act = openCategory(0);
		tap(act, 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("rain", n.extras.getString(Notification.EXTRA_TITLE));

		// Sending the first action's PendingIntent and then idling the main looper delivers it, so
		// the toggle can be read back the same way as a bar click.
		n.actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertPlaying(act, false);
		shadowOf(nm).getAllNotifications().get(0).actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertPlaying(act, true);
	}

	@Test
	public void theBarOpensThePlayerScreen() throws Exception {
		SongListAct act = openCategory(0);
		tap(act, 1);
		act.findViewById(R.id.songlist_player).performClick();
		// A click only records the Intent, so the player screen is built from it by hand to see
		// row 1's name "wind" and its 860 plays.
		Intent next = shadowOf(act).getNextStartedActivity();
		PlayerAct player = Robolectric.buildActivity(PlayerAct.class, next).setup().get();
		assertEquals("wind", ((TextView) player.findViewById(R.id.player_name)).getText().toString());
		assertEquals("860", ((TextView) player.findViewById(R.id.player_count)).getText().toString());
	}

	@Test
	public void aPaidSongNotActivatedAsksForPoints() throws Exception {
		SongListAct act = openCategory(1);
		// Row 2 of category 1 needs 3 points against a balance of 0, so nothing plays and the
		// dialog shows both numbers.
		tap(act, 2);
		assertNull(service.getInfo());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ItemDetailInfoDialog);
		assertTrue(dialog.isShowing());
		assertEquals("需要积分:3 当前积分:0",
				((TextView) dialog.findViewById(R.id.item_detail_text)).getText().toString());
		// Nothing plays yet: another category opens with an empty bar.
		assertEquals("", barName(openCategory(0)));
	}
}
