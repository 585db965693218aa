/*
 * Runnable posted by HourScheduler.buildHours before any hour button. It sets the date header
 * text, then clears both the hours layout and the days_container layout, so the new day starts
 * from empty.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

final class DayHeaderUpdater implements Runnable {

    final Button button;
    final String text;
    final LinearLayout layout;
    final Activity activity;

    DayHeaderUpdater(Button button, String text, LinearLayout layout, Activity activity) {
        this.button = button;
        this.text = text;
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void run() {
        button.setText(text);
        // It is posted on the same handler before the HourViewAdder runnables, so the old hour
        // buttons are removed before the new ones are added.
        layout.removeAllViews();
        layout.invalidate();
        ((LinearLayout) activity.findViewById(R.id.days_container)).removeAllViews();
    }
}
