/*
 * Checks that the main screen lists the two categories from the fetched sound list. Tapping one
 * starts SongListAct with its position and the whole parsed SoundInfo as extras, and saves the
 * base URL in preferences. A failed fetch shows the list_failed text in the status view instead.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.SoundInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActTest extends AppTestBase {

	@Test
	public void listsCategoriesAndOpensTheTappedOne() throws Exception {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		final ListView lv = main.findViewById(R.id.main_lv);
		// The adapter is only there once the fetch has finished, so the test polls for it before
		// counting rows.
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("自然之声", lv.getAdapter().getItem(0));
		assertEquals("轻音乐", lv.getAdapter().getItem(1));

		// Position 1 is the second category, the same index the extra and the category list are
		// then checked against.
		lv.performItemClick(null, 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SongListAct.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("recommendation_pos", -1));
		SoundInfo info = (SoundInfo) next.getSerializableExtra("recommend_data");
		assertEquals("轻音乐", info.getCategoryList().get(1).getName());
		assertEquals(info.getBaseUrl(), main.getSharedPreferences("sound_sp", 0).getString("baseurl", null));
	}

	@Test
	public void saysSoWhenTheListCannotBeFetched() throws Exception {
		// Stopping the base class's server before the activity starts makes the list fetch fail.
		server.stop(0);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		final TextView status = main.findViewById(R.id.main_status);
		// The test waits for the status view to get any text, then expects exactly the failure
		// string.
		waitFor(() -> status.getText().length() > 0);
		assertEquals(main.getString(R.string.list_failed), status.getText().toString());
	}
}
