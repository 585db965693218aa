package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

final class DayHeaderUpdater implements Runnable {

    final Button button;
    final String text;
    final LinearLayout hoursLayout;
    final Activity activity;

    DayHeaderUpdater(Button button, String text, LinearLayout hoursLayout, Activity activity) {
        this.button = button;
        this.text = text;
        this.hoursLayout = hoursLayout;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Sets the date header and empties both the hour and day containers, so the new date
        // starts from a blank view.
        button.setText(text);
        hoursLayout.removeAllViews();
        hoursLayout.invalidate();
        ((LinearLayout) activity.findViewById(R.id.days_container)).removeAllViews();
    }
}
