/*
 * Fetches the JSON sound list on a background thread and parses it with Gson into a SoundInfo.
 * Back on the UI thread, it saves the list's base URL, hands the list to the application and shows
 * one row per category. A tap on a row opens SongListAct with the whole list and the tapped
 * position. If fetching or parsing fails, only the status text changes and the list stays empty.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrelix.acbdgh10256.plantanzhi.app.SoundApplication;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.CategoryInfo;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.SoundInfo;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: fetches the sound list from the content server and lists its categories.
 */
public class MainAct extends Activity {

	private ListView lv;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_act);
		lv = (ListView) findViewById(R.id.main_lv);
		status = (TextView) findViewById(R.id.main_status);
		final String url = getString(R.string.sound_list_url);
		// Network calls on the main thread throw NetworkOnMainThreadException, so the fetch runs
		// on its own thread.
		new Thread() {
			@Override
			public void run() {
				try {
					InputStreamReader in = new InputStreamReader(
							new URL(url).openStream(), "UTF-8");
					final SoundInfo info = new Gson().fromJson(in, SoundInfo.class);
					in.close();
					// Views may only be touched on the UI thread, so the parsed list is handed
					// back there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							show(info);
						}
					});
				} catch (Exception e) {
					// Any failure, whether I/O or malformed JSON, ends here and shows the
					// list_failed string.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							status.setText(R.string.list_failed);
						}
					});
				}
			}
		}.start();
	}

	private void show(final SoundInfo info) {
		// commit writes synchronously, so the base URL is stored before any download or playback
		// reads it back through StartDownload.getAudioUrl.
		getSharedPreferences("sound_sp", MODE_PRIVATE).edit()
				.putString("baseurl", info.getBaseUrl()).commit();
		((SoundApplication) getApplication()).setSoundInfo(info);
		// Names are added in category order, so a row's position is its category's index in
		// getCategoryList.
		List<String> names = new ArrayList<String>();
		for (CategoryInfo category : info.getCategoryList()) {
			names.add(category.getName());
		}
		lv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(MainAct.this, SongListAct.class);
				i.putExtra("recommend_data", info);
				i.putExtra("recommendation_pos", position);
				startActivity(i);
			}
		});
	}
}
