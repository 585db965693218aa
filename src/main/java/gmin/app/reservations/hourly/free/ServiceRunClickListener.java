package gmin.app.reservations.hourly.free;

import android.view.View;

class ServiceRunClickListener implements View.OnClickListener {
    
    final SearchServiceReservationActivity activity;
    
    ServiceRunClickListener(final SearchServiceReservationActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Hands the activity's database and serviceCallback to the launcher. The clicked view is not
     * used.
     */
    public void onClick(final View rv) {
        ServiceSearchLauncher.launch(activity.activity, activity.reservationDb, activity.serviceCallback);
    }
}
