/*
 * Plays one song at a time with a single MediaPlayer and keeps a notification with a play/pause
 * action. Before playing, a paid song that is not yet activated goes to SongListAct's handler
 * instead. Once prepared, the song starts, the notification refreshes and a changeMusic broadcast
 * carries the index. The notification button broadcasts to the receiver registered in onCreate,
 * which toggles playback.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.framework.util.Mylog;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.IBinder;

import cn.com.pelrelix.acbdgh10256.plantanzhi.SongListAct;
import cn.com.pelrelix.acbdgh10256.plantanzhi.a.OfferAppConfig;
import cn.com.pelrelix.acbdgh10256.plantanzhi.app.SoundApplication;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.AudioFiles;
import cn.com.pelrelix.acbdgh10256.plantanzhi.juhe.ServerConfig;
import cn.com.pelrelix.acbdgh10256.plantanzhi.utils.StartDownload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the songs. "control": 513 plays "song_list" at "musicindex", 515 the next song of its
 * list, 516 resumes, 517 pauses.
 */
public class MusicControlService extends Service {

	private static final String BUTTON_ACTION = "com.acbdgh10256.receiver.notifications.intent.action.ButtonClick";

	private MediaPlayer player;
	private List<AudioFiles> list;
	private AudioFiles info;
	private int index;

	@Override
	public void onCreate() {
		super.onCreate();
		// On Android 8 and later a notification needs its channel to exist, so "music" is created
		// before any notify.
		registerReceiver(buttonReceiver, new IntentFilter(BUTTON_ACTION));
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.createNotificationChannel(new NotificationChannel("music", "music",
						NotificationManager.IMPORTANCE_LOW));
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		switch (intent.getIntExtra("control", 0)) {
		case 513:
			list = (List<AudioFiles>) intent.getSerializableExtra("song_list");
			play(intent.getIntExtra("musicindex", 0));
			break;
		case 515:
			if (list != null) {
				// The index wraps to the start: at index 2 of a three-song list, (2 + 1) % 3 gives
				// 0.
				play((index + 1) % list.size());
			}
			break;
		case 516:
			setPlaying(true);
			break;
		case 517:
			setPlaying(false);
			break;
		}
		return START_NOT_STICKY;
	}

	private void play(final int i) {
		AudioFiles song = list.get(i);
		@SuppressWarnings("unchecked")
		List<String> activated = (List<String>) OfferAppConfig.getObjectFromFile(
				getPackageName(), OfferAppConfig.ALREADY_LISTEN_SONGS_FILE_NAME);
		// Playback goes on when the switch is 0, the coin is "0", or the id is already in the
		// activated list.
		if (ServerConfig.isActiveOpen != 0 && !"0".equals(song.getCoin())
				&& (activated == null || !activated.contains(song.getId()))) {
			List<String> songIdList = new ArrayList<String>();
			songIdList.add(song.getId());
			// The message carries arg1 0, the song's cost as arg2 and the one-id list as obj; a
			// coin of "2" gives arg2 2. Nothing else changes, so index and info still point at the
			// previous song.
			SongListAct.handler.obtainMessage(0xff, 0,
					Integer.parseInt(song.getCoin()), songIdList).sendToTarget();
			return;
		}
		if (player == null) {
			player = new MediaPlayer();
		}
		// setDataSource needs the player in its idle state, and reset returns it there from any
		// earlier song.
		player.reset();
		try {
			// This is always the server URL built from the list's base URL, even for a song
			// already downloaded.
			player.setDataSource(StartDownload.getAudioUrl(this, song));
		} catch (IOException e) {
			Mylog.d("test", "MusicControlService can't play " + song.getName());
			return;
		}
		index = i;
		info = song;
		// The screens read the given service's song, so it is handed on once it holds one.
		((SoundApplication) getApplication()).setMusicService(this);
		player.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				showNotification();
				sendBroadcast(new Intent("com.acbdgh10256.receiver.action.changeMusic")
						.putExtra("song_index", i));
			}
		});
		player.prepareAsync();
	}

	private void setPlaying(boolean playing) {
		// With no song there is nothing to resume or pause. Once info is set, player is non-null,
		// because play creates the player first.
		if (info == null) {
			return;
		}
		if (playing) {
			player.start();
		} else {
			player.pause();
		}
		showNotification();
	}

	private void showNotification() {
		// Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent.
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same request code.
		PendingIntent button = PendingIntent.getBroadcast(this, 770,
				new Intent(BUTTON_ACTION).putExtra("ButtonId", 770),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The action icon follows the playing state at build time, so this is rebuilt after every
		// start or pause. The fixed id 770 makes each call replace the last notification.
		Notification n = new Notification.Builder(this, "music")
				.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle(info.getName())
				.addAction(isPlaying() ? android.R.drawable.ic_media_pause
						: android.R.drawable.ic_media_play, "播放/暂停", button)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(770, n);
	}

	// 通知栏的播放/暂停按钮
	private BroadcastReceiver buttonReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("ButtonId", 0) == 770) {
				setPlaying(!isPlaying());
			}
		}
	};

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public List<AudioFiles> getList() {
		return list;
	}

	public AudioFiles getInfo() {
		return info;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(buttonReceiver);
		if (player != null) {
			player.release();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
