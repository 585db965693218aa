/*
 * Appends the shared separator line to the progress note field.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;
import android.widget.EditText;

class ProgressSeparatorClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    ProgressSeparatorClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((EditText) activity.findViewById(R.id.progress_edit)).append(NoteSeparatorClickListener.SEPARATOR);
    }
}
