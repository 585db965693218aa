/*
 * Passes the clicked view to the form's handleClick.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    OkClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.handleClick(view);
    }
}
