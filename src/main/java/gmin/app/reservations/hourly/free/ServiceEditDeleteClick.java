package gmin.app.reservations.hourly.free;

import android.view.View;

class ServiceEditDeleteClick implements View.OnClickListener {
    final ServiceEditAct activity;

    ServiceEditDeleteClick(ServiceEditAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The answer to this prompt is delivered to the activity's deleteCallback.
        DeleteConfirmer.confirm(view, "?", activity.deleteCallback, false);
    }
}
