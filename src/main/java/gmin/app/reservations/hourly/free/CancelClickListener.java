/*
 * Hands the clicked view to the activity's handleClick; CancelPostTask calls the same method with
 * the cancel_btn view.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    CancelClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.handleClick(view);
    }
}
