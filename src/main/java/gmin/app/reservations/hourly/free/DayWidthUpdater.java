/*
 * Runnable that applies layout params to a day column and sets its header button to the given
 * pixel width in one queued step, so the column and its header change together.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;
import gmin.app.reservations.hr.free.shape.TimeSlotButton;

final class DayWidthUpdater implements Runnable {

    final DayLinearLayout dayLayout;
    final LinearLayout.LayoutParams dayParams;
    final TimeSlotButton dayButton;
    final int dayWidth;

    DayWidthUpdater(DayLinearLayout dayLayout, LinearLayout.LayoutParams dayParams, TimeSlotButton dayButton, int dayWidth) {
        this.dayLayout = dayLayout;
        this.dayParams = dayParams;
        this.dayButton = dayButton;
        this.dayWidth = dayWidth;
    }

    @Override
    public void run() {
        dayLayout.setLayoutParams(dayParams);
        dayButton.setWidth(dayWidth);
    }
}
