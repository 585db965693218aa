package gmin.app.reservations.hourly.free;

import android.view.View;

class ServantButtonClickListener implements View.OnClickListener {
    
    final SearchServiceReservationActivity activity;
    
    ServantButtonClickListener(final SearchServiceReservationActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Hands the activity's database and servantChosenCallback to the launcher. The clicked view is not
     * used.
     */
    public void onClick(final View view) {
        ServantPicker.launch(activity.activity, activity.dbHelper, activity.servantChosenCallback);
    }
}
