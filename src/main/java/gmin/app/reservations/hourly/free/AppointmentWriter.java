/*
 * Static helpers on the appointment table. Times are compared as minutes from midnight (hour * 60
 * + minute). Dates are compared as one number, year * 10000 + month * 100 + day, built the same
 * way in SQL by dateKey and in Java, so both sides order days alike. checkConflict and
 * getHourBounds only read; updateAppointment and deleteOlderThan write.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Writes appointments and answers the time questions of the day view: conflicts, hour range,
 * pruning old rows. Months are Calendar months (0 = January).
 */
public class AppointmentWriter {

	public static long saveAppointment(Context context, DatabaseHelper dbHelper, ContentValues values) {
		return AppointmentTable.insertAppointment(values, context, dbHelper);
	}

	/**
	 * Sets the state and the slot (date and time) of one appointment.
	 */
	public static void updateAppointment(Context context, DatabaseHelper dbHelper,
			long appointmentId, int state, int year, int month, int day, int hour, int minute) {
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.tc_appointment_state), state);
		values.put(context.getString(R.string.tc_appointment_year), year);
		values.put(context.getString(R.string.tc_appointment_month), month);
		values.put(context.getString(R.string.tc_appointment_day), day);
		values.put(context.getString(R.string.tc_appointment_hour), hour);
		values.put(context.getString(R.string.tc_appointment_minute), minute);
		// Only these six columns change; duration, customer and servant stay as stored.
		dbHelper.getWritableDatabase().update(context.getString(R.string.db_tbl_appointment),
				values, BaseColumns._ID + " = ?", new String[] { "" + appointmentId });
	}

	/**
	 * Would the appointment appointmentId, placed at the given date and time with its own
	 * duration, overlap another appointment in OK state of the same servant or the same customer
	 * on that day? Appointments that only touch (one ends when the other starts) do not conflict.
	 * A conflict is told to the user in a toast.
	 */
	public static boolean checkConflict(Context context, DatabaseHelper dbHelper, int year,
			int month, int day, int hour, int minute, long userId, long servantId,
			long appointmentId, ContentValues settings) {
		ContentValues appointment = AppointmentTable.loadAppointmentValues(appointmentId, context,
				dbHelper);
		// Example: a slot at 9:30 with a stored duration of 45 gives start 570 and end 615.
		int start = hour * 60 + minute;
		// The duration is taken from the stored appointment, not from a parameter, so the row for
		// appointmentId has to exist.
		int end = start + appointment.getAsInteger(context.getString(R.string.tc_appointment_duration));
		String hourCol = context.getString(R.string.tc_appointment_hour);
		String minuteCol = context.getString(R.string.tc_appointment_minute);
		String durationCol = context.getString(R.string.tc_appointment_duration);
		// Uses a half-open overlap test: another row conflicts when its start < end and its start
		// + duration > start. Example: moving 570–615 against 615–660 fails on 615 < 615, so there
		// is no conflict, while 600–630 passes both tests. Excluding the appointment's own _id
		// means it never conflicts with itself.
		Cursor c = dbHelper.getReadableDatabase().query(
				context.getString(R.string.db_tbl_appointment),
				new String[] { BaseColumns._ID },
				BaseColumns._ID + " <> ? AND " + context.getString(R.string.tc_appointment_state)
						+ " = ? AND " + context.getString(R.string.tc_appointment_year) + " = ? AND "
						+ context.getString(R.string.tc_appointment_month) + " = ? AND "
						+ context.getString(R.string.tc_appointment_day) + " = ? AND ("
						+ context.getString(R.string.tc_appointment_servant_id) + " = ? OR "
						+ context.getString(R.string.tc_appointment_user_id) + " = ?) AND "
						+ hourCol + " * 60 + " + minuteCol + " < CAST(? AS INTEGER) AND "
						+ hourCol + " * 60 + " + minuteCol + " + " + durationCol
						+ " > CAST(? AS INTEGER)",
				new String[] { "" + appointmentId,
						"" + context.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
						"" + year, "" + month, "" + day, "" + servantId, "" + userId, "" + end,
						"" + start }, null, null, null);
		// Only the row count matters here; the _id column is fetched just to give the query a
		// projection.
		boolean conflict = c.getCount() > 0;
		c.close();
		if (conflict)
			Toast.makeText(context, R.string.main_hour_taken, Toast.LENGTH_SHORT).show();
		return conflict;
	}

	/**
	 * Deletes the appointments (not those in the cache) dated before today minus keepDays days.
	 * keepDays -1 keeps all.
	 */
	public static void deleteOlderThan(Context context, DatabaseHelper dbHelper, int keepDays) {
		if (keepDays < 0) {
			return;
		}
		Calendar cal = Calendar.getInstance();
		// Calendar carries the subtraction across month and year borders. Example: day 2 of March
		// minus 3 days is February 27 in a non-leap year.
		cal.add(Calendar.DAY_OF_MONTH, -keepDays);
		// Rows in cache state are spared whatever their date. The strict < keeps the cutoff day
		// itself. The month in the key is the Calendar month, so day 5 of January in year Y
		// becomes Y * 10000 + 5.
		dbHelper.getWritableDatabase().delete(context.getString(R.string.db_tbl_appointment),
				context.getString(R.string.tc_appointment_state) + " <> ? AND "
						+ dateKey(context) + " < CAST(? AS INTEGER)",
				new String[] {
						"" + context.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE),
						"" + (cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100
								+ cal.get(Calendar.DAY_OF_MONTH)) });
	}

	/**
	 * @return { the earliest start hour, the latest end hour (rounded up) } of the appointments in
	 *         OK state on the days from the given date on; -1 where there is none
	 */
	public static int[] getHourBounds(Context context, DatabaseHelper dbHelper, int year,
			int month, int day, int days) {
		int[] bounds = { -1, -1 };
		Calendar cal = Calendar.getInstance();
		// cal.set keeps the current time of day, which is harmless because only the date fields
		// are read back.
		cal.set(year, month, day);
		// from uses the caller's fields directly, while to goes through Calendar so that
		// overflowing days roll into the next month. Example: 7 days from day 28 of month 0 ends
		// at day 4 of month 1, which adds 104 to the year part.
		int from = year * 10000 + month * 100 + day;
		cal.add(Calendar.DAY_OF_MONTH, days);
		int to = cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100
				+ cal.get(Calendar.DAY_OF_MONTH);
		String start = context.getString(R.string.tc_appointment_hour) + " * 60 + "
				+ context.getString(R.string.tc_appointment_minute);
		Cursor c = dbHelper.getReadableDatabase().query(
				context.getString(R.string.db_tbl_appointment),
				new String[] { "MIN(" + start + ")",
						"MAX(" + start + " + " + context.getString(R.string.tc_appointment_duration) + ")" },
				context.getString(R.string.tc_appointment_state) + " = ? AND " + dateKey(context)
						+ " >= CAST(? AS INTEGER) AND " + dateKey(context) + " < CAST(? AS INTEGER)",
				new String[] { "" + context.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
						"" + from, "" + to }, null, null, null);
		// MIN and MAX over no rows still return one row holding NULL, so the null test, not
		// moveToFirst, is what detects an empty range.
		if (c.moveToFirst() && !c.isNull(0)) {
			// The start is rounded down: 570 minutes gives hour 9.
			bounds[0] = c.getInt(0) / 60;
			// The end is rounded up. Example: an end at 1030 minutes gives (1030 + 59) / 60 = 18,
			// while an end at exactly 1020 gives 17.
			bounds[1] = (c.getInt(1) + 59) / 60;
		}
		c.close();
		return bounds;
	}

	// year, month and day as one comparable number (compare it with CAST(? AS INTEGER): a bound
	// string would never equal a number)
	private static String dateKey(Context context) {
		return "(" + context.getString(R.string.tc_appointment_year) + " * 10000 + "
				+ context.getString(R.string.tc_appointment_month) + " * 100 + "
				+ context.getString(R.string.tc_appointment_day) + ")";
	}
}
