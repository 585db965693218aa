/*
 * Starts the service editor from the selection screen to create a new service.
 */
package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.view.View;

class ServiceSelectAddClick implements View.OnClickListener {
    final ServiceSelectAct activity;

    ServiceSelectAddClick(ServiceSelectAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.activity, ServiceEditAct.class);
        // an id of -1 opens the editor for a new service
        intent.putExtra("id", new Long(-1));
        // Request code 20392 is also used for editing an existing record, so both kinds of result
        // come back through the same path.
        activity.startActivityForResult(intent, 20392);
    }
}
