/*
 * Checks what the song list screen shows for category 0: its name in the title and header, a song
 * count of 3, and each row's title, play count and mm:ss duration. It also checks whether each
 * song is already on disk. A file named after the song in the unzip folder counts as downloaded,
 * which hides the download view and shows the text view. The back button finishes the activity.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrelix.acbdgh10256.plantanzhi.utils.AppConfig;

import java.io.File;

import org.junit.Test;

public class SongListActTest extends AppTestBase {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCategoryItsSongsAndWhichAreDownloaded() throws Exception {
		// The folder must exist first, since createNewFile throws when the parent is missing. Only
		// wind gets a file, so rain must still show as not downloaded.
		new File(AppConfig.getAfterUnZip()).mkdirs();
		new File(AppConfig.getAfterUnZip(), "wind.mp3").createNewFile();
		SongListAct act = openCategory(0);

		View root = act.getWindow().getDecorView();
		assertEquals("自然之声", text(root, R.id.songlist_title));
		assertEquals("自然之声", text(root, R.id.songlist_fenlei_name));
		assertEquals("音频数:3", text(root, R.id.songlist_fenlei_length));
		assertEquals(3, ((ListView) act.findViewById(R.id.songlist_lv)).getCount());
		View rain = row(act, 0);
		assertEquals("rain", text(rain, R.id.songlist_item_songtitle));
		assertEquals("1200", text(rain, R.id.songlist_item_palycount));
		assertEquals("03:25", text(rain, R.id.songlist_item_songduration));
		assertEquals(View.VISIBLE, rain.findViewById(R.id.songlist_item_down).getVisibility());
		assertEquals(View.GONE, rain.findViewById(R.id.songlist_item_text).getVisibility());
		View wind = row(act, 1);
		assertEquals(View.GONE, wind.findViewById(R.id.songlist_item_down).getVisibility());
		assertEquals(View.VISIBLE, wind.findViewById(R.id.songlist_item_text).getVisibility());

		// A back click should only call finish, which Robolectric reports through isFinishing.
		act.findViewById(R.id.songlist_back).performClick();
		assertTrue(act.isFinishing());
	}
}
