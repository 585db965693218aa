/*
 * Passes the clicked view to the search activity's onOkClicked and keeps no state of its own.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * Features:
 * - forwards the click to the parent activity
 */
class ConfirmClickListener implements View.OnClickListener {

    final SearchReservationActivity activity;

    ConfirmClickListener(final SearchReservationActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        this.activity.onOkClicked(view);
    }
}
