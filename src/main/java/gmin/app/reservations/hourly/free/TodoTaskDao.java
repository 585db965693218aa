package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * Reads the todotask table (title, desc, progress, due_ts, done, rsv_id, subitem_id).
 */
public class TodoTaskDao {

	/**
	 * @return every task ordered by due time, each as an AppointmentRecord(id, column values)
	 */
	public static ArrayList<AppointmentRecord> loadAll(Context callerContext, DatabaseHelper dbHelper) {
		ArrayList<AppointmentRecord> tasks = new ArrayList<AppointmentRecord>();
		Cursor cursor = dbHelper.getReadableDatabase().query(
				callerContext.getString(R.string.db_tbl_todotask), null, null, null, null, null,
				callerContext.getString(R.string.tc_todotask_due_ts));
		while (cursor.moveToNext()) {
			ContentValues values = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, values);
			tasks.add(new AppointmentRecord(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)), values));
		}
		cursor.close();
		return tasks;
	}
}
