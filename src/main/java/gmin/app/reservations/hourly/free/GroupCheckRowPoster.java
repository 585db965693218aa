/*
 * Runnable that adds a prepared label row to text_rows_ll with the activity's shared
 * buttonMarginParams.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

/**
 * Appends one label row to text_rows_ll, beside the check box that GroupRowPoster adds.
 */
class GroupCheckRowPoster implements Runnable {

    final MassMessageActivity2 activity;
    final LinearLayout layout;

    GroupCheckRowPoster(final MassMessageActivity2 activity, final LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    /**
     * The row must not already have a parent, or addView throws IllegalStateException, so running
     * the same instance twice fails.
     */
    @Override
    public void run() {
        ((LinearLayout) activity.findViewById(R.id.text_rows_ll)).addView(layout, activity.buttonMarginParams);
    }
}
