package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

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

	public static ContentValues getCustomerValues(Activity activity, long userId) {
		return getCustomer(activity, userId);
	}

	// AppointmentNameWatcher reads the values as a Map
	public static Map<String, Object> getCustomerValues(Context context, long userId) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, Object> e : getCustomer(context, userId).valueSet()) {
			map.put(e.getKey(), e.getValue());
		}
		return map;
	}
}
