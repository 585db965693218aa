/*
 * Opens the group ordering screen for the servant being edited, passing its id as "id" and using
 * request code 12523.
 */
package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.view.View;

class UpdateServantSetGrpClick implements View.OnClickListener {
    final UpdateServantActivity activity;

    UpdateServantSetGrpClick(UpdateServantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While servantId is -1 the click does nothing.
        if (activity.servantId != -1) {
            Intent intent = new Intent(activity.getApplicationContext(), SetGrpListPositionAct.class);
            intent.putExtra("id", activity.servantId);
            activity.startActivityForResult(intent, 12523);
        }
    }
}
