package gmin.app.reservations.hourly.free;

import android.view.View;

class UpdateServantItemClick implements View.OnClickListener {
    final UpdateServantActivity activity;

    UpdateServantItemClick(UpdateServantActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Same delegation as UpdateServantClick; both go to handleClick.
        this.activity.handleClick(v);
    }
}
