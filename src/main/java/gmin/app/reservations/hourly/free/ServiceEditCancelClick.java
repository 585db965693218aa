/*
 * Closes the service editor without saving and reports RESULT_CANCELED to the activity that
 * started it for a result.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.view.View;

class ServiceEditCancelClick implements View.OnClickListener {
    final ServiceEditAct activity;

    ServiceEditCancelClick(ServiceEditAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
