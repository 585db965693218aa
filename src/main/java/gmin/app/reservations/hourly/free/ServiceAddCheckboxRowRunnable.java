/*
 * Appends one prepared row layout, with its layout params, to the checkbox row list cb_rows_ll of
 * the service search screen when run. This lets rows built elsewhere be added by posting to the UI
 * thread.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

class ServiceAddCheckboxRowRunnable implements Runnable {

    private final LinearLayout.LayoutParams params;

    private final LinearLayout layout;

    final SearchServiceReservationActivity activity;

    ServiceAddCheckboxRowRunnable(final SearchServiceReservationActivity activity, final LinearLayout layout,
                                             final LinearLayout.LayoutParams params) {
        this.activity = activity;
        this.layout = layout;
        this.params = params;
    }

    /**
     * addView is called on whatever list is attached when this runs, so rows posted after a clear
     * land in the emptied list.
     */
    public void run() {
        ((LinearLayout) activity.activity.findViewById(R.id.cb_rows_ll)).addView(layout, params);
    }
}
