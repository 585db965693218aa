package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.widget.LinearLayout;

final class HoursFinisher implements Runnable {

    final LinearLayout hoursLayout;
    final Activity activity;

    HoursFinisher(LinearLayout hoursLayout, Activity activity) {
        this.hoursLayout = hoursLayout;
        this.activity = activity;
    }

    @Override
    public void run() {
        // This runnable is posted after all hour buttons, so it runs once the column is complete.
        hoursLayout.invalidate();
        ((CsAppMl21Activity) activity).hideFooter();
    }
}
