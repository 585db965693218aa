/*
 * Runnable that adds one prepared check-box row to cb_rows_ll using the activity's shared
 * buttonParams; the row view must not already have a parent.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

/**
 * Appends one row holding the row's check box to cb_rows_ll, at the height of its label row.
 */
class GroupRowPoster implements Runnable {

    final MassMessageActivity2 activity;
    final LinearLayout layout;

    GroupRowPoster(final MassMessageActivity2 activity, final LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        ((LinearLayout) activity.findViewById(R.id.cb_rows_ll)).addView(layout, activity.buttonParams);
    }
}
