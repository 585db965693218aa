/*
 * A click confirms the ordering screen and asks it to store the current order through saveOrder.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class SetGrpCheckClick implements View.OnClickListener {
    final SetGrpListPositionAct activity;

    SetGrpCheckClick(SetGrpListPositionAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.saveOrder();
    }
}
