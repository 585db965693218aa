package gmin.app.reservations.hourly.free;

import android.view.View;

class ServiceEditDurationClick implements View.OnClickListener {
    final ServiceEditAct activity;

    ServiceEditDurationClick(ServiceEditAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The chosen duration comes back through the activity's durationCallback, not as a return
        // value.
        PickerDialog.show(activity.activity, activity.activity.getString(R.string.text_reserv_duration),
                PickerDialog.TYPE_DURATION, activity.durationCallback);
    }
}
