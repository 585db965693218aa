/*
 * Looks up one customer row by id through AppointmentUserLookup, using a DatabaseHelper that is
 * opened for the call and closed before the values are returned.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;

/**
 * Reads one customer (user row) with the app's own database.
 */
public class CustomerDao {

	/**
	 * @return the customer's column values, null if there is no such customer
	 */
	public static ContentValues getCustomer(Context context, long userId) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		ContentValues values = AppointmentUserLookup.getUserValues(userId, context, dbHelper);
		dbHelper.close();
		return values;
	}
}
