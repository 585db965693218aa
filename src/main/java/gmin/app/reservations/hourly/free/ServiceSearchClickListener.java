package gmin.app.reservations.hourly.free;

import android.view.View;

class ServiceSearchClickListener implements View.OnClickListener {
    
    final SearchServiceReservationActivity activity;
    
    ServiceSearchClickListener(final SearchServiceReservationActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Passes the clicked view itself on, so any view bound here triggers a search.
     */
    public void onClick(final View view) {
        activity.onSearchClicked(view);
    }
}
