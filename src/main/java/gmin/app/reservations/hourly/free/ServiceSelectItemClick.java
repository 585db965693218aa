/*
 * Opens the service editor for an existing record, passing the record's id as the "id" extra. It
 * uses request code 20392, the same one used when adding a service.
 */
package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.view.View;

class ServiceSelectItemClick implements View.OnClickListener {
    final ServiceSelectAct activity;
    final AppointmentRecord item;

    ServiceSelectItemClick(ServiceSelectAct activity, AppointmentRecord item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.activity, ServiceEditAct.class);
        intent.putExtra("id", this.item.getId());
        activity.startActivityForResult(intent, 20392);
    }
}
