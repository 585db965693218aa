/*
 * A click reloads the ordering screen's list through refreshList.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class SetGrpRefreshClick implements View.OnClickListener {
    final SetGrpListPositionAct activity;

    SetGrpRefreshClick(SetGrpListPositionAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.refreshList();
    }
}
