/*
 * Passes any click on its view, together with the clicked view, to the activity's onOkClicked.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * Features:
 * - forwards the click to the parent activity
 */
class ServiceDelegateClickListener implements View.OnClickListener {
    
    final SearchServiceReservationActivity activity;
    
    ServiceDelegateClickListener( final SearchServiceReservationActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final View view) {
        this.activity.onOkClicked(view);
    }
}
