/*
 * Reads servant rows through GroupRepository; each public call opens its own DatabaseHelper and
 * closes it before returning, so callers never hold a connection. The id lookup and the name
 * lookup both read the whole servant list in list order and fold it, one into a single id, the
 * other into a map.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

/**
 * Reads servants with the app's own database: one servant, the default one, all of them.
 */
public class CurrentServantStore {

	/**
	 * @return the servant's column values, null if there is no such servant
	 */
	public static ContentValues getServantValues(Context context, long servantId) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		ContentValues values = GroupRepository.getServantValues(servantId, context, dbHelper);
		dbHelper.close();
		return values;
	}

	/**
	 * @return the id of the default servant (the first in list order if none is marked), -1 if
	 *         there is no servant
	 */
	public static long getCurrentServantId(Context context) {
		// Trace: servants A (is_default 0), B (1), C (0) in that order. A is taken because id is
		// still -1, then B replaces it, and C is skipped, so the result is B. With two marked
		// servants, the later one in list order wins.
		long id = -1;
		for (AppointmentRecord r : getServantRecords(context)) {
			if (id == -1 || r.getValues().getAsInteger(
					context.getString(R.string.tc_servant_is_default)) == 1) {
				id = r.getId();
			}
		}
		return id;
	}

	/**
	 * @return servant ids mapped to "surname name", in list order
	 */
	public static IdNameMap getServants(Context context) {
		IdNameMap map = new IdNameMap();
		for (AppointmentRecord r : getServantRecords(context)) {
			// An empty surname gives " Ann", which trim turns into "Ann".
			map.put(r.getId(), (r.getValues().getAsString(context.getString(R.string.tc_servant_surname))
					+ " " + r.getValues().getAsString(context.getString(R.string.tc_servant_name))).trim());
		}
		return map;
	}

	private static ArrayList<AppointmentRecord> getServantRecords(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		ArrayList<AppointmentRecord> list = GroupRepository.getServantRecords(context, dbHelper);
		dbHelper.close();
		return list;
	}
}
