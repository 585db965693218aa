/*
 * Applies a reminder choice sent as a Handler message to the add-appointment screen. arg1 becomes
 * reminderMode, and obj, which must be a String, becomes the reminder button's label before
 * updateReminderButton runs.
 */
package gmin.app.reservations.hourly.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

class AddAppointmentMessageHandler implements Handler.Callback {
    final AddAppointmentActivity activity;

    AddAppointmentMessageHandler(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A message without obj changes nothing, yet it is still reported as handled.
        if (msg.obj != null) {
            this.activity.reminderMode = msg.arg1;
            ((Button) this.activity.findViewById(R.id.rsv_rmdmins_btn)).setText((String) msg.obj);
            this.activity.updateReminderButton();
        }

        return true;
    }
}
