/*
 * Holds one download's id, file name, source URL and target path, and turns them into
 * ContentValues for either of DBHelper's two task tables. StartDownload inserts it into the
 * running table and, on success, into the finished one after setting the finish time.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.download;

import android.content.ContentValues;

/**
 * A download task: a row of downloadtask while it runs, of hasdownloadtask once finished.
 */
public class DownloadGameInfo {

	private String movieId;
	private String movieName;
	private String downloadUrl;
	private String filePath;
	/**
	 * Milliseconds since the epoch, as text; null until the download succeeds.
	 */
	private String finishTime;

	public DownloadGameInfo(String movieId, String movieName,
			String downloadUrl, String filePath) {
		this.movieId = movieId;
		this.movieName = movieName;
		this.downloadUrl = downloadUrl;
		this.filePath = filePath;
	}

	public String getMovieName() {
		return movieName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public ContentValues toValues() {
		ContentValues values = new ContentValues();
		values.put(DBHelper.MOVIEID, movieId);
		values.put(DBHelper.MOVIENAME, movieName);
		values.put(DBHelper.DOWNLOADURL, downloadUrl);
		values.put(DBHelper.FILEPATH, filePath);
		values.put(DBHelper.FINISHTIME, finishTime);
		return values;
	}
}
