/*
 * Runnable that removes every child from the hours layout and then from the days layout in one
 * queued step, so no other runnable on the same handler runs between the two clears.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

final class LayoutsClearer implements Runnable {

    final LinearLayout hoursLayout;
    final LinearLayout daysLayout;

    LayoutsClearer(LinearLayout hoursLayout, LinearLayout daysLayout) {
        this.hoursLayout = hoursLayout;
        this.daysLayout = daysLayout;
    }

    @Override
    public void run() {
        hoursLayout.removeAllViews();
        daysLayout.removeAllViews();
    }
}
