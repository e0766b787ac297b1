/*
 * Builds a plain text list of download tasks from DBHelper's database each time the screen
 * resumes. Running tasks come first and finished ones after. Each row is the file name, a space
 * and the state string.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.download;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ArrayAdapter;

import cn.com.pelrelix.acbdgh10256.plantanzhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tasks of coupon.db: those downloading, then those finished.
 */
public class DownloadManagerActivity extends ListActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Reading on every resume means tasks that started or finished while the screen was away
		// show on return.
		SQLiteDatabase db = new DBHelper(this).getReadableDatabase();
		List<String> rows = new ArrayList<String>();
		addRows(db, DBHelper.DOWNLOADTASK_TABLE, getString(R.string.downloading), rows);
		addRows(db, DBHelper.HAS_DOWNLOADTASK_TABLE, getString(R.string.finished), rows);
		db.close();
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}

	private void addRows(SQLiteDatabase db, String table, String state,
			List<String> rows) {
		// Only the name column is read, ordered by the ID column within each table.
		Cursor c = db.query(table, new String[] { DBHelper.MOVIENAME }, null,
				null, null, null, DBHelper.ID);
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + state);
		}
		c.close();
	}
}
