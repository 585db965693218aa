/*
 * Asks for confirmation with a non-cancelable dialog, so Back cannot close it and the user must
 * press OK or cancel.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    DeleteClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // the deletion runs in confirmCallback once the user confirms
        DeleteConfirmer.confirm(view, "?", activity.confirmCallback, false);
    }
}
