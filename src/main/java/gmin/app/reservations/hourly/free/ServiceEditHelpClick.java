package gmin.app.reservations.hourly.free;

import android.view.View;

class ServiceEditHelpClick implements View.OnClickListener {
    final ServiceEditAct activity;

    ServiceEditHelpClick(ServiceEditAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The answer to this prompt is delivered to the activity's deleteCallback.
        DeleteConfirmer.confirm(view, "?", activity.deleteCallback, false);
    }
}
