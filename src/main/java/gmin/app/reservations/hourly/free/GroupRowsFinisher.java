/*
 * Runnable that only switches allCboxRow_ll to VISIBLE; when it runs relative to the row posters
 * depends on the order they are posted in.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * Posted after the last row: shows the all-box row once the list is complete.
 */
class GroupRowsFinisher implements Runnable {

    final MassMessageActivity2 activity;

    GroupRowsFinisher(final MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.allCboxRow_ll).setVisibility(View.VISIBLE);
    }
}
