/*
 * Forwards clicks on the customer edit button to the owning AddAppointmentActivity, whose
 * handleClick decides what the click does.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class CustomerEditClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    CustomerEditClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // handleClick starts the customer form for this button
        activity.handleClick(view);
    }
}
