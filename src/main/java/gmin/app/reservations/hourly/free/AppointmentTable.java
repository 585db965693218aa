package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Calendar;

import gmin.app.reservations.hr.free.shape.ServiceRef;

/**
 * Static helpers for the appointment table. Table and column names come from string resources, so
 * each method needs a Context to resolve them.
 */
public class AppointmentTable {

	static String idColumn = BaseColumns._ID;
	static int tableNameRes = R.string.db_tbl_appointment;
	/**
	 * This separator is placed between the two header parts at the start of the serialized output.
	 */
	static int separatorRes = R.string.a15f;

	/**
	 * inserts one appointment into the corresponding table
	 */
	public static long insertAppointment(ContentValues values,
			Context callerContext, DatabaseHelper dbHelper) {
		String tableName = callerContext.getResources().getString(
				AppointmentTable.tableNameRes);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// insertOrThrow throws on a constraint failure instead of returning -1; on success it
		// returns the new row id.
		return (db.insertOrThrow(tableName, null, values));
	}

	/**
	 * Loads all associated values of the associated appointment
	 */
	public static ContentValues loadAppointmentValues(long recordId,
			Context callerContext, DatabaseHelper dbHelper) {

		// Keys are the column names from resources, so the same ContentValues can be passed back
		// to insertAppointment. The row id is not included; callers keep it separately.
		ContentValues values = new ContentValues();
		String tableName = callerContext.getResources().getString(
				AppointmentTable.tableNameRes);
		String[] tableFields = new String[] { "*" };
		String condition = AppointmentTable.idColumn + " = ?";
		String[] conditionData = { recordId + "" };
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, tableFields, condition,
				conditionData, null, null, null, null);

