/*
 * Applies a picked duration to the appointment form: it stores the minutes in
 * activity.durationMins and refreshes the duration button.
 */
package gmin.app.reservations.hourly.free;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the minutes of the chosen duration button (arg2 of PickerDialog's answer).
 */
class DurationCallback implements Handler.Callback {
    final AddAppointmentActivity activity;

    DurationCallback(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.durationMins = msg.arg2;
        activity.updateDurationButton();
        // Returning true marks the message as handled.
        return true;
    }
}
