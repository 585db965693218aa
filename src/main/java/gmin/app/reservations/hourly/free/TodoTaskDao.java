/*
 * Loads every task row, unfiltered and sorted by the due-time column, through the same loadRecords
 * helper that the other tables use.
 */
package gmin.app.reservations.hourly.free;

import android.content.Context;

import java.util.ArrayList;

/**
 * Reads the todotask table (title, desc, progress, due_ts, done, rsv_id, subitem_id).
 */
public class TodoTaskDao {

	/**
	 * @return every task ordered by due time, each as an AppointmentRecord(id, column values)
	 */
	public static ArrayList<AppointmentRecord> loadAll(Context callerContext, DatabaseHelper dbHelper) {
		return DatabaseHelper.loadRecords(callerContext, dbHelper, R.string.db_tbl_todotask, null,
				null, callerContext.getString(R.string.tc_todotask_due_ts));
	}
}
