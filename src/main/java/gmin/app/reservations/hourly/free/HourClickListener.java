/*
 * Click handler for hour buttons that passes the tapped view to CsAppMl21Activity.selectHour; the
 * owner must be that activity, or the cast throws.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.view.View;

final class HourClickListener implements View.OnClickListener {

    final Activity owner;

    HourClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((CsAppMl21Activity) owner).selectHour(v);
    }
}
