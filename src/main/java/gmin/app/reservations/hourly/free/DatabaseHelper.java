/*
 * Creates and reads the app's SQLite schema. onCreate builds seven tables through createTable,
 * each with an _id primary key plus typed columns whose names come from string resources. It then
 * fills the config table with one row per setting through putSetting and inserts the first
 * servant. The static loadRow and loadRecords run a query on an open helper, convert rows with
 * rowValues into ContentValues, and close the cursor before returning. Callers open and close the
 * helper around each use.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the app's database. Table and column names come from the db_tbl_* and tc_* strings; a new
 * database gets the default settings rows and one default servant.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Database file name; onCreate runs only when this file does not exist yet.
	 */
	static final String DB_NAME = "reservations.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; raising it sends
	 * existing databases through onUpgrade instead of onCreate.
	 */
	static final int DB_VERSION = 1;
	/**
	 * Kept so the helper can resolve table and column names from string resources.
	 */
	final Context context;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Appointment rows refer to a servant and a user by id; -1 is the default for those links
		// and for the date fields.
		createTable(db, R.string.db_tbl_appointment,
				R.string.tc_appointment_year, "INTEGER DEFAULT -1",
				R.string.tc_appointment_month, "INTEGER DEFAULT -1",
				R.string.tc_appointment_day, "INTEGER DEFAULT -1",
				R.string.tc_appointment_hour, "INTEGER DEFAULT -1",
				R.string.tc_appointment_minute, "INTEGER DEFAULT -1",
				R.string.tc_appointment_duration, "INTEGER DEFAULT 0",
				R.string.tc_appointment_state, "INTEGER DEFAULT 1",
				R.string.tc_appointment_servant_id, "INTEGER DEFAULT -1",
				R.string.tc_appointment_user_id, "INTEGER DEFAULT -1",
				R.string.tc_appointment_title, "TEXT DEFAULT ''",
				R.string.tc_appointment_note, "TEXT DEFAULT ''",
				R.string.tc_appointment_repeat_mode, "INTEGER DEFAULT 0",
				R.string.tc_appointment_seq_id, "INTEGER DEFAULT -1",
				R.string.tc_appointment_seq_to_date, "TEXT DEFAULT ''",
				R.string.tc_reminder_mode, "INTEGER DEFAULT -1",
				R.string.tc_reminder_minutes, "INTEGER DEFAULT 0",
				R.string.tc_sms_reminder_mode, "INTEGER DEFAULT -1",
				R.string.tc_rsv_progress_note, "TEXT DEFAULT ''",
				R.string.tc_rsv_srvcs, "TEXT DEFAULT ''",
				R.string.tc_rdb_id, "INTEGER DEFAULT -1");
		createTable(db, R.string.db_tbl_user,
				R.string.tc_user_name, "TEXT DEFAULT ''",
				R.string.tc_user_surname, "TEXT DEFAULT ''",
				R.string.tc_user_tel_no, "TEXT DEFAULT ''",
				R.string.tc_user_email, "TEXT DEFAULT ''",
				R.string.tc_user_address, "TEXT DEFAULT ''",
				R.string.tc_user_note, "TEXT DEFAULT ''",
				R.string.tc_user_group_id, "INTEGER DEFAULT -1");
		createTable(db, R.string.db_tbl_servant,
				R.string.tc_servant_name, "TEXT DEFAULT ''",
				R.string.tc_servant_surname, "TEXT DEFAULT ''",
				R.string.tc_servant_note, "TEXT DEFAULT ''",
				R.string.tc_servant_const_id, "INTEGER DEFAULT 1",
				R.string.tc_servant_is_default, "INTEGER DEFAULT 0",
				R.string.tc_servant_available, "INTEGER DEFAULT 1",
				R.string.tc_servant_list_pos, "INTEGER DEFAULT 0");
		createTable(db, R.string.db_tbl_service,
				R.string.tc_srvc_name, "TEXT DEFAULT ''",
				R.string.tc_srvc_note, "TEXT DEFAULT ''",
				R.string.tc_srvc_price, "REAL DEFAULT 0",
				R.string.tc_srvc_def_dur_mins, "INTEGER DEFAULT 0",
				R.string.tc_srvc_enabled, "INTEGER DEFAULT 1");
		// Setting names are UNIQUE, so each name holds one row; a second insert of the same name
		// fails, and SQLiteDatabase.insert returns -1 rather than throwing.
		createTable(db, R.string.db_tbl_config,
				R.string.tc_cfg_param_name, "TEXT UNIQUE",
				R.string.tc_cfg_param_value, "TEXT DEFAULT ''");
		createTable(db, R.string.db_tbl_cuphoto,
				R.string.tc_cuphoto_user_id, "INTEGER DEFAULT -1",
				R.string.tc_cuphoto_fname, "TEXT DEFAULT ''",
				R.string.tc_cuphoto_title, "TEXT DEFAULT ''",
				R.string.tc_cuphoto_descr, "TEXT DEFAULT ''");
		createTable(db, R.string.db_tbl_todotask,
				R.string.tc_todotask_title, "TEXT DEFAULT ''",
				R.string.tc_todotask_desc, "TEXT DEFAULT ''",
				R.string.tc_todotask_progress, "TEXT DEFAULT ''",
				R.string.tc_todotask_due_ts, "INTEGER DEFAULT 0",
				R.string.tc_todotask_done, "INTEGER DEFAULT 0",
				R.string.tc_todotask_rsv_id, "INTEGER DEFAULT -1",
				R.string.tc_todotask_subitem_id, "INTEGER DEFAULT -1");

		// Default settings. Hours are "H:MM", show_days lists weekdays 1 (Monday) to 7 (Sunday),
		// keep_days is one of DAY, WEEK, MONTH, YEAR, ALWAYS, use_as_label is OPT_LABEL_USE_*.
		String[] patterns = { context.getString(R.string.smsPattern_fname),
				context.getString(R.string.smsPattern_name),
				context.getString(R.string.smsPattern_date),
				context.getString(R.string.smsPattern_duration),
				context.getString(R.string.smsPattern_signature) };
		// getExternalFilesDir returns null when shared storage is unavailable; the backup path
		// then falls back to internal storage.
		File dir = context.getExternalFilesDir(null);
		putSetting(db, R.string.app_cfg_param_show_days, "1,2,3,4,5,6");
		putSetting(db, R.string.app_cfg_param_show_from_hour, "8:00");
		putSetting(db, R.string.app_cfg_param_show_to_hour, "20:00");
		putSetting(db, R.string.app_cfg_param_time_slot_size, "30");
		putSetting(db, R.string.app_cfg_param_view_days, "7");
		putSetting(db, R.string.app_cfg_param_use_as_label, ""
				+ context.getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE));
		// Stored as "Y" or "N", from whether the device had a phone radio when the database was
		// created.
		putSetting(db, R.string.app_cfg_param_useGsm, GsmChecker.isAvailable(context) ? "Y" : "N");
		putSetting(db, R.string.app_cfg_param_keep_days, "ALWAYS");
		putSetting(db, R.string.app_cfg_param_sms_sign, "");
		putSetting(db, R.string.app_cfg_param_bcp_path,
				(dir != null ? dir : context.getFilesDir()).getAbsolutePath());
		// The five pattern strings are passed as the template resource's format arguments, filled
		// in once when the row is written.
		putSetting(db, R.string.appCfg_msgSimpleTemplate,
				context.getString(R.string.cfg_default_msg_simple, (Object[]) patterns));
		putSetting(db, R.string.appCfg_msgExtTemplate,
				context.getString(R.string.cfg_default_msg_ext, (Object[]) patterns));
		putSetting(db, R.string.appCfg_paymentUnits, "EUR");
		putSetting(db, R.string.appCfg_defaultRsvDur, "0");

		// A new database gets one servant, marked default and available, with the first colour
		// constant, so a fresh database already has a default servant.
		ContentValues servant = new ContentValues();
		servant.put(context.getString(R.string.tc_servant_name), context.getString(R.string.text_Group));
		servant.put(context.getString(R.string.tc_servant_const_id),
				context.getResources().getInteger(R.integer.SERVANT1_CONST_ID));
		servant.put(context.getString(R.string.tc_servant_is_default), 1);
		servant.put(context.getString(R.string.tc_servant_available), 1);
		db.insert(context.getString(R.string.db_tbl_servant), null, servant);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// columns: pairs of a tc_* string id and the column's type
	private void createTable(SQLiteDatabase db, int tableRes, Object... columns) {
		// Example: columns (tc_srvc_name, "TEXT DEFAULT ''") on the service table build CREATE
		// TABLE <service> (_id INTEGER PRIMARY KEY, <name> TEXT DEFAULT ''). Even positions must
		// be Integer string ids and odd positions type text, or the cast or the index fails.
		String sql = "CREATE TABLE " + context.getString(tableRes) + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY";
		for (int i = 0; i < columns.length; i += 2) {
			sql += ", " + context.getString((Integer) columns[i]) + " " + columns[i + 1];
		}
		db.execSQL(sql + ")");
	}

	/**
	 * Writes one config row, with the setting's resource string as its name and value as text.
	 */
	private void putSetting(SQLiteDatabase db, int nameRes, String value) {
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.tc_cfg_param_name), context.getString(nameRes));
		values.put(context.getString(R.string.tc_cfg_param_value), value);
		db.insert(context.getString(R.string.db_tbl_config), null, values);
	}

	/**
	 * Reads the first row of a query on one table as ContentValues (integers that fit an int as
	 * Integer), or null if nothing matches.
	 */
	static ContentValues loadRow(Context context, DatabaseHelper dbHelper, int tableRes,
			String selection, String[] selectionArgs) {
		// Passing null columns selects every column, so the values hold _id too.
		ContentValues values = null;
		Cursor c = dbHelper.getReadableDatabase().query(context.getString(tableRes), null,
				selection, selectionArgs, null, null, null);
		// Only the first matching row is read; further matches are ignored, and an empty result
		// leaves values null.
		if (c.moveToFirst()) {
			values = rowValues(c);
		}
		c.close();
		return values;
	}

	/**
	 * Reads the rows of a query on one table, each as an AppointmentRecord(_id, column values).
	 */
	static ArrayList<AppointmentRecord> loadRecords(Context context, DatabaseHelper dbHelper,
			int tableRes, String selection, String[] selectionArgs, String orderBy) {
		// An empty result gives an empty list, never null.
		ArrayList<AppointmentRecord> list = new ArrayList<AppointmentRecord>();
		Cursor c = dbHelper.getReadableDatabase().query(context.getString(tableRes), null,
				selection, selectionArgs, null, null, orderBy);
		while (c.moveToNext()) {
			// The cursor starts before the first row, so moveToNext visits every row once.
			list.add(new AppointmentRecord(c.getLong(c.getColumnIndex(BaseColumns._ID)), rowValues(c)));
		}
		c.close();
		return list;
	}

	/**
	 * Copies every column of the cursor's current row, keyed by column name, keeping SQLite's
	 * storage type.
	 */
	static ContentValues rowValues(Cursor c) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < c.getColumnCount(); i++) {
			String name = c.getColumnName(i);
			switch (c.getType(i)) {
			case Cursor.FIELD_TYPE_NULL:
				values.putNull(name);
				break;
			case Cursor.FIELD_TYPE_INTEGER:
				long value = c.getLong(i);
				// Example: 42 fits an int and is stored as Integer 42; 3000000000 does not survive
				// the cast and stays a Long.
				if (value == (int) value) {
					values.put(name, (int) value);
				} else {
					values.put(name, value);
				}
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				values.put(name, c.getDouble(i));
				break;
			// Text, and any type not matched above, is read with getString.
			default:
				values.put(name, c.getString(i));
			}
		}
		return values;
	}
}
