/*
 * Appends the current date and time to the progress note field.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

class ProgressTimestampClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    ProgressTimestampClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((EditText) activity.findViewById(R.id.progress_edit)).append(
                TimeFormatter.formatFullDateTime(activity, Calendar.getInstance()) + " ");
    }
}
