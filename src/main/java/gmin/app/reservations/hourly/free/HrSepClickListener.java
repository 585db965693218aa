package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * The note helpers: HrSep* append a separator line and Dt* a date-time stamp, the first pair to the
 * note and the second to the progress note.
 */
class HrSepClickListener implements View.OnClickListener {
    static final String SEPARATOR = "\n- - - - - - - - - -\n";
    final AddAppointmentActivity activity;

    HrSepClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.noteEdit.append(SEPARATOR);
    }
}
