package gmin.app.reservations.hourly.free;

import android.view.View;

class ServiceRunClickListener implements View.OnClickListener {
    
    final SearchServiceReservationActivity activity;
    
    ServiceRunClickListener(final SearchServiceReservationActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Hands the activity's database and servantChosenCallback to the launcher. The clicked view is not
     * used.
     */
    public void onClick(final View view) {
        ServiceSearchLauncher.launch(activity.activity, activity.reservationDb, activity.servantChosenCallback);
    }
}
