/*
 * Flattens every category's songs into one list and shows one text row per song. A receiver
 * registered at construction listens for the music service's changeMusic broadcast and highlights
 * the row at the broadcast index. The owner must call onDestory to unregister it.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrelix.acbdgh10256.plantanzhi.R;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.AudioFiles;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.CategoryInfo;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.SoundInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the popup: every song of every category, in order, the playing one marked.
 */
public class AllSongListPopAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AudioFiles> list = new ArrayList<AudioFiles>();
	/**
	 * The position to highlight; -1, the default, highlights nothing.
	 */
	private int songIndex = -1;

	public AllSongListPopAdapter(Context context, SoundInfo soundInfo) {
		this.context = context;
		// Categories are appended in order: with three songs in the first and two in the second,
		// positions 0-2 belong to the first and 3-4 to the second.
		for (CategoryInfo category : soundInfo.getCategoryList()) {
			list.addAll(category.getAudioFiles());
		}
		context.registerReceiver(mBroadcastReceiver, new IntentFilter(
				"com.acbdgh10256.receiver.action.changeMusic"));
	}

	public List<AudioFiles> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					android.R.layout.simple_list_item_1, null);
		}
		TextView name = (TextView) convertView;
		name.setText(list.get(position).getName());
		// The background is set on every bind, cleared to 0 for unmarked rows, because a recycled
		// view keeps the mark of the row it last showed.
		name.setBackgroundResource(position == songIndex ? R.color.mark : 0);
		return convertView;
	}

	public void onDestory() {
		context.unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without song_index clears the mark.
			songIndex = intent.getIntExtra("song_index", -1);
			notifyDataSetChanged();
		}
	};
}
