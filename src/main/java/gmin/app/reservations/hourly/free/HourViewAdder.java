/*
 * Runnable posted once per hour button by buildHours. It appends the button to the hours layout
 * with the shared params and then calls recomputeViewAttributes for it.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.HourButton;

final class HourViewAdder implements Runnable {

    final LinearLayout layout;
    final HourButton hourButton;
    final LinearLayout.LayoutParams params;

    HourViewAdder(LinearLayout layout, HourButton hourButton, LinearLayout.LayoutParams params) {
        this.layout = layout;
        this.hourButton = hourButton;
        this.params = params;
    }

    @Override
    public void run() {
        layout.addView(hourButton, params);
        layout.recomputeViewAttributes(hourButton);
    }
}
