/*
 * Shows the name and play count of the music service's current song, refreshed each time the
 * screen resumes.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.pelrelix.acbdgh10256.plantanzhi.app.SoundApplication;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.AudioFiles;
import cn.com.pelrelix.acbdgh10256.plantanzhi.service.MusicControlService;

/**
 * The player screen: the song that the music service plays.
 */
public class PlayerAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_act);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The application holds no service until play has set a data source for a first song, so
		// nothing is shown before then.
		MusicControlService service = ((SoundApplication) getApplication())
				.getMusicService();
		if (service != null) {
			AudioFiles info = service.getInfo();
			((TextView) findViewById(R.id.player_name)).setText(info.getName());
			((TextView) findViewById(R.id.player_count)).setText(info.getPlayNum());
		}
	}
}
