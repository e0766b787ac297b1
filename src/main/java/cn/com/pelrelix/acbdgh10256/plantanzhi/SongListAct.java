/*
 * Shows one category's audio files from the SoundInfo passed in the launch intent, along with its
 * banner and icon images, a bottom bar that mirrors the app's music service, and a popup list of
 * every song. Playback and download requests leave through one reused service intent whose
 * "control" extra carries a numeric command. Two broadcast receivers are registered in onCreate
 * and removed in onDestroy: one refreshes the bottom bar when the track changes, the other flips
 * the play button from notification clicks. Any code holding the static handler can post message
 * 0xff to open a detail dialog on this screen.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.framework.util.DimensionUtil;
import android.framework.util.Mylog;
import android.framework.util.UrlUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.pelrelix.acbdgh10256.plantanzhi.a.ItemDetailInfoDialog;
import cn.com.pelrelix.acbdgh10256.plantanzhi.adapter.AllSongListPopAdapter;
import cn.com.pelrelix.acbdgh10256.plantanzhi.adapter.SongListAdapter;
import cn.com.pelrelix.acbdgh10256.plantanzhi.app.SoundApplication;
import cn.com.pelrelix.acbdgh10256.plantanzhi.download.DownloadManagerActivity;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.AudioFiles;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.CategoryInfo;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.SoundInfo;
import cn.com.pelrelix.acbdgh10256.plantanzhi.juhe.ServerConfig;
import cn.com.pelrelix.acbdgh10256.plantanzhi.service.MusicControlService;
import cn.com.pelrelix.acbdgh10256.plantanzhi.utils.ListViewTool;
import cn.com.pelrelix.acbdgh10256.plantanzhi.utils.StartDownload;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SongListAct
				extends Activity
				implements
				OnClickListener
{
	/**
	 * Category chosen from soundInfo's category list by the "recommendation_pos" extra; the list,
	 * header texts and bulk download all read it.
	 */
	private CategoryInfo info;
	private SoundInfo soundInfo;
	private Button back;
	private TextView fenLeiName, fenLeiLength;
	private LinearLayout downAll;
	private Button down_manager;
	private ListView lv;
	private SharedPreferences sp;
	private Intent serviceIntent;
	private RelativeLayout player;
	private TextView bottomSongName, bottomSongCount;
	private ImageView bottomIv, iv;
	private Button nextSong, control, songList;
	private MusicControlService service;
	private SongListAdapter adapter;
	private List<AudioFiles> currentList;
	private AudioFiles currentInfo;
	private PopupWindow popList;
	AllSongListPopAdapter popAdapter;
	private RelativeLayout banner;
	/**
	 * Set true by pauseState and false by startState; the bottom control button and notification
	 * clicks use it to decide which way to toggle.
	 */
	private boolean isPlaying;
	/**
	 * Same list object the popup adapter returns, assigned in initPop; it is the "song_list" sent
	 * to the service, so it is null until initPop has run.
	 */
	List<AudioFiles> allList;
	private TextView title;
	/**
	 * Written from the change-music broadcast; -1 when the broadcast carries no "song_index"
	 * extra.
	 */
	private int songIndex;
	private ButtonBroadcastReceiver bReceiver;
	// 广告代码相关
	SharedPreferences adPreferences;
	private Button bt_downloadall;
	private ScrollView scroll;
	private SoundApplication app;

	/**
	 * Static and reassigned by every initHandler call, so it always points at the most recently
	 * created instance of this screen.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adPreferences = getSharedPreferences("aboutad", Context.MODE_PRIVATE);

		initHandler();

		setContentView(R.layout.songlistact);
		initButtonReceiver();

		app = (SoundApplication) getApplication();
		app.getActivityList().add(this);

		sp = getSharedPreferences("sound_sp", MODE_PRIVATE);
		serviceIntent = new Intent(SongListAct.this,
			MusicControlService.class);
		initView();

		// Position defaults to 0; a missing "recommend_data" extra or a position outside the
		// category list throws here.
		int pos = getIntent().getIntExtra("recommendation_pos", 0);
		soundInfo = (SoundInfo) getIntent().getSerializableExtra(
			"recommend_data");

		info = soundInfo.getCategoryList().get(pos);
		fenLeiName.setText(info.getName());
		fenLeiLength.setText("音频数:" + info.getAudioFiles().size());

		title.setText(info.getName());

		// The banner is loaded as a bitmap and set as a layout background, because a
		// RelativeLayout cannot be a target for displayImage; a failed load leaves the old
		// background.
		ImageLoader.getInstance().loadImage(
			UrlUtil.getAbsoluteUrl(sp.getString("baseurl", ""),
				info.getBannerFileName()), new ImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
					FailReason failReason)
				{
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage)
				{
					BitmapDrawable bd = new BitmapDrawable(loadedImage);
					banner.setBackgroundDrawable(bd);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{
				}
			});

		ImageLoader.getInstance().displayImage(
			UrlUtil.getAbsoluteUrl(sp.getString("baseurl", ""),
				info.getIconFileName()), iv);

		// Must run before the item listener below is used, because that listener reads allList,
		// which initPop fills.
		initPop();
		adapter = new SongListAdapter(SongListAct.this, info.getAudioFiles());
		lv.setAdapter(adapter);
		ListViewTool.setListViewHeightBasedOnChildren(lv);

		lv.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
			{
				// The row position indexes the category list, but the service plays from allList,
				// so the matching id is searched for; e.g. a row whose id is the 7th entry of
				// allList sends musicindex 6. With no match, musicindex keeps whatever value the
				// shared intent held before.
				serviceIntent.putExtra("song_list", (Serializable) allList);
				// 确定要播放的歌曲是哪一首
				for (int i = 0; i < allList.size(); i++)
				{
					if (allList.get(i).getId().equals(
						info.getAudioFiles().get(position).getId()))
					{
						serviceIntent.putExtra("musicindex", i);
						break;
					}
				}
				// serviceIntent is reused, so extras set here persist; later "next" or play/pause
				// requests still carry this song_list and musicindex.
				serviceIntent.putExtra("control", 513);
				startService(serviceIntent);
			}
		});
		bottom();
		registerBoradcastReceiver();
	}

	public void initHandler()
	{

		Mylog.d("test", "my handler init over!");
		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					// msg.obj must be a List<String> of song ids, and arg2 becomes the dialog's
					// text argument.
					case 0xff:
						// A finished activity has no window to show the dialog on.
						if (isFinishing())
						{
							break;
						}

						Mylog.d("test", "dialog is show!");

						@SuppressWarnings("unchecked")
						List<String> songIdList = (List<String>) msg.obj;

						new ItemDetailInfoDialog(SongListAct.this, msg.arg2
							+ "", songIdList, null).show();
						break;
					default:
						break;
				}
			}

		};

	}

	@SuppressLint("NewApi")
	private void initPop()
	{
		View view = getLayoutInflater().inflate(R.layout.player_pop_list,
			null);
		// Popup is 60% of the screen width and 50% of its height; on a 1080x1920 screen that is
		// 648x960.
		int w = (int) (0.6 * DimensionUtil.getScreenWidthHeight(SongListAct.this)[0]);
		int h = (int) (0.5 * DimensionUtil.getScreenWidthHeight(SongListAct.this)[1]);
		popList = new PopupWindow(view, w, h, true);

		popList.setOutsideTouchable(true);
		popList.setTouchable(true);
		// A background drawable is required for outside touches to dismiss a PopupWindow on older
		// Android versions.
		popList.setBackgroundDrawable(new BitmapDrawable());

		popAdapter = new AllSongListPopAdapter(SongListAct.this, soundInfo);
		scroll = (ScrollView) findViewById(R.id.songlist_scroll);
		scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

		allList = popAdapter.getList();
		ListView popLv = (ListView) view.findViewById(R.id.player_pop_list_lv);
		popLv.setAdapter(popAdapter);
		Button close = (Button) view
			.findViewById(R.id.player_pop_list_close);
		close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popList.dismiss();
			}
		});
		popLv.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
			{
				// Unlike the category list, this list is backed by allList itself, so the row
				// position is the service index as is.
				serviceIntent.putExtra("song_list", (Serializable) allList);
				serviceIntent.putExtra("musicindex", position);
				serviceIntent.putExtra("control", 513);
				startService(serviceIntent);
			}
		});
	}

	/**
	 * Reads the service from the application object; if none exists the bar is left unchanged.
	 * isPlaying is only ever set true here, never reset, and a live service must return a non-null
	 * current track.
	 */
	private void bottom()
	{
		service = app.getMusicService();

		if (service != null)
		{
			if (service.isPlaying())
			{
				pauseState();
			}
			currentList = service.getList();
			currentInfo = service.getInfo();
			// Icon URL is built from soundInfo's base URL, whereas onCreate builds its URLs from
			// the "baseurl" preference.
			ImageLoader.getInstance().displayImage(
				UrlUtil.getAbsoluteUrl(soundInfo.getBaseUrl(),
					currentInfo.getIcon()), bottomIv);
			bottomSongName.setText(currentInfo.getName());
			bottomSongCount.setText(currentInfo.getPlayNum());
		}
	}

	private void initView()
	{
		back = (Button) findViewById(R.id.songlist_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.songlist_title);
		fenLeiName = (TextView) findViewById(R.id.songlist_fenlei_name);
		fenLeiLength = (TextView) findViewById(R.id.songlist_fenlei_length);
		downAll = (LinearLayout) findViewById(R.id.songlist_down_all);
		downAll.setOnClickListener(this);
		down_manager = (Button) findViewById(R.id.songlist_down_manager);
		down_manager.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.songlist_lv);
		iv = (ImageView) findViewById(R.id.songlistact_iv);
		banner = (RelativeLayout) findViewById(R.id.songlist_banner);
		player = (RelativeLayout) findViewById(R.id.songlist_player);
		player.setOnClickListener(this);
		bottomIv = (ImageView) findViewById(R.id.songlist_song_img);
		bottomSongName = (TextView) findViewById(R.id.songlist_song_bottom_songname);
		bottomSongCount = (TextView) findViewById(R.id.songlist_song_bottom_count);
		nextSong = (Button) findViewById(R.id.songlist_song_bottom_nextsong);
		nextSong.setOnClickListener(this);
		control = (Button) findViewById(R.id.songlist_song_bottom_control);
		control.setOnClickListener(this);
		songList = (Button) findViewById(R.id.songlist_song_bottom_songlist);
		songList.setOnClickListener(this);
		bt_downloadall = (Button) findViewById(R.id.bt_fenlei_downloadall);
		bt_downloadall.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		Intent i;
		switch (v.getId())
		{
			case R.id.songlist_back:
				finish();

				break;
			case R.id.songlist_down_manager:
				Intent i_download = new Intent(SongListAct.this,
					DownloadManagerActivity.class);
				startActivity(i_download);
				break;
			case R.id.bt_fenlei_downloadall:
			case R.id.songlist_down_all:
				Mylog.d("test",
					"SongListAct downAll广告开关状态："
						+ ServerConfig.isActiveOpen);
				/** 如果广告开关是关闭的 */
				if (ServerConfig.isActiveOpen == 0)
				{
					for (int j = 0; j < info.getAudioFiles().size(); j++)
					{
						StartDownload.start(SongListAct.this, info
							.getAudioFiles().get(j));
					}
					break;
				}

				int needScore = 0;

				List<String> songIdList = new ArrayList<String>();
				for (int j = 0; j < info.getAudioFiles().size(); j++)
				{

					// Each file's coin string is parsed and summed; e.g. coins "0", "5", "10" give
					// 15 and open the dialog with "15", while all "0" gives 0 and downloads
					// directly. A non-numeric coin throws NumberFormatException.
					needScore += Integer.parseInt(info.getAudioFiles().get(j)
						.getCoin());
					songIdList.add(info.getAudioFiles().get(j).getId());
				}
				if (needScore == 0)
				{
					for (int j = 0; j < info.getAudioFiles().size(); j++)
					{
						StartDownload.start(SongListAct.this, info
							.getAudioFiles().get(j));
					}
				} else
				{
					new ItemDetailInfoDialog(SongListAct.this, needScore + "",
						songIdList, info.getAudioFiles()).show();
				}

				Mylog.d("test", "SongListAct needScore is:" + needScore);

				break;
			case R.id.songlist_player:
				i = new Intent(this, PlayerAct.class);
				// REORDER_TO_FRONT brings an existing PlayerAct instance forward instead of
				// stacking a new one.
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				break;
			case R.id.songlist_song_bottom_nextsong:
				serviceIntent.putExtra("control", 515);
				startService(serviceIntent);
				break;
			case R.id.songlist_song_bottom_control:
				// The button state flips at once, before the service acts: when playing, 517 is
				// sent and startState clears isPlaying; otherwise 516 is sent and pauseState sets
				// it.
				if (isPlaying)
				{
					serviceIntent.putExtra("control", 517);
					startState();
				} else
				{
					serviceIntent.putExtra("control", 516);
					pauseState();
				}
				startService(serviceIntent);
				break;
			case R.id.songlist_song_bottom_songlist:
				int[] location = new int[2];
				songList.getLocationOnScreen(location);
				// The popup opens above the button and shifted left by half the screen width: a
				// button at (900, 1800) on a 1080-wide screen with a 960-high popup puts its
				// corner at (360, 810).
				popList.showAtLocation(
					songList,
					Gravity.NO_GRAVITY,
					location[0]
						- (int) (0.5 * DimensionUtil
							.getScreenWidthHeight(SongListAct.this)[0]),
					location[1] - popList.getHeight() - 30);
				break;
		}
	}

	private void startState()
	{
		isPlaying = false;
		control.setBackgroundResource(R.drawable.pause_song_selector);
	}

	private void pauseState()
	{
		isPlaying = true;
		control.setBackgroundResource(R.drawable.play_song_selector);

	}

	/**
	 * Listens for track changes so that bottom() can reload the current song's icon, name and
	 * count.
	 */
	public void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
			.addAction("com.acbdgh10256.receiver.action.changeMusic");

		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 广播receiver
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.acbdgh10256.receiver.action.changeMusic"))
			{
				songIndex = intent.getIntExtra("song_index", -1);
				bottom();
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		app.getActivityList().remove(this);
		if (popAdapter != null)
		{
			popAdapter.onDestory();
		}
		// Both receivers are registered in onCreate, so each is unregistered exactly once here;
		// the adapter detaches its own receiver below.
		if (bReceiver != null)
		{
			unregisterReceiver(bReceiver);
		}
		if (mBroadcastReceiver != null)
		{
			unregisterReceiver(mBroadcastReceiver);
		}
		if (adapter != null)
		{
			adapter.unregisterReceiver();
		}

	}

	/**
	 * 初始化通知栏的bcr
	 */
	public void initButtonReceiver()
	{
		// Registered in onCreate before initView, so notification clicks can toggle the control
		// button only after the views exist.
		bReceiver = new ButtonBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
			.addAction("com.acbdgh10256.receiver.notifications.intent.action.ButtonClick");
		registerReceiver(bReceiver, intentFilter);
	}

	/**
	 * 通知栏事件
	 */
	public class ButtonBroadcastReceiver
					extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent
				.getAction()
				.equals("com.acbdgh10256.receiver.notifications.intent.action.ButtonClick"))
			{
				//通过传递过来的ID判断按钮点击
				int buttonId = intent.getIntExtra("ButtonId", 0);
				switch (buttonId)
				{
					// Button id 770 only flips local state and the button image; it sends nothing
					// to the service.
					case 770:
						if (isPlaying)
						{
							startState();
						} else
						{
							pauseState();
						}
						break;
				}
			}
		}
	}

}
