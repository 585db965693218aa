/*
 * Runnable that empties one day column by removing all of its child views when it runs.
 */
package gmin.app.reservations.hourly.free;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;

final class DayClearRunnable implements Runnable {

    final DayLinearLayout dayLayout;

    DayClearRunnable(DayLinearLayout dayLayout) {
        this.dayLayout = dayLayout;
    }

    @Override
    public void run() {
        dayLayout.removeAllViews();
    }
}
