/*
 * Passes any click on its view, together with the clicked view, to the service search activity's
 * onSearchClicked.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class ServiceClickListener implements View.OnClickListener {
    
    final SearchServiceReservationActivity activity;
    
    ServiceClickListener(final SearchServiceReservationActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final View view) {
        activity.onSearchClicked(view);
    }
}
