/*
 * Long-press handler for appointment views that asks CsAppMl21Activity to show the appointment
 * menu popup for the pressed view.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.view.View;

final class AppointmentLongClickListener implements View.OnLongClickListener {

    final Activity owner;

    AppointmentLongClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        ((CsAppMl21Activity) owner).showAppointmentSimpleMenuPopup(v);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
