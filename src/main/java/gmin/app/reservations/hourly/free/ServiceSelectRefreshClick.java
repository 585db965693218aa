/*
 * A click makes the selection screen save its current selection through saveSelection.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class ServiceSelectRefreshClick implements View.OnClickListener {
    final ServiceSelectAct activity;

    ServiceSelectRefreshClick(ServiceSelectAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveSelection();
    }
}
