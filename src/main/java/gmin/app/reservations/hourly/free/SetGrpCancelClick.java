/*
 * Leaves the ordering screen without saving. RESULT_CANCELED and finish go to the Activity held in
 * the screen's own activity field.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.view.View;

class SetGrpCancelClick implements View.OnClickListener {
    final SetGrpListPositionAct activity;

    SetGrpCancelClick(SetGrpListPositionAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.activity.finish();
    }
}
