/*
 * Appends the current date and time to the note field.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

import java.util.Calendar;

class NoteTimestampClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    NoteTimestampClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The stamp is taken at click time; the trailing space lets typing continue after it.
        activity.noteEdit.append(TimeFormatter.formatFullDateTime(activity, Calendar.getInstance()) + " ");
    }
}
