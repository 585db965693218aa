/*
 * Copies the string extra "t" from the held intent into the appointment note field when run, so
 * the text can be set by posting to the UI thread.
 */
package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.widget.EditText;

/**
 * Features:
 * - set the selected note text on the appointment
 */
class SetApptNoteRunnable implements Runnable {

    final AddAppointmentActivity activity;
    
    final Intent intent;

    SetApptNoteRunnable(final AddAppointmentActivity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void run() {
        ((EditText) activity.findViewById(R.id.appt_note)).setText(intent.getStringExtra("t"));
    }
}
