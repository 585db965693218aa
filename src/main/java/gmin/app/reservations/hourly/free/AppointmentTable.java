/*
 * Static helpers for one SQLite appointment table, whose table and column names are looked up from
 * string resources through the caller's Context on every call. Row reads copy named columns into
 * ContentValues and, for the list methods, wrap each row with its id in an AppointmentRecord.
 * serializeAllAppointments writes every row as tagged, TextCodec-encoded fields numbered 0 to 18,
 * and restoreFromStrings reads one appointment's lines back by the same tag numbers and inserts
 * it. Each method opens the database through DatabaseHelper itself and closes any cursor it opened
 * before returning. Other helpers summarise a stored services list, pick appointments with pending
 * reminders, and bulk-update or delete rows.
 */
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
 * Holds no instance state; every member is static, and the only shared values are the three
 * resource and column references below.
 */
public class AppointmentTable {

	/**
	 * Key column used by every by-id query and delete and by serialization; restoreFromStrings
	 * also writes the caller-given id under it.
	 */
	static String idColumn = BaseColumns._ID;
	/**
	 * Resource id resolved to the table name on each call, so the name always follows the current
	 * resources.
	 */
	static int tableNameRes = R.string.db_tbl_appointment;
	/**
	 * Resource placed between the two header parts that open the first serialized string.
	 */
	static int separatorRes = R.string.a15f;

	/**
	 * inserts one appointment into the corresponding table
	 */
	public static long insertAppointment(ContentValues values,
			Context callerActivity, DatabaseHelper dbHelper) {
		// The table name is resolved from resources on every call, like in the other methods of
		// this class.
		String tableName = callerActivity.getResources().getString(
				AppointmentTable.tableNameRes);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// insertOrThrow returns the new row id and reports failure by throwing SQLException rather
		// than returning -1.
		return (db.insertOrThrow(tableName, null, values));
	}

	/**
	 * Loads all associated values of the associated appointment
	 */
	public static ContentValues loadAppointmentValues(long recordId,
			Context callerContext, DatabaseHelper dbHelper) {

		ContentValues values = new ContentValues();
		String tableName = callerContext.getResources().getString(
				AppointmentTable.tableNameRes);
		// All columns of the row are selected, because every field below is copied out by name.
		String[] tableFields = new String[] { "*" };
		String condition = AppointmentTable.idColumn + " = ?";
		// The id is bound as a string argument instead of being concatenated into the SQL.
		String[] conditionData = { recordId + "" };
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, tableFields, condition,
				conditionData, null, null, null, null);

