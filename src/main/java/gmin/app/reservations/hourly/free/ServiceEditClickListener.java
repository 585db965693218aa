/*
 * Forwards any click on a view it is attached to to the service editor's handleButtonClick,
 * passing only the view's id.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class ServiceEditClickListener implements View.OnClickListener {
    final ServiceEditAct activity;

    ServiceEditClickListener(ServiceEditAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleButtonClick(v.getId());
    }
}
