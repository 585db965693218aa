/*
 * Any check or uncheck on a box it listens to makes the selection screen recompute its totals. The
 * new state itself is ignored.
 */
package gmin.app.reservations.hourly.free;

import android.widget.CompoundButton;

class ServiceSelectCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ServiceSelectAct activity;

    ServiceSelectCheckedListener(ServiceSelectAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.updateTotals();
    }
}
