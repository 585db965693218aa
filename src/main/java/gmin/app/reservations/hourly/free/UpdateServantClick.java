/*
 * Passes every click on a view it is attached to, with the view itself, to the servant editor's
 * handleClick.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class UpdateServantClick implements View.OnClickListener {
    final UpdateServantActivity activity;

    UpdateServantClick(UpdateServantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleClick(v);
    }
}
