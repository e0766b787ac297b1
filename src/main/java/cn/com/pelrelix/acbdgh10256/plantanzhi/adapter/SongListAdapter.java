/*
 * Backs a song list view in which each row shows a song's icon, name, play count and duration,
 * highlights the song now playing, and shows either a download button or a text label. The button
 * or label depends on whether the song's mp3 already sits in the unzip directory. The constructor
 * reads the icon base URL from preferences, registers the receiver and marks downloaded songs.
 * Broadcasts then update songIndex or the downloaded flags and redraw the list through
 * notifyDataSetChanged. The downloaded flags are written onto the AudioFiles objects themselves,
 * so any other holder of those objects sees them too.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.framework.util.UrlUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrelix.acbdgh10256.plantanzhi.R;
import cn.com.pelrelix.acbdgh10256.plantanzhi.a.ItemDetailInfoDialog;
import cn.com.pelrelix.acbdgh10256.plantanzhi.a.OfferAppConfig;
import cn.com.pelrelix.acbdgh10256.plantanzhi.app.SoundApplication;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.AudioFiles;
import cn.com.pelrelix.acbdgh10256.plantanzhi.juhe.ServerConfig;
import cn.com.pelrelix.acbdgh10256.plantanzhi.utils.AppConfig;
import cn.com.pelrelix.acbdgh10256.plantanzhi.utils.SecondFormat;
import cn.com.pelrelix.acbdgh10256.plantanzhi.utils.StartDownload;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so changes to it show on the next redraw and
	 * markDowned writes into its items.
	 */
	private List<AudioFiles> list;
	private Context context;

	/**
	 * -1 means no row is highlighted, as when the playing song is not in this list.
	 */
	private int songIndex = -1;
	/**
	 * Joined with each icon path through UrlUtil.getAbsoluteUrl in getView; it is read only once
	 * in the constructor, so a later change to the stored preference is not seen by this adapter.
	 */
	private String baseUrl;

	public SongListAdapter(Context context, List<AudioFiles> list) {
		super();
		this.context = context;
		this.list = list;
		SharedPreferences spf = context.getSharedPreferences("sound_sp", Context.MODE_PRIVATE);
		baseUrl = spf.getString("baseurl", "");
		// Registers on every construction, so each adapter must be paired with a call to
		// unregisterReceiver, or the receiver stays bound to the context.
		registerBoradcastReceiver();
		markDowned();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void registerBoradcastReceiver() {
		// Both actions go to the same receiver, which tells them apart by the action string.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.acbdgh10256.receiver.action.changeMusic");
		myIntentFilter
				.addAction("com.acbdgh10256.receiver.action.theSongDowned");
		// 注册广播
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void unregisterReceiver() {
		// Android throws IllegalArgumentException for a receiver that is not registered, so this
		// must run exactly once per registration.
		if (mBroadcastReceiver != null) {
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 标记已下载到本地的声音
	private void markDowned() {
		// For each .mp3 file in the unzip directory, strips the extension and marks the first list
		// item whose name equals the rest; for example "Rain.mp3" marks the item named "Rain". The
		// inner break means a second item with the same name stays unmarked, and flags are only
		// set to true here, so deleting a file does not unmark its song.
		File f = new File(AppConfig.getAfterUnZip());
		File[] file = f.listFiles();
		// listFiles returns null when the directory is missing or is not a directory, and then
		// nothing is marked.
		if (file == null) {
			return;
		}
		for (int i = 0; i < file.length; i++) {
			for (int y = 0; y < list.size(); y++) {
				AudioFiles info = list.get(y);
				if (file[i].getName().endsWith(".mp3")) {
					if (info.getName().equals(
							file[i].getName().substring(0,
									file[i].getName().lastIndexOf(".mp3")))) {
						info.setDowned(true);
						break;
					}
				}
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void tongzhi() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view that depends on the song is set in both branches below;
		// skipping one would leave a previous song's highlight or button on a reused row.
		final AudioFiles info = list.get(position);
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row; a recycled row gets its holder back
		// from the view tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.songlist_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.songlist_item_iv);
			holder.mengban = (ImageView) convertView
					.findViewById(R.id.songlist_item_mengban);
			holder.title = (TextView) convertView
					.findViewById(R.id.songlist_item_songtitle);
			holder.count = (TextView) convertView
					.findViewById(R.id.songlist_item_palycount);
			holder.duration = (TextView) convertView
					.findViewById(R.id.songlist_item_songduration);
			holder.text = (TextView) convertView
					.findViewById(R.id.songlist_item_text);
			holder.down = (Button) convertView
					.findViewById(R.id.songlist_item_down);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == songIndex) {
			holder.mengban.setVisibility(View.VISIBLE);
		} else {
			holder.mengban.setVisibility(View.GONE);
		}
		if (info.isDowned()) {
			holder.down.setVisibility(View.GONE);
			holder.text.setVisibility(View.VISIBLE);
		} else {
			holder.down.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(
				UrlUtil.getAbsoluteUrl(baseUrl, info.getIcon()), holder.iv);
		holder.title.setText(info.getName());
		holder.count.setText(info.getPlayNum());
		// A fresh listener is set on every bind so that a click acts on this row's song, not on
		// the song the recycled view showed last.
		holder.down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				List<String> songIdList = new ArrayList<String>();
				// 声音需要的积分
				int needScore = Integer.parseInt(info.getCoin());
				songIdList.add(info.getId());

				// 已经激活的声音ID列表
				List<String> alreadyListenIdList = (List<String>) OfferAppConfig
						.getObjectFromFile(context.getPackageName(),
								OfferAppConfig.ALREADY_LISTEN_SONGS_FILE_NAME);

				// A missing file is treated as an empty list, so no song counts as already
				// unlocked.
				if (alreadyListenIdList == null) {
					alreadyListenIdList = new ArrayList<String>();
				}

				// 1.激活开关打开(isActiveOpen) 2.积分不为0 3.该声音没有被激活下载过
				if (ServerConfig.isActiveOpen != 0
						&& needScore != 0
						&& !alreadyListenIdList.contains(info.getId())) {
					new ItemDetailInfoDialog(context, "" + needScore,
							songIdList, null).show();
				} else {
					// Reached when the switch is off, the song costs nothing, or its id is already
					// unlocked; for example a coin value of "0" always downloads directly.
					StartDownload.start(context, info);
				}
			}
		});
		// The duration must also be a decimal integer string, parsed again on each bind.
		holder.duration.setText(SecondFormat.secToTime(Integer.parseInt(info
				.getDuration())));

		return convertView;
	}

	/**
	 * Built as a field initializer, which Java runs before the constructor body, so it is already
	 * non-null when the constructor registers it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.acbdgh10256.receiver.action.changeMusic")) {
				// song_index counts in the service's list of all songs: the row is found by id.
				AudioFiles playing = ((SoundApplication) context.getApplicationContext())
						.getMusicService().getInfo();
				// Reset first so that a playing song absent from this list clears the highlight;
				// the loop has no break, so with duplicate ids the last match wins.
				songIndex = -1;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(playing.getId())) {
						songIndex = i;
					}
				}
				tongzhi();
			}
			if (action
					.equals("com.acbdgh10256.receiver.action.theSongDowned")) {
				// The intent's extras are not read, so the whole directory is rescanned to find
				// newly downloaded songs.
				markDowned();
				tongzhi();

			}

		}

	};

	/**
	 * Caches a row's views and is attached as the view tag, so findViewById runs once per inflated
	 * row.
	 */
	public class ViewHolder {
		private ImageView iv;
		private ImageView mengban;
		private TextView title;
		private TextView count;
		private TextView duration;
		private Button down;
		private TextView text;
	}

}
