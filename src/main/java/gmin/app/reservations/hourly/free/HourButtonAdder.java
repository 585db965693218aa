/*
 * Runnable that, in one queued step, adds an hour button to the hours layout and a day column to
 * the days layout, so the hour list and the columns grow together.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;
import gmin.app.reservations.hr.free.shape.TimeSlotButton;

final class HourButtonAdder implements Runnable {

    final LinearLayout hoursLayout;
    final TimeSlotButton hourButton;
    final LinearLayout.LayoutParams buttonParams;
    final LinearLayout daysLayout;
    final DayLinearLayout dayLayout;

    HourButtonAdder(LinearLayout hoursLayout, TimeSlotButton hourButton, LinearLayout.LayoutParams buttonParams, LinearLayout daysLayout, DayLinearLayout dayLayout) {
        this.hoursLayout = hoursLayout;
        this.hourButton = hourButton;
        this.buttonParams = buttonParams;
        this.daysLayout = daysLayout;
        this.dayLayout = dayLayout;
    }

    @Override
    public void run() {
        hoursLayout.addView(hourButton, buttonParams);
        // The day column is added with its own layout params, not buttonParams, and only after the
        // button.
        daysLayout.addView(dayLayout);
    }
}
