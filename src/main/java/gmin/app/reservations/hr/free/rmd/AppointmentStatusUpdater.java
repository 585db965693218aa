/*
 * Writes an appointment's new state, removes its shown reminder when it leaves its hour, and asks
 * ReminderService to recompute the next alarm.
 */
package gmin.app.reservations.hr.free.rmd;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;

import gmin.app.reservations.hourly.free.DatabaseHelper;
import gmin.app.reservations.hourly.free.R;
import gmin.app.reservations.hourly.free.SettingsStore;

/**
 * An appointment is placed in an hour (status 1, APPOINTMENT_STATE_OK) or leaves it (status 2,
 * APPOINTMENT_STATE_IN_CACHE, also before a delete): its state is stored, a reminder already shown
 * for it is taken away when it leaves, and the reminder service reloads its next alarm.
 */
public class AppointmentStatusUpdater {

	public static void updateStatus(long appointmentId, int status,
			Context context, DatabaseHelper dbHelper, SettingsStore settings) {
		ContentValues cv = new ContentValues();
		// The status is stored as given; only 2 has an extra effect here.
		cv.put(context.getString(R.string.tc_appointment_state), status);
		dbHelper.getWritableDatabase().update(context.getString(R.string.db_tbl_appointment),
				cv, "_id = ?", new String[] { "" + appointmentId });
		if (status == 2)
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel((int) appointmentId);
		// Sent for every status, since any change can move the next reminder time.
		ReminderService.sendCommand(context, "ST", "");
	}
}