		// Only the first matching row is read; its fields are copied under the same
		// resource-derived names that serializeAllAppointments and the reminder code read back.
		if (cursor != null && cursor.moveToFirst()) { // if the content
														// is not empty

			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_repeat_mode),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_repeat_mode))));
			// Numeric columns are read with getInt, ids with getLong, and free text or date-like
			// columns with getString, so the ContentValues types follow these reads.
			values.put(callerContext.getResources().getString(
					R.string.tc_appointment_seq_id),
					cursor.getInt(cursor.getColumnIndex(callerContext
							.getResources().getString(
									R.string.tc_appointment_seq_id))));
			// The sequence end value is kept as text, so it is stored and serialized as a string,
			// not as a number.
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
			// The user id is read as long; restoreFromStrings and getCustomerName depend on this
			// column to link the appointment to a user.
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
			// The reminder minutes, reminder mode and SMS reminder mode columns are copied so that
			// getDueReminders can compute reminder times from this result.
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

			// Services column holding the comma and colon list that parseServiceList and
			// buildServiceSummary read; loadAppointmentsForUser does not copy it.
			values.put(callerContext.getResources().getString(
					R.string.tc_rsv_srvcs),
					cursor.getString(cursor.getColumnIndex(callerContext
							.getResources().getString(R.string.tc_rsv_srvcs))));

		} else {
			// No row yields null rather than an empty ContentValues, so callers have to check for
			// null before reading fields.
			values = null;
		}
		if (cursor != null) {
			// The cursor is closed on both the found and the not-found path.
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
		// Returned unchanged when no appointment row has the given id.
		String servantName = "?";
		String tableName = callerContext
				.getString(AppointmentTable.tableNameRes);
		// Only the user id column is fetched; the name itself comes from the user table.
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

			// The lookup is delegated to UserTable with displayMode passed through unchanged, so
			// the returned format is decided there.
			servantName = UserTable.getUserName(callerContext, dbHelper,
					userId, displayMode);

		}
		if (cursor != null) {
			cursor.close(); // close cursor in any case before leaving
		}
		return servantName;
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
		// Set once any listed service is found; without it the totals suffix is never appended and
		// an all-missing list gives an empty string.
		boolean serviceOk = false;
		int totalDurationMins = 0;
		double totalPrice = 0;
		String srvsDescr = "";

		// The list is parsed first; entries with a non-numeric or non-positive id never reach the
		// lookups below.
		ArrayList<ServiceRef> lst = parseServiceList(servicesList);

		for (int i = 0; i < lst.size(); i++) {
			// A service whose lookup returns null or empty values is skipped and adds nothing to
			// the text or the totals.
			ContentValues values = ServiceDao.getService(lst.get(i)
					.getServiceId(), callerContext, dbHelper);
			if (values != null && values.size() != 0) {
				serviceOk = true;
				// A newline is added only before the second and later names, so the text never
				// starts with a blank line.
				srvsDescr = (srvsDescr.isEmpty() ? srvsDescr : srvsDescr
						+ "\n");
				srvsDescr += values.getAsString(callerContext
						.getString(R.string.tc_srvc_name));

				// Each found service adds its stored price and default duration in minutes once to
				// the running totals.
				totalPrice += values.getAsDouble(callerContext
						.getString(R.string.tc_srvc_price));
				totalDurationMins += values.getAsInteger(
						callerContext
								.getString(R.string.tc_srvc_def_dur_mins))
						.intValue();

			}
		}

		// Example: services of 30 and 45 minutes priced 20.0 and 15.5 give their two names, then a
		// line with four spaces, 1.3, the hours unit text, a slash, 35.5 and the first payment
		// unit, inside parentheses.
		if (serviceOk == true) {
			SettingsStore orgSettings = new SettingsStore(callerContext);
			srvsDescr += "\n    ( ";
			// Minutes become hours with one decimal: 75 minutes is 1.25, which %.1f rounds to 1.3.
			// The decimal separator follows the default locale.
			srvsDescr += String.format("%.1f", (totalDurationMins / 60.0))
					+ " " + callerContext.getString(R.string.text_unit_hours);
			if (orgSettings != null) {
				// The payment units setting is trimmed and split on commas or spaces, and only the
				// first piece is shown; a value of "EUR, USD" gives "EUR".
				srvsDescr += " / " + String.format("%.1f", totalPrice) + " "
						+ orgSettings
								.getValue(
										callerContext
												.getString(R.string.appCfg_paymentUnits))
								.trim().split("[,\\ ]")[0];
			}

			// The parenthesised totals line is closed here, after the optional price part.
			srvsDescr += " )";
		}

		return srvsDescr;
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

		// Filled in query order, so the result keeps the chronological sort below.
		ArrayList appointments = new ArrayList();
		// The current time is read once, and the threshold is taken from it before this Calendar
		// is reused for each appointment's time.
		Calendar today = Calendar.getInstance();

		// reminders that fell due within the last 55 seconds are still taken
		long todayMinusThreshold = today.getTimeInMillis() - 55000L;

		String tableName = callerContext.getResources().getString(
				AppointmentTable.tableNameRes);
		// Only the id, the two reminder modes and the state are fetched here; the full row is
		// loaded again per id below.
		String[] tableFields = new String[] {
				AppointmentTable.idColumn,
				callerContext.getResources().getString(
						R.string.tc_reminder_mode),
				callerContext.getResources().getString(
						R.string.tc_sms_reminder_mode),
				callerContext.getResources().getString(
						R.string.tc_appointment_state) };
		// Only rows whose state equals the APPOINTMENT_STATE_OK integer resource qualify; the
		// value is bound as its decimal string.
		String condition = callerContext.getResources().getString(
				R.string.tc_appointment_state)
				+ " = ?";
		String[] conditionData = { callerContext.getResources().getInteger(
				R.integer.APPOINTMENT_STATE_OK)
				+ "" };
		// Ascending sort on year, month, day, hour and minute returns the appointments in date
		// order.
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

		// When no OK-state row exists the method returns null; when rows exist but none is due it
		// returns an empty list.
		if (cursor != null && cursor.moveToFirst()) { // if exist data
			int idx = 0;

			do {
				Long recordId = new Long(cursor.getLong(cursor
						.getColumnIndex(AppointmentTable.idColumn)));
				// Each row costs one more query through loadAppointmentValues, which returns every
				// field needed for the time calculation.
				ContentValues values = loadAppointmentValues(
						recordId.longValue(), callerContext, dbHelper);

				// A mode of -1 turns that reminder off; rows with both modes at -1 are skipped
				// before any time is computed.
				if (values.getAsLong(callerContext
						.getString(R.string.tc_reminder_mode)).longValue() != -1L
						|| values.getAsLong(
								callerContext
										.getString(R.string.tc_sms_reminder_mode))
								.longValue() != -1L) {
					// The stored year, month, day, hour and minute go into Calendar.set unchanged,
					// so the month is read in Calendar's numbering, where January is 0.
					today.set(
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
					// Seconds are zeroed so the appointment time falls on the whole minute.
					today.set(Calendar.SECOND, 0);
					// The appointment start in epoch milliseconds is the base from which both
					// reminder times are derived.
					long appointmentTimeInMiliSecs = today.getTimeInMillis();

					String strDateAppo = "DATE=" + today.getTime();

					// ReminderCalculator turns each mode and the appointment time into an absolute
					// reminder time in milliseconds.
					long reminderTimeInMiliSecs = ReminderCalculator
							.getReminderTime(values.getAsInteger(
									callerContext
											.getString(R.string.tc_reminder_mode))
									.intValue(), appointmentTimeInMiliSecs);

					long smsReminderTimeInMiliSecs = ReminderCalculator
							.getReminderTime(values
									.getAsInteger(
											callerContext
													.getString(R.string.tc_sms_reminder_mode))
									.intValue(), appointmentTimeInMiliSecs);

					strDateAppo += " RMD=" + today.getTime();

					// Because && binds before ||, a row is taken when either enabled reminder is
					// later than now minus 55 seconds. At 10:00:30, a reminder at 09:59:40 is
					// taken and one at 09:59:30 is not. Modes below -1 pass the check above but
					// are rejected here.
					if (values.getAsLong(
							callerContext
									.getString(R.string.tc_reminder_mode))
							.longValue() > -1L
							&& reminderTimeInMiliSecs > todayMinusThreshold
							|| values
									.getAsLong(
											callerContext
													.getString(R.string.tc_sms_reminder_mode))
									.longValue() > -1L
							&& smsReminderTimeInMiliSecs > todayMinusThreshold) {

						// The record keeps the id and the full values loaded above, so callers do
						// not need to query the row again.
						AppointmentRecord appointment = new AppointmentRecord(
								recordId, values);
						appointments.add(idx++, appointment);

					}
				}
			} while (cursor.moveToNext());
		} else {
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
		// Items are ServiceRef objects appended in input order.
		ArrayList retLst = new ArrayList();
		int idx = 0;

		// Example: "3:2,5:x,abc:1,0:4,7" yields (3,2) and (5,-1). abc fails to parse, 0 is not
		// positive and 7 has no colon. An empty string yields an empty list.
		String[] srvPairs = servicesList.split(",");
		for (String pair : srvPairs) {
			String[] ids = pair.split(":");
			// Pairs without exactly one colon are dropped without an error.
			if (ids.length == 2) {
				long srvcID = -1;
				int qty = -1;
				try {
					srvcID = Long.parseLong(ids[0]);
				} catch (Exception e) { // could not be parsed ignore entry !!!
					continue;
				}
				try {
					// A quantity that fails to parse keeps -1, and the pair is still kept.
					qty = Integer.parseInt(ids[1]);
				} catch (Exception e) { // quantity stays -1
				}

				// Only positive ids are kept, so 0 and negative ids are dropped like unparsable
				// ones.
				if (srvcID > 0) {
					retLst.add(idx++, new ServiceRef(srvcID, qty));
				}
			}
		}

		return retLst;
	}

	/**
	 * Restores one appointment
	 */
	public static void restoreFromStrings(Activity callerActivity,
			DatabaseHelper dbHelper, long hrEmployeeTableId,
			String strArrayAppointment[], boolean isPreserveDist) {

		// Built up across the whole loop and inserted in one call only after every line has been
		// read.
		ContentValues values = new ContentValues();
		// codeB and codeE enclose the tag number at the start of each line; the same resources
		// frame the opening tags in serializeAllAppointments.
		String codeB = callerActivity.getResources().getString(R.string.lt);
		String codeE = callerActivity.getResources().getString(R.string.gt);

		try {
			// The caller-given id is stored under the key column, so the restored row reuses that
			// id.
			values.put(AppointmentTable.idColumn, hrEmployeeTableId);

			// Each line is tested against tags 0 to 18; lines matching none are ignored, and a
			// repeated tag overwrites the earlier value.
			for (String line : strArrayAppointment) {

				if (line.startsWith(codeB + "0" + codeE)) {
					// The value is all text after the first '>' in the line, decoded by TextCodec
					// before being converted to the column's type.
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					// Integer conversion throws NumberFormatException on non-numeric decoded text;
					// the catch below then drops the whole record.
					values.put(
							callerActivity.getResources().getString(
									R.string.tc_appointment_repeat_mode),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(codeB + "1" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_seq_id),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(codeB + "2" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_seq_to_date),
							TextCodec.decode(strVal));
				} else if (line.startsWith(codeB + "3" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_year), new Integer(TextCodec
							.decode(strVal)));
				} else if (line.startsWith(codeB + "4" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_month), new Integer(TextCodec
							.decode(strVal)));
				} else if (line.startsWith(codeB + "5" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_day),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(codeB + "6" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_hour),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(codeB + "7" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_minute),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(codeB + "8" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_duration),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(codeB + "9" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					// User and servant ids are restored as Long, matching the getLong reads used
					// when the row was written out.
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_user_id), new Long(TextCodec
							.decode(strVal)));
				} else if (line.startsWith(codeB + "10" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_state),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(codeB + "11" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_title), TextCodec.decode(strVal));
				} else if (line.startsWith(codeB + "12" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_note), TextCodec.decode(strVal));

				} else if (line.startsWith(codeB + "13" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_appointment_servant_id), new Long(TextCodec
							.decode(strVal)));
				} else if (line.startsWith(codeB + "14" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_reminder_minutes), new Integer(TextCodec
							.decode(strVal)));
				} else if (line.startsWith(codeB + "15" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_reminder_mode),
							new Integer(TextCodec.decode(strVal)));
				}

				else if (line.startsWith(codeB + "16" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_rsv_progress_note), TextCodec.decode(strVal));
				} else if (line.startsWith(codeB + "17" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_sms_reminder_mode),
							new Integer(TextCodec.decode(strVal)));
				} else if (line.startsWith(codeB + "18" + codeE)) {
					String strVal = line.substring(line.indexOf(">") + 1,
							line.length());
					values.put(callerActivity.getResources().getString(
							R.string.tc_rsv_srvcs), TextCodec.decode(strVal));

				}

			}
		} catch (Exception e) {
			// Any exception while reading the lines discards everything gathered so far, so a
			// partly read appointment is never inserted.
			values = null;
		}

		// add an appointment
		if (values != null
				&& values
						.getAsLong(
								callerActivity.getResources().getString(
										R.string.tc_appointment_user_id))
						.longValue() != -1) {

			// The insert runs only when parsing succeeded and the user id is not -1, so rows with
			// user id -1 are not restored.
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

		// Matches every appointment of the given user, not a single row.
		String tableName = callerContext
				.getString(AppointmentTable.tableNameRes);
		String condition = callerContext
				.getString(R.string.tc_appointment_user_id) + " = ?";
		String[] conditionData = { existingUserId + "" };
		ContentValues values = new ContentValues();

		// Only the servant id column is written; all other columns of the matched rows stay as
		// they were.
		values.put(
				callerContext.getResources().getString(
						R.string.tc_appointment_servant_id), newServantId);

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// The number of updated rows is not read, so zero matches is not reported to the caller.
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
		// The id is bound as a string, like in the by-id query methods.
		String[] whereData = new String[] { recordId + "" };

		int nrEntries = db.delete(tableName, whereClause, whereData);
		if (nrEntries != 1) {

		}

		// Returns true whatever number of rows the delete removed.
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

		// Null clause and arguments delete every row of the table.
		int nrEntries = db.delete(tableName, null, null);
		// Returns true only when at least one row was removed; an empty table gives false.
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
		// All columns are selected because each row is copied straight from this cursor, with no
		// per-row requery.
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

		// The sentinel -9999 removes the WHERE clause, so every user's appointments are returned,
		// still in date order.
		if (userId == -9999L) {
			condition = null;
			conditionData = null;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, tableFields, condition,
				conditionData, null, null, sortByFields, null);

		// No matching rows returns null rather than an empty list.
		if (cursor != null && cursor.moveToFirst()) { // if exist data

			int idx = 0;

			do {
				Long recordId = new Long(cursor.getLong(cursor
						.getColumnIndex(AppointmentTable.idColumn)));

				// Fields are copied from this cursor; unlike loadAppointmentValues, the services
				// column is not included and the id travels only in the record.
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

				// Records are appended in cursor order, which keeps the year-to-minute sort.
				AppointmentRecord appo = new AppointmentRecord(recordId, values);
				appointments.add(idx++, appo);

			} while (cursor.moveToNext());
		} else {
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

		// Holds one encoded string per appointment, in the order the id query returns the rows.
		ArrayList appointments = new ArrayList();

		String tableName = callerActivity.getResources().getString(
				AppointmentTable.tableNameRes);
		String appoSep = callerActivity.getResources().getString(
				AppointmentTable.separatorRes);

		// Only ids are queried here; each row is then reloaded in full through
		// loadAppointmentValues.
		String[] tableFields = new String[] { AppointmentTable.idColumn };
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, tableFields, null, null, null,
				null, null, null);

		int idx = 0;
		// These resources frame each field: opening tag strAppointment + n + strAppointmentE, and
		// closing tag strAppointmentF + n + strAppointmentE.
		String strAppointment = callerActivity.getResources().getString(
				R.string.lt);
		String strAppointmentF = callerActivity.getResources().getString(
				R.string.nlt);
		String strAppointmentE = callerActivity.getResources().getString(
				R.string.gt);
		// The start marker, the record id and strAppointmentE open each appointment, and the end
		// marker closes it.
		String strApoDbStart = callerActivity.getResources().getString(
				R.string.dr);
		String strApoDbEnd = callerActivity.getResources().getString(
				R.string.ndr);

		// Header placed only in front of the first appointment string; it is cleared after the
		// first pass.
		String strAppointments = callerActivity.getResources().getString(
				R.string.ltt)
				+ appoSep + callerActivity.getResources().getString(R.string.nltt);

		if (cursor != null && cursor.moveToFirst()) { // if exist data
			do {
				Long recordId = new Long(cursor.getLong(cursor
						.getColumnIndex(AppointmentTable.idColumn)));
				// Each string starts with the header, which is empty after the first record,
				// followed by the start marker, the id and a closing strAppointmentE.
				String strOneAppo = strAppointments + strApoDbStart + recordId
						+ strAppointmentE;
				ContentValues values = loadAppointmentValues(
						recordId.longValue(), callerActivity, dbHelper);
				AppointmentRecord appointment = new AppointmentRecord(recordId,
						values);

				// Tag numbers 0 to 18 match the branches in restoreFromStrings; "" + value turns a
				// missing field into the text "null" before it is encoded.
				strOneAppo += strAppointment
						+ "0"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsInteger(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_appointment_repeat_mode)))
						+ strAppointmentF + "0" + strAppointmentE;
				strOneAppo += strAppointment
						+ "1"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_seq_id)))
						+ strAppointmentF + "1" + strAppointmentE;
				strOneAppo += strAppointment
						+ "2"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsString(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_appointment_seq_to_date)))
						+ strAppointmentF + "2" + strAppointmentE;
				strOneAppo += strAppointment
						+ "3"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_year)))
						+ strAppointmentF + "3" + strAppointmentE;
				strOneAppo += strAppointment
						+ "4"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_month)))
						+ strAppointmentF + "4" + strAppointmentE;
				strOneAppo += strAppointment
						+ "5"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_day)))
						+ strAppointmentF + "5" + strAppointmentE;
				strOneAppo += strAppointment
						+ "6"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_hour)))
						+ strAppointmentF + "6" + strAppointmentE;
				strOneAppo += strAppointment
						+ "7"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_minute)))
						+ strAppointmentF + "7" + strAppointmentE;
				strOneAppo += strAppointment
						+ "8"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_duration)))
						+ strAppointmentF + "8" + strAppointmentE;
				// Tag 9 carries the user id; restoreFromStrings inserts nothing for a record whose
				// decoded user id is -1.
				strOneAppo += strAppointment
						+ "9"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsLong(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_user_id)))
						+ strAppointmentF + "9" + strAppointmentE;
				strOneAppo += strAppointment
						+ "10"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_state)))
						+ strAppointmentF + "10" + strAppointmentE;

				strOneAppo += strAppointment
						+ "11"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsString(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_appointment_title)))
						+ strAppointmentF + "11" + strAppointmentE;
				strOneAppo += strAppointment
						+ "12"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsString(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_appointment_note)))
						+ strAppointmentF + "12" + strAppointmentE;

				// Tag 13 carries the servant id, written as long like the user id.
				strOneAppo += strAppointment
						+ "13"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsLong(
										callerActivity.getResources()
												.getString(
														R.string.tc_appointment_servant_id)))
						+ strAppointmentF + "13" + strAppointmentE;

				strOneAppo += strAppointment
						+ "14"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_reminder_minutes)))
						+ strAppointmentF + "14" + strAppointmentE;
				strOneAppo += strAppointment
						+ "15"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_reminder_mode)))
						+ strAppointmentF + "15" + strAppointmentE;

				strOneAppo += strAppointment
						+ "16"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsString(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_rsv_progress_note)))
						+ strAppointmentF + "16" + strAppointmentE;

				strOneAppo += strAppointment
						+ "17"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment.getValues().getAsInteger(
										callerActivity.getResources()
												.getString(
														R.string.tc_sms_reminder_mode)))
						+ strAppointmentF + "17" + strAppointmentE;

				// Tag 18 carries the services list, the only column that loadAppointmentsForUser
				// leaves out.
				strOneAppo += strAppointment
						+ "18"
						+ strAppointmentE
						+ TextCodec.encode(""
								+ appointment
										.getValues()
										.getAsString(
												callerActivity
														.getResources()
														.getString(
																R.string.tc_rsv_srvcs)))
						+ strAppointmentF + "18" + strAppointmentE;

				// The end marker closes the appointment, so each list item holds exactly one
				// complete record.
				strOneAppo += strApoDbEnd;
				appointments.add(idx++, strOneAppo);
				// Clearing the header here leaves it only in front of the first appointment's
				// string.
				strAppointments = "";

			} while (cursor.moveToNext());
		} else {
			// An empty table yields null rather than a list holding only the header.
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
		// The -1 value is bound as a string and compared with the remote database id column.
		String[] whereData = new String[] { "-1" };
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// After markAppointmentsUnsynced has run, every row matches this delete until its remote
		// id is set to another value.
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
		// Every row gets -1 in the remote id column, the value deleteUnsyncedAppointments removes.
		values.put(callerActivity.getString(R.string.tc_rdb_id), -1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Null clause and arguments update all rows of the table.
		int nrEntries = db.update(tableName, values, null, null);
		if (nrEntries != 1) {

		}
	}
}
