/*
 * Fills the progress note field with the "t" extra of the given intent when run.
 */
package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.widget.EditText;

/**
 * Copies the edited text ("t" extra) into the progress note field, as SetApptNoteRunnable does for
 * the note.
 */
class ProgressPostTask implements Runnable {
    final AddAppointmentActivity activity;
    final Intent intent;

    ProgressPostTask(AddAppointmentActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void run() {
        ((EditText) activity.findViewById(R.id.progress_edit)).setText(intent.getStringExtra("t"));
    }
}
