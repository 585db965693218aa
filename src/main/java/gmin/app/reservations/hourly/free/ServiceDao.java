/*
 * Reads and writes rows of the service table through the shared DatabaseHelper, always matching a
 * single row by its _ID. The table name and the sort column come from string resources, read
 * through the caller's context.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * Static helpers for the service table (name, note, price, default duration in minutes, enabled).
 */
public class ServiceDao {

	static String idColumn = BaseColumns._ID;

	/**
	 * @return all services ordered by name, each as an AppointmentRecord(id, column values)
	 */
	public static ArrayList getAllServices(Context callerContext, DatabaseHelper dbHelper) {
		// No selection is given, so every row is returned, sorted by the service-name column.
		return DatabaseHelper.loadRecords(callerContext, dbHelper, R.string.db_tbl_service, null,
				null, callerContext.getString(R.string.tc_srvc_name));
	}

	/**
	 * @return the service's column values, null if no such service
	 */
	public static ContentValues getService(long serviceId, Context callerContext,
			DatabaseHelper dbHelper) {
		return DatabaseHelper.loadRow(callerContext, dbHelper, R.string.db_tbl_service,
				idColumn + " = ?", new String[] { serviceId + "" });
	}

	public static long insertService(ContentValues values, Context callerContext,
			DatabaseHelper dbHelper) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return dbHelper.getWritableDatabase().insert(
				callerContext.getString(R.string.db_tbl_service), null, values);
	}

	public static void updateService(long serviceId, ContentValues values, Context callerContext,
			DatabaseHelper dbHelper) {
		// Only the columns present in values change, and the id is bound as a string argument.
		dbHelper.getWritableDatabase().update(callerContext.getString(R.string.db_tbl_service),
				values, idColumn + " = ?", new String[] { serviceId + "" });
	}

	public static void deleteService(long serviceId, Context callerContext, DatabaseHelper dbHelper) {
		// Deleting an id that does not exist changes nothing and raises no error.
		dbHelper.getWritableDatabase().delete(callerContext.getString(R.string.db_tbl_service),
				idColumn + " = ?", new String[] { serviceId + "" });
	}
}