		if (cursor != null && cursor.moveToFirst()) { // if the content
														// is not empty

			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_repeat_mode),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_repeat_mode))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_seq_id),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_seq_id))));
			values.put(
					callerContext.getResources().getString(
							R.string.tc_appointment_seq_to_date),
					cursor.getString(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_seq_to_date))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_year),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_year))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_month),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_month))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_day),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_day))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_hour),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_hour))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_minute),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_minute))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_duration),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_duration))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_user_id),
					cursor.getLong(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_user_id))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_state),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_state))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_title),
					cursor.getString(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_title))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_note),
					cursor.getString(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_note))));
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_servant_id),
					cursor.getLong(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_servant_id))));
			values.put(
					callerContext.getResources().getString(
							R.string.tc_reminder_minutes),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_reminder_minutes))));
			values.put(
					callerContext.getResources()
							.getString(R.string.tc_reminder_mode),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources()
							.getString(R.string.tc_reminder_mode))));

			values.put(
					callerContext.getResources().getString(
							R.string.tc_sms_reminder_mode),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_sms_reminder_mode))));

			values.put(
					callerContext.getResources().getString(
							R.string.tc_rsv_progress_note),
					cursor.getString(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_rsv_progress_note))));

			values.put(callerContext.getResources().getString(
					R.string.tc_rsv_srvcs),
					cursor.getString(cursor.getColumnIndex(callerContext
							.getResources().getString(R.string.tc_rsv_srvcs))));

		} else {
			// null tells callers that no row has this id.
			values = null;
		}
		if (cursor != null) {
			cursor.close(); // close cursor in any case before leaving
		}
		return values;
	}

	/**
	 * Returns the name of the user of a respective appointment
	 * 
	 * @param callerContext
	 * @param dbHelper
	 * 
	 * @param recordId
	 *            : id of the respective appointment record
	 * @return user name, "?" if the appointment is not found
	 */
	public static String getCustomerName(Context callerContext,
			DatabaseHelper dbHelper, long recordId, int displayMode) {
		String userName = "?";
		String tableName = callerContext
				.getString(AppointmentTable.tableNameRes);
		String[] tableFields = new String[] { callerContext
				.getString(R.string.tc_appointment_user_id) };
		String condition = AppointmentTable.idColumn + " = ?";
		String[] conditionData = { recordId + "" };
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, tableFields, condition,
				conditionData, null, null, null, null);

		if (cursor != null && cursor.moveToFirst()) { // if exist data
			long userId = cursor
					.getLong(cursor.getColumnIndex(callerContext
							.getString(R.string.tc_appointment_user_id)));

			// The name is looked up from the appointment's user id column, and displayMode is
			// passed through unchanged.
			userName = UserTable.getUserName(callerContext, dbHelper,
					userId, displayMode);

		}
		if (cursor != null) {
			cursor.close(); // close cursor in any case before leaving
		}
		return userName;
	}

	/**
	 * Returns string separated by new line characters of service names and to
	 * the right price and duration
	 * 
	 * @param servicesList
	 *            : comma sep. string, holding services' ids and quantities
	 * @param callerContext
	 * @param dbHelper
	 * @return
	 */
	public static String buildServiceSummary(String servicesList,
			Context callerContext, DatabaseHelper dbHelper) {
		boolean serviceOk = false;
		int totalDurationMins = 0;
		double totalPrice = 0;
		String summary = "";

		ArrayList<ServiceRef> services = parseServiceList(servicesList);

		// Ids whose service cannot be loaded are skipped silently.
		for (int i = 0; i < services.size(); i++) {
			ContentValues values = ServiceDao.getService(services.get(i)
					.getServiceId(), callerContext, dbHelper);
			if (values != null && values.size() != 0) {
				serviceOk = true;
				// A newline goes before every name except the first.
				summary = (summary.isEmpty() ? summary : summary
						+ "\n");
				summary += values.getAsString(callerContext
						.getString(R.string.tc_srvc_name));

				totalPrice += values.getAsDouble(callerContext
						.getString(R.string.tc_srvc_price));
				totalDurationMins += values.getAsInteger(
						callerContext
								.getString(R.string.tc_srvc_def_dur_mins))
						.intValue();

			}
		}

		// The totals line is added only if at least one service loaded; otherwise the result is
		// the empty string.
		if (serviceOk == true) {
			SettingsStore settings = new SettingsStore(callerContext);
			summary += "\n    ( ";
			// Minutes become hours with one decimal, e.g. 90 minutes gives "1.5". String.format
			// uses the default locale, so the decimal mark may be a comma.
			summary += String.format("%.1f", (totalDurationMins / 60.0))
					+ " " + callerContext.getString(R.string.text_unit_hours);
			if (settings != null) {
				// Only the first token of the payment units setting is shown, split on comma or
				// space, so "EUR, USD" gives "EUR". A price total of 35 prints as "35.0".
				summary += " / " + String.format("%.1f", totalPrice) + " "
						+ settings
								.getValue(
										callerContext
												.getString(R.string.appCfg_paymentUnits))
								.trim().split("[,\\ ]")[0];
			}

			summary += " )";
		}

		return summary;
	}

	/**
	 * Loads the appointments in OK state whose reminder or SMS reminder time
	 * has not passed yet
	 * 
	 * @param callerContext
	 * @param dbHelper
	 * @return ArrayList of due appointments
	 */
	public static ArrayList getDueReminders(Context callerContext,
			DatabaseHelper dbHelper) {

		ArrayList appointments = new ArrayList();
		// This calendar is reused as scratch space for each appointment's time. After the first
		// due row it no longer holds the current time; only the threshold computed from it stays
		// fixed.
		Calendar calendar = Calendar.getInstance();

		// reminders that fell due within the last 55 seconds are still taken
		long threshold = calendar.getTimeInMillis() - 55000L;

		String tableName = callerContext.getResources().getString(
				AppointmentTable.tableNameRes);
		String[] tableFields = new String[] {
				AppointmentTable.idColumn,
				callerContext.getResources().getString(
						R.string.tc_reminder_mode),
				callerContext.getResources().getString(
						R.string.tc_sms_reminder_mode),
				callerContext.getResources().getString(
						R.string.tc_appointment_state) };
		String condition = callerContext.getResources().getString(
				R.string.tc_appointment_state)
				+ " = ?";
		String[] conditionData = { callerContext.getResources().getInteger(
				R.integer.APPOINTMENT_STATE_OK)
				+ "" };
		// There is no single timestamp column, so ordering by year, month, day, hour and then
		// minute gives chronological order. The returned list keeps that order.
		String sortByFields = callerContext.getResources().getString(
				R.string.tc_appointment_year)
				+ ","
				+ callerContext.getResources().getString(
						R.string.tc_appointment_month)
				+ ","
				+ callerContext.getResources().getString(
						R.string.tc_appointment_day)
				+ ","
				+ callerContext.getResources().getString(
						R.string.tc_appointment_hour)
				+ ","
				+ callerContext.getResources().getString(
						R.string.tc_appointment_minute);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// query table based on parameters passed in
		Cursor cursor = db.query(tableName, tableFields, condition,
				conditionData, null, null, sortByFields, null);

		if (cursor != null && cursor.moveToFirst()) { // if exist data
			int idx = 0;

			do {
				Long recordId = new Long(cursor.getLong(cursor
						.getColumnIndex(AppointmentTable.idColumn)));
				// The query only supplies ids in time order; the full row is read again by id.
				ContentValues values = loadAppointmentValues(
						recordId.longValue(), callerContext, dbHelper);

				// Rows with a mode of -1 on both channels are skipped before any time is computed.
				if (values.getAsLong(callerContext
						.getString(R.string.tc_reminder_mode)).longValue() != -1L
						|| values.getAsLong(
								callerContext
										.getString(R.string.tc_sms_reminder_mode))
								.longValue() != -1L) {
					// The stored month is passed to Calendar unchanged. Calendar counts months
					// from 0 (JANUARY is 0), so the column must hold that zero-based value for the
					// computed time to match.
					calendar.set(
							values.getAsInteger(
									callerContext
											.getString(R.string.tc_appointment_year))
									.intValue(),
							values.getAsInteger(
									callerContext
											.getString(R.string.tc_appointment_month))
									.intValue(),
							values.getAsInteger(
									callerContext
											.getString(R.string.tc_appointment_day))
									.intValue(),
							values.getAsInteger(
									callerContext
											.getString(R.string.tc_appointment_hour))
									.intValue(),
							values.getAsInteger(
									callerContext
											.getString(R.string.tc_appointment_minute))
									.intValue());
					// The five-field set keeps the seconds of the current time, so they are
					// cleared here to put the appointment on the whole minute. Milliseconds still
					// carry over from getInstance.
					calendar.set(Calendar.SECOND, 0);
					long appointmentTimeMillis = calendar.getTimeInMillis();

					String strDateAppo = "DATE=" + calendar.getTime();

					long reminderTimeMillis = ReminderCalculator
							.getReminderTime(values.getAsInteger(
									callerContext
											.getString(R.string.tc_reminder_mode))
									.intValue(), appointmentTimeMillis);

					long smsReminderTimeMillis = ReminderCalculator
							.getReminderTime(values
									.getAsInteger(
											callerContext
													.getString(R.string.tc_sms_reminder_mode))
									.intValue(), appointmentTimeMillis);

					strDateAppo += " RMD=" + calendar.getTime();

					// Because && binds tighter than ||, each channel qualifies on its own: its
					// mode must be above -1 and its reminder time later than the threshold. For
					// example, with now at 10:00:00 the threshold is 09:59:05, so a reminder at
					// 09:59:30 is still returned and one at 09:58:00 is not.
					if (values.getAsLong(
							callerContext
									.getString(R.string.tc_reminder_mode))
							.longValue() > -1L
							&& reminderTimeMillis > threshold
							|| values
									.getAsLong(
											callerContext
													.getString(R.string.tc_sms_reminder_mode))
									.longValue() > -1L
							&& smsReminderTimeMillis > threshold) {

						AppointmentRecord appointment = new AppointmentRecord(
								recordId, values);
						appointments.add(idx++, appointment);

					}
				}
			} while (cursor.moveToNext());
		} else {
			// null means no appointment in OK state exists at all. An empty list means such rows
			// exist but none is due, so callers must handle both.
			appointments = null;
		}

		if (cursor != null) {
			cursor.close(); // close cursor in any case before leaving
		}

		return appointments;
	}

	/**
	 * Split comma and colon separated list into an Array list, each item has a
	 * service id and a quantity order
	 * 
	 * @param servicesList
	 * @return
	 */
	public static ArrayList parseServiceList(String servicesList) {
		ArrayList services = new ArrayList();
		int idx = 0;

		// The expected form is "id:qty,id:qty". For example, "12:2,7:x,abc:1,0:3,5" yields (12,2)
		// and (7,-1). "abc:1" has no numeric id, "0:3" has no positive id, and "5" has no colon,
		// so all three are dropped. An empty string yields an empty list, and null throws
		// NullPointerException from split.
		for (String pair : servicesList.split(",")) {
			String[] parts = pair.split(":");
			if (parts.length == 2) {
				long serviceId = -1;
				int qty = -1;
				try {
					serviceId = Long.parseLong(parts[0]);
				} catch (Exception e) { // could not be parsed ignore entry !!!
					continue;
				}
				try {
					qty = Integer.parseInt(parts[1]);
				} catch (Exception e) { // quantity stays -1
				}

				// Only positive ids are kept; a bad quantity alone does not drop the entry.
				if (serviceId > 0) {
					services.add(idx++, new ServiceRef(serviceId, qty));
				}
			}
		}

		return services;
	}

	/**
	 * Restores one appointment
	 */
	public static void restoreFromStrings(Activity callerActivity,
			DatabaseHelper dbHelper, long appointmentId,
			String lines[], boolean isPreserveDist) {

		ContentValues values = new ContentValues();
		String fieldOpen = callerActivity.getResources().getString(R.string.lt);
		String tagClose = callerActivity.getResources().getString(R.string.gt);

		try {
			// The given id is written into _ID, so the restored row keeps it. insertAppointment
			// runs outside the try below, so a clash with an existing id throws to the caller
			// instead of being swallowed.
			values.put(AppointmentTable.idColumn, appointmentId);

			for (String line : lines) {

				// The closing code after the tag number keeps "<1>" from matching lines tagged 10
				// to 18, as long as that code does not start with a digit. Tag order in the input
				// does not matter, unknown tags are skipped, and a repeated tag overwrites the
				// earlier value.
				if (line.startsWith(fieldOpen + "0" + tagClose)) {
					// The value is everything after the first '>' in the line, up to the end of
					// the line.
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(
							callerActivity.getResources().getString(
									R.string.tc_appointment_repeat_mode),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "1" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_seq_id),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "2" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_seq_to_date),
							TextCodec.decode(strVal));
				} else if (line.startsWith(fieldOpen + "3" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_year), new Integer(TextCodec
							.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "4" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_month), new Integer(TextCodec
							.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "5" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_day),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "6" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_hour),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "7" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_minute),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "8" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_duration),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "9" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_user_id), new Long(TextCodec
							.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "10" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_state),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "11" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_title), TextCodec.decode(strVal));
				} else if (line.startsWith(fieldOpen + "12" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_note), TextCodec.decode(strVal));

				} else if (line.startsWith(fieldOpen + "13" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_servant_id), new Long(TextCodec
							.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "14" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_reminder_minutes), new Integer(TextCodec
							.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "15" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_reminder_mode),
							new Integer(TextCodec.decode(strVal)));
				}

				else if (line.startsWith(fieldOpen + "16" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_rsv_progress_note), TextCodec.decode(strVal));
				} else if (line.startsWith(fieldOpen + "17" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_sms_reminder_mode),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(fieldOpen + "18" + tagClose)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_rsv_srvcs), TextCodec.decode(strVal));

				}

			}
		} catch (Exception e) {
			// Any failure while parsing or decoding drops the whole record, so nothing is inserted
			// for it.
			values = null;
		}

		// add an appointment
		if (values != null
				&& values
						.getAsLong(
								callerActivity.getResources().getString(
										R.string.tc_appointment_user_id))
						.longValue() != -1) {

			// Only records whose user id is not -1 reach the table.
			insertAppointment(values, callerActivity, dbHelper); // add
																 // the
																 // appointment
		}
	}

	/**
	 * Updates the servant id column of the respective appointments
	 * 
	 * @param callerContext
	 * @param dbHelper
	 * @param existingUserId
	 *            : user Id
	 * @param newServantId
	 *            : the new value to set
	 */
	public static void updateServantId(Context callerContext,
			DatabaseHelper dbHelper, long existingUserId, long newServantId) {

		String tableName = callerContext
				.getString(AppointmentTable.tableNameRes);
		String condition = callerContext
				.getString(R.string.tc_appointment_user_id) + " = ?";
		String[] conditionData = { existingUserId + "" };
		ContentValues values = new ContentValues();

		values.put(
				callerContext.getResources().getString(
						R.string.tc_appointment_servant_id), newServantId);

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Every appointment of that user gets the new servant id, not just one row.
		db.update(tableName, values, condition, conditionData);

	}

	/**
	 * Deletes an appointment given its databaseId
	 * 
	 */
	public static boolean deleteAppointmentById(long recordId,
			Activity callerActivity, DatabaseHelper dbHelper) {
		String tableName = callerActivity.getResources().getString(
				AppointmentTable.tableNameRes);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String whereClause = AppointmentTable.idColumn + " = ?";
		String[] whereData = new String[] { recordId + "" };

		int nrEntries = db.delete(tableName, whereClause, whereData);
		if (nrEntries != 1) {

		}

		return (true);
	}

	/**
	 * Delete all entries in appointment table
	 * 
	 */
	public static boolean deleteAllAppointments(Activity callerActivity,
			DatabaseHelper dbHelper) {
		boolean ret = false;
		String tableName = callerActivity.getResources().getString(
				AppointmentTable.tableNameRes);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int nrEntries = db.delete(tableName, null, null);
		if (nrEntries >= 1) {
			ret = true;
		}

		return (ret);
	}

	/**
	 * Returns a list of appointments made by a particular user, or of all
	 * users if userId is -9999
	 * 
	 * @param userId
	 *            : DB id of the user to which appointments are searched
	 * @param callerContext
	 * @param dbHelper
	 * @return array list of appointments
	 */
	public static ArrayList loadAppointmentsForUser(long userId,
			Context callerContext, DatabaseHelper dbHelper) {

		ArrayList appointments = new ArrayList();

		String tableName = callerContext.getResources().getString(
				AppointmentTable.tableNameRes);
		String[] tableFields = new String[] { "*" };
		String condition = callerContext.getResources().getString(
				R.string.tc_appointment_user_id)
				+ " = ?";
		String[] conditionData = { userId + "" };
		String sortByFields = callerContext.getResources().getString(
				R.string.tc_appointment_year)
				+ ","
				+ callerContext.getResources().getString(
						R.string.tc_appointment_month)
				+ ","
				+ callerContext.getResources().getString(
						R.string.tc_appointment_day)
				+ ","
				+ callerContext.getResources().getString(
						R.string.tc_appointment_hour)
				+ ","
				+ callerContext.getResources().getString(
						R.string.tc_appointment_minute);

		// -9999 removes the filter, so all users' appointments are returned, still in time order.
		if (userId == -9999L) {
			condition = null;
			conditionData = null;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, tableFields, condition,
				conditionData, null, null, sortByFields, null);

		if (cursor != null && cursor.moveToFirst()) { // if exist data

			int idx = 0;

			do {
				Long recordId = new Long(cursor.getLong(cursor
						.getColumnIndex(AppointmentTable.idColumn)));

				ContentValues values = new ContentValues();

				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_repeat_mode),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_repeat_mode))));
				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_seq_id),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_seq_id))));
				values.put(
						callerContext.getResources().getString(
								R.string.tc_appointment_seq_to_date),
						cursor.getString(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_seq_to_date))));
				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_year),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_year))));
				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_month),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_month))));
				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_day),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_day))));
				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_hour),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_hour))));
				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_minute),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_minute))));
				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_duration),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_duration))));
				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_user_id),
						cursor.getLong(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_user_id))));
				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_state),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_state))));
				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_title),
						cursor.getString(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_title))));
				values.put(callerContext.getResources().getString(
						R.string.tc_appointment_note),
						cursor.getString(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_note))));
				values.put(
						callerContext.getResources().getString(
								R.string.tc_appointment_servant_id),
						cursor.getLong(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_appointment_servant_id))));
				values.put(callerContext.getResources().getString(
						R.string.tc_reminder_minutes),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_reminder_minutes))));
				values.put(callerContext.getResources().getString(
						R.string.tc_reminder_mode),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_reminder_mode))));
				values.put(
						callerContext.getResources().getString(
								R.string.tc_sms_reminder_mode),
						cursor.getInt(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_sms_reminder_mode))));

				values.put(
						callerContext.getResources().getString(
								R.string.tc_rsv_progress_note),
						cursor.getString(cursor.getColumnIndex(callerContext
								.getResources().getString(
										R.string.tc_rsv_progress_note))));

				// Records built here carry no services list column, unlike the values from
				// loadAppointmentValues. Any code reading that key from these records gets null.
				AppointmentRecord appointment = new AppointmentRecord(recordId, values);
				appointments.add(idx++, appointment);

			} while (cursor.moveToNext());
		} else {
			// null when nothing matches, rather than an empty list.
			appointments = null;
		}
		if (cursor != null) {
			cursor.close(); // close cursor in any case before leaving
		}
		return appointments;
	}

	/**
	 * Serializes every appointment into one tagged string, the first string
	 * being prefixed with a header
	 * 
	 * @param callerActivity
	 * @param dbHelper
	 * @return
	 */
	public static ArrayList serializeAllAppointments(Activity callerActivity,
			DatabaseHelper dbHelper) {

		ArrayList appointments = new ArrayList();

		String tableName = callerActivity.getResources().getString(
				AppointmentTable.tableNameRes);
		String headerSeparator = callerActivity.getResources().getString(
				AppointmentTable.separatorRes);

		// Only ids are read here; each row is loaded in full by loadAppointmentValues.
		String[] tableFields = new String[] { AppointmentTable.idColumn };
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, tableFields, null, null, null,
				null, null, null);

		int idx = 0;
		String fieldOpen = callerActivity.getResources().getString(
				R.string.lt);
		String fieldEndOpen = callerActivity.getResources().getString(
				R.string.nlt);
		String tagClose = callerActivity.getResources().getString(
				R.string.gt);
		String recordStart = callerActivity.getResources().getString(
				R.string.dr);
		String recordEnd = callerActivity.getResources().getString(
				R.string.ndr);

		String header = callerActivity.getResources().getString(
				R.string.ltt)
				+ headerSeparator + callerActivity.getResources().getString(R.string.nltt);

		if (cursor != null && cursor.moveToFirst()) { // if exist data
			do {
				Long recordId = new Long(cursor.getLong(cursor
						.getColumnIndex(AppointmentTable.idColumn)));
				// Each record is the start marker, the row id, the closing code, then fields
				// tagged 0 to 18 in the form open-code N close-code value end-code N close-code,
				// and finally the end marker. restoreFromStrings reads the same tag numbers, so
				// both must change together.
				String record = header + recordStart + recordId
						+ tagClose;
				ContentValues values = loadAppointmentValues(
						recordId.longValue(), callerActivity, dbHelper);
				AppointmentRecord appointment = new AppointmentRecord(recordId,
						values);

				record += fieldOpen
						+ "0"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsInteger(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_appointment_repeat_mode)))
						+ fieldEndOpen + "0" + tagClose;
				record += fieldOpen
						+ "1"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_seq_id)))
						+ fieldEndOpen + "1" + tagClose;
				record += fieldOpen
						+ "2"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsString(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_appointment_seq_to_date)))
						+ fieldEndOpen + "2" + tagClose;
				record += fieldOpen
						+ "3"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_year)))
						+ fieldEndOpen + "3" + tagClose;
				record += fieldOpen
						+ "4"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_month)))
						+ fieldEndOpen + "4" + tagClose;
				record += fieldOpen
						+ "5"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_day)))
						+ fieldEndOpen + "5" + tagClose;
				record += fieldOpen
						+ "6"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_hour)))
						+ fieldEndOpen + "6" + tagClose;
				record += fieldOpen
						+ "7"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_minute)))
						+ fieldEndOpen + "7" + tagClose;
				record += fieldOpen
						+ "8"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_duration)))
						+ fieldEndOpen + "8" + tagClose;
				record += fieldOpen
						+ "9"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsLong(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_user_id)))
						+ fieldEndOpen + "9" + tagClose;
				record += fieldOpen
						+ "10"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_state)))
						+ fieldEndOpen + "10" + tagClose;

				record += fieldOpen
						+ "11"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsString(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_appointment_title)))
						+ fieldEndOpen + "11" + tagClose;
				record += fieldOpen
						+ "12"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsString(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_appointment_note)))
						+ fieldEndOpen + "12" + tagClose;

				record += fieldOpen
						+ "13"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsLong(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_servant_id)))
						+ fieldEndOpen + "13" + tagClose;

				record += fieldOpen
						+ "14"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_reminder_minutes)))
						+ fieldEndOpen + "14" + tagClose;
				record += fieldOpen
						+ "15"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_reminder_mode)))
						+ fieldEndOpen + "15" + tagClose;

				record += fieldOpen
						+ "16"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsString(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_rsv_progress_note)))
						+ fieldEndOpen + "16" + tagClose;

				record += fieldOpen
						+ "17"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_sms_reminder_mode)))
						+ fieldEndOpen + "17" + tagClose;

				record += fieldOpen
						+ "18"
						+ tagClose
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsString(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_rsv_srvcs)))
						+ fieldEndOpen + "18" + tagClose;

				record += recordEnd;
				appointments.add(idx++, record);
				// The header is prefixed only to the first record; later records start directly
				// with the start marker.
				header = "";

			} while (cursor.moveToNext());
		} else {
			// null when the table has no rows, rather than an empty list.
			appointments = null;
		}
		if (cursor != null) {
			cursor.close(); // close cursor in any case before leaving
		}
		return appointments;
	}

	/**
	 * Deletes all appointments whose remote database id is -1
	 * 
	 * @param callerActivity
	 * @param dbHelper
	 */
	public static void deleteUnsyncedAppointments(Activity callerActivity,
			DatabaseHelper dbHelper) {
		String tableName = callerActivity.getResources().getString(
				AppointmentTable.tableNameRes);

		// delete all records whose remote database id is -1
		String whereClause = callerActivity.getString(R.string.tc_rdb_id)
				+ " = ?";
		// -1 is the marker for rows with no remote database id, as set by
		// markAppointmentsUnsynced.
		String[] whereData = new String[] { "-1" };
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.delete(tableName, whereClause, whereData);
	}

	/**
	 * Sets the remote database id of all records to -1
	 * 
	 * @param callerActivity
	 * @param dbHelper
	 */
	public static void markAppointmentsUnsynced(Activity callerActivity,
			DatabaseHelper dbHelper) {
		String tableName = callerActivity.getResources().getString(
				AppointmentTable.tableNameRes);
		ContentValues values = new ContentValues();
		// After this call every row matches deleteUnsyncedAppointments until something gives it a
		// remote id again.
		values.put(callerActivity.getString(R.string.tc_rdb_id), -1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int nrEntries = db.update(tableName, values, null, null);
		if (nrEntries != 1) {

		}
	}
}
