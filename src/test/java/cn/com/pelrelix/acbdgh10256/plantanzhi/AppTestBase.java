/*
 * Before each test, serves the files of stubs/content over HTTP on the port of the app's
 * sound_list_url. It also makes media prepare at once, turns the activation switch on and spends
 * all points, so every test starts from the same state. The helpers wait on background work and
 * drive the music service by hand.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.com.pelrelix.acbdgh10256.plantanzhi.app.SoundApplication;
import cn.com.pelrelix.acbdgh10256.plantanzhi.juhe.ServerConfig;
import cn.com.pelrelix.acbdgh10256.plantanzhi.service.MusicControlService;

import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.function.BooleanSupplier;

import offerwall.OfferWallPoints;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.ContentServer;

/**
 * Starts the content server stand-in at the app's setting and opens screens as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	SoundApplication app;
	HttpServer server;
	MusicControlService service;

	@Before
	public void startServer() throws Exception {
		app = (SoundApplication) RuntimeEnvironment.getApplication();
		URL url = new URL(app.getString(R.string.sound_list_url));
		server = ContentServer.start(url.getPort(), "stubs/content");
		// Every source gets a 1000 ms duration and no preparation delay, so prepareAsync completes
		// when the looper idles.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The switch is static and a test may set it to 0, so it is reset here.
		ServerConfig.isActiveOpen = 1;
		// Spending the whole balance starts each test at 0 points.
		OfferWallPoints.spendPoints(app, OfferWallPoints.queryPoints(app));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Up to 500 rounds of 20 ms, about 10 seconds. Each round first runs the main looper's queued
	 * tasks, where background threads post their results.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The launcher lists the categories; a tap on one opens its song list. */
	SongListAct openCategory(int pos) throws InterruptedException {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		final ListView lv = main.findViewById(R.id.main_lv);
		waitFor(() -> lv.getAdapter() != null);
		// MainAct's listener starts SongListAct; the intent is read back from the shadow and built
		// into a real activity.
		lv.performItemClick(null, pos, pos);
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SongListAct.class, next).setup().get();
	}

	static View row(SongListAct act, int pos) {
		ListView lv = act.findViewById(R.id.songlist_lv);
		// A fresh view on each call, so it reflects the current state rather than a recycled row.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** Runs the service command that the last action started, as the system would. */
	void runService() {
		// Robolectric does not run started services, so the intent is replayed here. One instance
		// is kept so that the list and index carry over between commands.
		Intent intent = shadowOf(app).getNextStartedService();
		if (service == null) {
			service = Robolectric.buildService(MusicControlService.class, intent).create().get();
		}
		service.onStartCommand(intent, 0, 1);
		// Idling lets the player's prepared callback run, which starts playback.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
