/*
 * Handles the answer of a delete confirmation: only the OK button's id in arg1 acts, deleting the
 * appointment behind the currently selected view and then redrawing the day view from the selected
 * date over the current number of days.
 */
package gmin.app.reservations.hourly.free;

import android.os.Handler;
import android.os.Message;

/**
 * Answer of the delete confirmation for an appointment in the day view: OK deletes it and redraws
 * the days.
 */
final class HourDeleteCallback implements Handler.Callback {

    final CsAppMl21Activity activity;

    HourDeleteCallback(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other answer, such as cancel, is left unhandled, so nothing is deleted.
        if (msg.arg1 != R.id.ok_btn) {
            return false;
        }
        // Depends on the static selectedView still being the AppointmentButton the popup was
        // opened for; a view of another type would fail this cast.
        activity.deleteAppointment(((AppointmentButton) CsAppMl21Activity.selectedView).getAppointmentId());
        // Redrawing after the delete drops the removed appointment from the shown days.
        HourScheduler.showDay(activity, activity.dbHelper, activity.settingsStore, activity.handler,
                activity.selectedYear, activity.selectedMonth, activity.selectedDay, activity.viewDays);
        return true;
    }
}
