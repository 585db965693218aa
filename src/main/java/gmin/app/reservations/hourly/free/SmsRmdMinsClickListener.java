/*
 * Opens the reminder-type picker with the SMS reminder title; the choice arrives later in the
 * activity's smsReminderCallback, not here.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class SmsRmdMinsClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    SmsRmdMinsClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PickerDialog.show(activity, activity.getString(R.string.form_sms_reminder),
                PickerDialog.TYPE_REMINDER, activity.smsReminderCallback);
    }
}
