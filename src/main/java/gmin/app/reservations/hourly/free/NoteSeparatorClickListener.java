/*
 * Appends a fixed separator line to the appointment's note field.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * The note helpers: *SeparatorClickListener appends a separator line and *TimestampClickListener a
 * date-time stamp, the Note* pair to the note and the Progress* pair to the progress note.
 */
class NoteSeparatorClickListener implements View.OnClickListener {
    /**
     * Also appended by ProgressSeparatorClickListener. The newline on each side puts the dashes on
     * a line of their own, wherever the cursor text ends.
     */
    static final String SEPARATOR = "\n- - - - - - - - - -\n";
    final AddAppointmentActivity activity;

    NoteSeparatorClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.noteEdit.append(SEPARATOR);
    }
}
