/*
 * Long-press handler for hour buttons that asks CsAppMl21Activity to show the hour popup for the
 * pressed button.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.view.View;

final class HourLongClickListener implements View.OnLongClickListener {

    final Activity owner;

    HourLongClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        ((CsAppMl21Activity) owner).showHourPopup(v);
        // Returning false leaves the long press unconsumed, so HourClickListener also runs when
        // the finger lifts.
        return false;
    }
}
