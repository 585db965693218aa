/*
 * Runnable that appends one column layout, looked up by index in a raw HashMap, to a day layout.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;
import android.widget.RelativeLayout;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;

import java.util.HashMap;

final class DayViewAdder implements Runnable {

    final int index;
    final HashMap columnLayouts;
    final int margin;
    final DayLinearLayout dayLayout;

    DayViewAdder(int index, HashMap columnLayouts, int margin, DayLinearLayout dayLayout) {
        this.index = index;
        this.columnLayouts = columnLayouts;
        this.margin = margin;
        this.dayLayout = dayLayout;
    }

    @Override
    public void run() {
        // Only the last entry (index size - 1, e.g. 3 of 4) gets right padding equal to margin.
        // The lookup boxes index to Integer, so the map's keys must be Integers.
        if (index == columnLayouts.size() - 1) {
            ((RelativeLayout) columnLayouts.get(index)).setPadding(0, 0, margin, 0);
        }
        dayLayout.addView((View) columnLayouts.get(index));
    }
}
