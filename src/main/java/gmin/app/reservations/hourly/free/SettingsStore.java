/*
 * Reads the config table into name-to-value ContentValues. Every load opens and closes its own
 * DatabaseHelper, so nothing is cached and each getValue call rereads the whole table.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The rows of the config table (cfg_param_name, cfg_param_value), read as strings.
 */
public class SettingsStore {

	/**
	 * Used only by getValue; the static load takes its context as an argument.
	 */
	final Context context;

	public SettingsStore(Context context) {
		this.context = context;
	}

	/**
	 * @return every setting: parameter name -> value
	 */
	public static ContentValues load(Context context) {
		ContentValues values = new ContentValues();
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		Cursor c = dbHelper.getReadableDatabase().query(
				context.getString(R.string.db_tbl_config),
				new String[] { context.getString(R.string.tc_cfg_param_name),
						context.getString(R.string.tc_cfg_param_value) },
				null, null, null, null, null);
		while (c.moveToNext()) {
			// A name that occurs more than once keeps the last value read.
			values.put(c.getString(0), c.getString(1));
		}
		c.close();
		dbHelper.close();
		return values;
	}

	/**
	 * Uses the context passed in, not the stored one.
	 */
	public ContentValues getConfigValues(Context context) {
		return load(context);
	}

	/**
	 * @return the value of one setting, null if there is no such setting
	 */
	public String getValue(String name) {
		return load(context).getAsString(name);
	}
}
