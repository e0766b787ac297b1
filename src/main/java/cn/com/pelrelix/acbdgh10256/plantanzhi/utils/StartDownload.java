/*
 * Records a download task in the application's running list and the downloadtask table, then
 * fetches it on a new thread. Back on the main thread, the task moves to the finished list and
 * table on success, or is dropped on failure. Only one task per file name runs at a time.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.utils;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.framework.util.UrlUtil;
import android.os.Handler;
import android.os.Looper;

import cn.com.pelrelix.acbdgh10256.plantanzhi.app.SoundApplication;
import cn.com.pelrelix.acbdgh10256.plantanzhi.download.DBHelper;
import cn.com.pelrelix.acbdgh10256.plantanzhi.download.DownloadGameInfo;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.AudioFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a song into AppConfig.getAfterUnZip() as "<name>.mp3".
 */
public class StartDownload {

	public static void start(Context context, AudioFiles info) {
		final SoundApplication app = (SoundApplication) context
				.getApplicationContext();
		String name = info.getName() + ".mp3";
		// 正在下载的不再开始
		if (app.getdownloading(name) != null) {
			return;
		}
		final DownloadGameInfo task = new DownloadGameInfo(info.getId(), name,
				getAudioUrl(app, info),
				new File(AppConfig.getAfterUnZip(), name).getPath());
		// Recording the task before the thread starts lets the manager and a repeated tap see it
		// at once, so tapping the same song twice queues it only once.
		app.getDownloadItems().add(task);
		// The database stays open for the whole download and is closed in the posted runnable.
		final SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		db.insert(DBHelper.DOWNLOADTASK_TABLE, null, task.toValues());
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final boolean ok = download(task);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The running entry and row are removed whether or not the download
						// succeeded, so a failed one leaves nothing in either table.
						app.getDownloadItems().remove(task);
						db.delete(DBHelper.DOWNLOADTASK_TABLE, DBHelper.MOVIENAME
								+ "=?", new String[] { task.getMovieName() });
						if (ok) {
							task.setFinishTime(String.valueOf(System
									.currentTimeMillis()));
							app.getHasdownloadItems().add(task);
							db.insert(DBHelper.HAS_DOWNLOADTASK_TABLE, null,
									task.toValues());
							// Sent only on success, after the finished row exists.
							app.sendBroadcast(new Intent(
									"com.acbdgh10256.receiver.action.theSongDowned"));
						}
						db.close();
					}
				});
			}
		}.start();
	}

	/**
	 * The song's audio file: its file name against the sound list's base URL.
	 */
	public static String getAudioUrl(Context context, AudioFiles info) {
		return UrlUtil.getAbsoluteUrl(context.getSharedPreferences("sound_sp", Context.MODE_PRIVATE)
				.getString("baseurl", ""), info.getFileName());
	}

	/**
	 * Writes to "<name>.mp3.part" and renames it once whole, so that no partial file has the
	 * song's name.
	 */
	private static boolean download(DownloadGameInfo task) {
		File file = new File(task.getFilePath());
		File part = new File(file.getPath() + ".part");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(
					task.getDownloadUrl()).openConnection();
			// Any status but 200, such as 404, fails before a part file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			// Copies in 8192-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return part.renameTo(file);
		} catch (IOException e) {
			// An I/O error mid-copy removes the partial file, so no half song is left behind.
			part.delete();
			return false;
		}
	}
}
