/*
 * Opens the reminder picker, whose choice goes to the form's reminderCallback.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class RmdMinsClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    RmdMinsClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PickerDialog.show(activity, activity.getString(R.string.form_reminder),
                PickerDialog.TYPE_REMINDER, activity.reminderCallback);
    }
}
