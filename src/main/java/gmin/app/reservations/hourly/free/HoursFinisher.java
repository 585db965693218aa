/*
 * Runnable posted last by buildHours: it invalidates the hours layout to request a redraw, then
 * asks CsAppMl21Activity to hide its footer.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.widget.LinearLayout;

final class HoursFinisher implements Runnable {

    final LinearLayout layout;
    final Activity activity;

    HoursFinisher(LinearLayout layout, Activity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void run() {
        layout.invalidate();
        ((CsAppMl21Activity) activity).hideFooter();
    }
}
