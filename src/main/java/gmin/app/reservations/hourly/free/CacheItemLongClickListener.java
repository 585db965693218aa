/*
 * A long press on a cache item opens the activity's simple cache menu popup for that view, instead
 * of marking the item the way a tap does.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

final class CacheItemLongClickListener implements View.OnLongClickListener {

    final CsAppMl21Activity activity;

    CacheItemLongClickListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showAppointmentCacheSimpleMenuPopup(v);
        // Consuming the long press stops a plain click from also firing.
        return true;
    }
}
