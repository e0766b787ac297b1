/*
 * Drives downloads through the screens against the served content. It covers free songs, paid
 * songs behind the points dialog and the activation switch, download all, and the manager's
 * running and finished lists. Songs are checked by their files in AppConfig's folder.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrelix.acbdgh10256.plantanzhi.a.OfferAppConfig;
import cn.com.pelrelix.acbdgh10256.plantanzhi.download.DownloadGameInfo;
import cn.com.pelrelix.acbdgh10256.plantanzhi.download.DownloadManagerActivity;
import cn.com.pelrelix.acbdgh10256.plantanzhi.juhe.ServerConfig;
import cn.com.pelrelix.acbdgh10256.plantanzhi.utils.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import offerwall.OfferWallPoints;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DownloadTest extends AppTestBase {

	static File song(String name) {
		return new File(AppConfig.getAfterUnZip(), name + ".mp3");
	}

	/**
	 * Clicks the download button inside a freshly built row.
	 */
	static void download(SongListAct act, int pos) {
		row(act, pos).findViewById(R.id.songlist_item_down).performClick();
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_detail_text)).getText().toString();
	}

	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.item_detail_confirm).performClick();
	}

	static List<String> managerRows(SongListAct act) {
		act.findViewById(R.id.songlist_down_manager).performClick();
		// Opens the manager from the song list's button and reads its adapter row by row.
		ListAdapter rows = Robolectric.buildActivity(DownloadManagerActivity.class,
				shadowOf(act).getNextStartedActivity()).setup().get().getListAdapter();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			list.add((String) rows.getItem(i));
		}
		return list;
	}

	@Test
	public void aFreeSongDownloadsAndShowsAsDownloaded() throws Exception {
		SongListAct act = openCategory(0);
		download(act, 0);
		// Once a fresh row shows songlist_item_text, the file has the served length of 2052 bytes
		// and the manager lists it as finished.
		waitFor(() -> row(act, 0).findViewById(R.id.songlist_item_text).getVisibility() == View.VISIBLE);
		assertEquals(2052, song("rain").length());
		assertEquals(List.of("rain.mp3 已完成"), managerRows(act));
	}

	@Test
	public void aPaidSongAsksForPointsUnlessTheSwitchIsOff() throws Exception {
		SongListAct act = openCategory(1);
		download(act, 1);
		// With the balance at 0, the paid song at position 1 opens the dialog with a need of 2 and
		// a balance of 0, and no task is queued.
		assertEquals("需要积分:2 当前积分:0", dialogText());
		assertTrue(app.getDownloadItems().isEmpty());

		// With the switch off, the same tap downloads without asking.
		ServerConfig.isActiveOpen = 0;
		download(act, 1);
		waitFor(() -> song("piano").exists());
	}

	@Test
	public void downloadAllTakesFreeCategoriesAndAsksForPaidOnes() throws Exception {
		// Category 0's download all fetches rain, wind and brook with no dialog, while category
		// 1's asks for 5 points.
		openCategory(0).findViewById(R.id.bt_fenlei_downloadall).performClick();
		waitFor(() -> song("rain").exists() && song("wind").exists() && song("brook").exists());

		openCategory(1).findViewById(R.id.songlist_down_all).performClick();
		assertEquals("需要积分:5 当前积分:0", dialogText());
	}

	@Test
	public void theDialogSpendsPointsOnlyWhenThereAreEnough() throws Exception {
		SongListAct act = openCategory(1);
		download(act, 1);
		// Confirming with 0 points keeps the dialog open with the not-enough text and writes no
		// activated list.
		confirm();
		assertEquals("积分不足", dialogText());
		assertNull(OfferAppConfig.getObjectFromFile(app.getPackageName(), OfferAppConfig.ALREADY_LISTEN_SONGS_FILE_NAME));

		// 7 points cover the need of 2, leave 5 and record id "202". The next tap then downloads
		// at once, and tapping the row plays piano through the service.
		OfferWallPoints.awardPoints(app, 7);
		download(act, 1);
		confirm();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(5, OfferWallPoints.queryPoints(app));
		assertEquals(List.of("202"), OfferAppConfig.getObjectFromFile(app.getPackageName(), OfferAppConfig.ALREADY_LISTEN_SONGS_FILE_NAME));
		download(act, 1);
		waitFor(() -> song("piano").exists());
		((ListView) act.findViewById(R.id.songlist_lv)).performItemClick(null, 1, 1);
		runService();
		assertEquals("piano", service.getInfo().getName());

		// Download all then spends the remaining 5, leaving 0, and fetches morning and violin.
		act.findViewById(R.id.songlist_down_all).performClick();
		confirm();
		assertEquals(0, OfferWallPoints.queryPoints(app));
		waitFor(() -> song("morning").exists() && song("violin").exists());
	}

	@Test
	public void theManagerListsRunningAndFinishedTasksAndAFailedOneLeavesNothing() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// This handler holds each request until the latch is released and then answers 404, so the
		// task for lost stays running until then.
		server.createContext("/audio/missing.mp3", exchange -> {
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		SongListAct act = openCategory(1);
		download(act, 0);
		waitFor(() -> song("morning").exists() && app.getDownloadItems().isEmpty());
		download(act, 3);
		// A second tap on the same song queues nothing, leaving one running task.
		download(act, 3);
		assertEquals(1, app.getDownloadItems().size());
		// A name that only ends with the queried one does not match: with "xmorning.mp3" queued,
		// "orning.mp3" is not found. The extra entry is then removed.
		app.getDownloadItems().add(new DownloadGameInfo("9", "xmorning.mp3", "", ""));
		assertNull(app.getdownloading("orning.mp3"));
		app.getDownloadItems().remove(1);
		// The running task is listed first, then the finished one, each followed by its state
		// string.
		assertEquals(List.of("lost.mp3 下载中", "morning.mp3 已完成"), managerRows(act));

		release.countDown();
		// After the 404, the task leaves the running list with no file and no finished entry, so
		// only morning remains.
		waitFor(() -> app.getDownloadItems().isEmpty());
		assertFalse(song("lost").exists());
		assertEquals(1, app.getHasdownloadItems().size());
		assertEquals(List.of("morning.mp3 已完成"), managerRows(act));
	}
}
