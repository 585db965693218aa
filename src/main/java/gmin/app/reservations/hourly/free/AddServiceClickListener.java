/*
 * Opens ServiceSelectAct for a result, passing the form's current service list under "svi".
 */
package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.view.View;

class AddServiceClickListener implements View.OnClickListener {
    final AddAppointmentActivity activity;

    AddServiceClickListener(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // the picker preselects the form's current "id:qty,..." list and returns the new one
        Intent intent = new Intent(activity, ServiceSelectAct.class);
        intent.putExtra("svi", activity.serviceIds);
        // The request code is the activity's own field, so its result handling can tell this
        // answer apart from other started activities.
        activity.startActivityForResult(intent, activity.serviceRequestCode);
    }
}
