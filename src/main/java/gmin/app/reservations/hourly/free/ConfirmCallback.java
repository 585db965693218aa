/*
 * Runs only for the ok button answer. The order is: set the status to 2, send the reminder service
 * RM, delete the row, send ST, then finish with RESULT_OK.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import gmin.app.reservations.hr.free.rmd.AppointmentStatusUpdater;
import gmin.app.reservations.hr.free.rmd.ReminderService;

/**
 * Deletes the edited appointment once the delete is confirmed (arg1 is the ok button id), the same
 * way the main screen deletes one, and closes the form.
 */
class ConfirmCallback implements Handler.Callback {
    final AddAppointmentActivity activity;

    ConfirmCallback(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other button leaves the appointment and the form as they are.
        if (msg.arg1 != R.id.ok_btn)
            return false;
        // The status is written before the row is deleted, because afterwards there is no row left
        // to update.
        AppointmentStatusUpdater.updateStatus(AddAppointmentActivity.appointmentDbId, 2, activity,
                activity.dbHelper, activity.settings);
        // RM is sent before the delete and ST after it; keep both commands on either side of the
        // delete.
        ReminderService.sendCommand(activity, "RM", "");
        AppointmentTable.deleteAppointmentById(AddAppointmentActivity.appointmentDbId, activity, activity.dbHelper);
        ReminderService.sendCommand(activity, "ST", "");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        return true;
    }
}
