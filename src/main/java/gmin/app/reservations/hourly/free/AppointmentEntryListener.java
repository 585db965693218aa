/*
 * Base of the popup entry listeners. A click first dismisses the dialog, then hands the clicked
 * view to onAppointmentMenuClick, which chooses the action from that view. The subclasses only
 * give each entry its own name.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Entry of an appointment or cache item popup: closes the popup and passes the entry to the
 * activity.
 */
class AppointmentEntryListener implements View.OnClickListener {

    final CsAppMl21Activity activity;
    final Dialog dialog;

    AppointmentEntryListener(CsAppMl21Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.onAppointmentMenuClick(v);
    }
}
