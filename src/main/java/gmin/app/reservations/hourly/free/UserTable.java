/*
 * Looks up a customer by id and returns one part of the name. Any displayMode other than 0 gives
 * the surname, and a missing user gives "?" rather than null.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;

/**
 * Static helpers for the user (customer) table.
 */
public class UserTable {

	/**
	 * @param displayMode 0: the first name (user_name), 1: the surname
	 * @return the name, "?" if there is no such user
	 */
	public static String getUserName(Context context, DatabaseHelper dbHelper, long userId,
			int displayMode) {
		ContentValues values = AppointmentUserLookup.getUserValues(userId, context, dbHelper);
		if (values == null) {
			return "?";
		}
		// The result can still be null when the stored column has no value.
		return values.getAsString(context.getString(displayMode == 0 ? R.string.tc_user_name
				: R.string.tc_user_surname));
	}
}
