/*
 * Empties the checkbox rows and the text rows of the reservation search screen, then hides the
 * checkbox list. Because it is a Runnable, the clearing can be posted to a UI handler.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;
import android.widget.LinearLayout;

class ClearSearchRowsRunnable implements Runnable {

    final SearchReservationActivity activity;

    ClearSearchRowsRunnable(final SearchReservationActivity activity) {
        this.activity = activity;
    }

    /**
     * Hiding cb_rows_ll here as well means delete mode's row list stays hidden until it is toggled
     * on again.
     */
    public void run() {
        ((LinearLayout) activity.activity.findViewById(R.id.cb_rows_ll)).removeAllViews();
        ((LinearLayout) activity.activity.findViewById(R.id.text_rows_ll)).removeAllViews();
        ((LinearLayout) activity.activity.findViewById(R.id.cb_rows_ll)).setVisibility(View.GONE);
    }
}
