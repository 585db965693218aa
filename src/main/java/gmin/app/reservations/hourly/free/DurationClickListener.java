/*
 * Opens the duration picker titled with the reservation-duration text; the chosen value arrives
 * later through activity.durationCallback.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class DurationClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    DurationClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PickerDialog.show(activity, activity.getString(R.string.text_reserv_duration),
                PickerDialog.TYPE_DURATION, activity.durationCallback);
    }
}
