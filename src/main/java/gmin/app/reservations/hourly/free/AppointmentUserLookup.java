/*
 * Static reads of the user table, plus one repair, all going through the given DatabaseHelper.
 * Table and column names come from string resources.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * Reads customers (the user table).
 */
public class AppointmentUserLookup {

	/**
	 * @return the user's column values, null if there is no such user
	 */
	public static ContentValues getUserValues(long userId, Context context, DatabaseHelper dbHelper) {
		return DatabaseHelper.loadRow(context, dbHelper, R.string.db_tbl_user,
				BaseColumns._ID + " = ?", new String[] { "" + userId });
	}

	/**
	 * @return the user's row, or every user ordered by surname and name if userId is -9999; null
	 *         when nothing matches
	 */
	public static ArrayList getUserRows(long userId, Context context, DatabaseHelper dbHelper) {
		// -9999 is the all-users marker. Selection and args both become null, so the query has no
		// WHERE clause and returns every row, sorted by surname and then name.
		String selection = userId == -9999L ? null : BaseColumns._ID + " = ?";
		String[] args = userId == -9999L ? null : new String[] { "" + userId };
		ArrayList rows = DatabaseHelper.loadRecords(context, dbHelper, R.string.db_tbl_user, selection,
				args, context.getString(R.string.tc_user_surname) + "," + context.getString(R.string.tc_user_name));
		// An empty list becomes null, so callers must test for null rather than for isEmpty.
		return rows.isEmpty() ? null : rows;
	}

	/**
	 * Customers whose servant (group) no longer exists are given the default servant.
	 */
	public static void syncUsers(Context context, DatabaseHelper dbHelper) {
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.tc_user_group_id),
				CurrentServantStore.getCurrentServantId(context));
		// One UPDATE moves every customer whose group id matches no servant _id to the current
		// servant. Customers with a valid group keep it, and when every group is valid nothing
		// changes.
		dbHelper.getWritableDatabase().update(context.getString(R.string.db_tbl_user), values,
				context.getString(R.string.tc_user_group_id) + " NOT IN (SELECT " + BaseColumns._ID
						+ " FROM " + context.getString(R.string.db_tbl_servant) + ")", null);
	}
}
