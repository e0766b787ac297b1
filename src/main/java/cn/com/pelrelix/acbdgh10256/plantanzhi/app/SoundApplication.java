/*
 * Holds app-wide state shared across screens: the current sound list and sound info, a reference
 * to the music service, tracked activities, and three download lists plus one selected download
 * item. onCreate first builds the image cache directory and then configures the global
 * ImageLoader, whose disc cache needs that directory; cacheDir is null until set, so this order
 * matters. Components reach this state by casting getApplicationContext() to this class, as
 * SongListAdapter does. Getters return the live objects, so callers share and mutate them.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.com.pelrelix.acbdgh10256.plantanzhi.download.DownloadGameInfo;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.AudioFiles;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.SoundInfo;
import cn.com.pelrelix.acbdgh10256.plantanzhi.service.MusicControlService;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoundApplication extends Application {

	/**
	 * Subpath passed to StorageUtils.getOwnCacheDirectory, which resolves it under the app's own
	 * cache storage.
	 */
	public static final String catchHost = "sound/catch";
	File cacheDir;
	public static final List<String> appRecever = new ArrayList<String>();
	private List<AudioFiles> soundList;
	private SoundInfo soundInfo;

	private List<Activity> activityList;

	/**
	 * Null until setMusicService is called; SongListAdapter's receiver calls getInfo on it, so it
	 * must be set before a changeMusic broadcast arrives.
	 */
	public MusicControlService musicService;

	public List<AudioFiles> getSoundList() {
		return soundList;
	}

	public void setSoundList(List<AudioFiles> soundList) {
		this.soundList = soundList;
	}

	/**
	 * @return the soundInfo
	 */
	public SoundInfo getSoundInfo() {
		return soundInfo;
	}

	/**
	 * @param soundInfo
	 *            the soundInfo to set
	 */
	public void setSoundInfo(SoundInfo soundInfo) {
		this.soundInfo = soundInfo;
	}

	/**
	 * @return the musicService
	 */
	public MusicControlService getMusicService() {
		return musicService;
	}

	/**
	 * @param musicService
	 *            the musicService to set
	 */
	public void setMusicService(MusicControlService musicService) {
		this.musicService = musicService;
	}

	/**
	 * 维护Activity 的list
	 */
	public List<Activity> getActivityList() {
		return activityList;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 创建一个文件目录，用来存放缓存的图片和文件
		cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				catchHost);

		initImageLoader(getApplicationContext());
		// This second call replaces the options field with a new, equivalent object, distinct from
		// the one passed into the loader's configuration.
		setImageOptions();

		// The field stays null until onCreate runs, so getActivityList returns null before then.
		activityList = new ArrayList<Activity>();

	}

	public void initImageLoader(Context context) {
		// LIFO order loads the most recently requested images first. The thread priority is
		// NORM_PRIORITY - 2, which is 3. denyCacheImageMultipleSizesInMemory keeps one decoded
		// size per image URI in memory, and UnlimitedDiscCache puts no size limit on cacheDir.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.defaultDisplayImageOptions(setImageOptions()).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public DisplayImageOptions setImageOptions() {

		// Each call builds a new options object that caches both in memory and on disk;
		// getImageOptions returns whichever object was built last.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();

		return options;
	}

	DisplayImageOptions options;

	public DisplayImageOptions getImageOptions() {
		return options;
	}

	/**
	 * These lists are created with the application and can be swapped whole through their setters;
	 * code holding an old reference keeps the old list.
	 */
	private List<DownloadGameInfo> hasdownloadItems = new ArrayList<DownloadGameInfo>();

	public List<DownloadGameInfo> getHasdownloadItems() {
		return hasdownloadItems;
	}

	public void setHasdownloadItems(List<DownloadGameInfo> hasdownloadItems) {
		this.hasdownloadItems = hasdownloadItems;
	}

	private List<DownloadGameInfo> stopOrStartDownloadMovieItems = new ArrayList<DownloadGameInfo>();

	public List<DownloadGameInfo> getStopOrStartDownloadMovieItems() {
		return stopOrStartDownloadMovieItems;
	}

	public void setStopOrStartDownloadMovieItems(
			List<DownloadGameInfo> stopOrStartDownloadMovieItems) {
		this.stopOrStartDownloadMovieItems = stopOrStartDownloadMovieItems;
	}

	private List<DownloadGameInfo> downloadItems = new ArrayList<DownloadGameInfo>();

	public List<DownloadGameInfo> getDownloadItems() {
		return downloadItems;
	}

	public void setDownloadItems(List<DownloadGameInfo> downloadItems) {
		this.downloadItems = downloadItems;
	}

	private DownloadGameInfo stopOrStartDownloadMovieItem;

	public DownloadGameInfo getStopOrStartDownloadMovieItem() {
		return stopOrStartDownloadMovieItem;
	}

	/**
	 * Matches the whole name and returns the first hit, or null.
	 */
	public DownloadGameInfo getdownloading(String name) {
		// getMovieName must be non-null on every item, because equals is called on it; a null
		// argument simply yields null.
		for (int i = 0; i < downloadItems.size(); i++) {
			if (downloadItems.get(i).getMovieName().equals(name)) {
				return downloadItems.get(i);
			}
		}
		return null;
	}

	public void setStopOrStartDownloadMovieItem(
			DownloadGameInfo stopOrStartDownloadMovieItem) {
		this.stopOrStartDownloadMovieItem = stopOrStartDownloadMovieItem;
	}

	public void delete() {

		// Finishes each tracked activity in list order; an activity appears here only if a caller
		// added it through getActivityList.
		for (Activity activity : activityList) {
			System.out.println("=========finishi==============");
			activity.finish();
		}
		if (activityList.size() == 0) {
			activityList.clear();
		}
	}

}
