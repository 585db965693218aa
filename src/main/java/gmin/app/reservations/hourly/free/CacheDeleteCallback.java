/*
 * Relies on the static CsAppMl21Activity.selectedView, which must hold the chosen cache item's
 * AppointmentButton when the answer arrives. Any other arg1 returns false and changes nothing.
 */
package gmin.app.reservations.hourly.free;

import android.os.Handler;
import android.os.Message;

/**
 * Answer of the delete confirmation for a cache item: OK deletes the chosen appointment and
 * rebuilds the cache row.
 */
final class CacheDeleteCallback implements Handler.Callback {

    final CsAppMl21Activity activity;

    CacheDeleteCallback(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 != R.id.ok_btn) {
            return false;
        }
        activity.deleteAppointment(((AppointmentButton) CsAppMl21Activity.selectedView).getAppointmentId());
        // The cache row is rebuilt after the delete so the removed item's button disappears.
        activity.refreshCache(activity);
        return true;
    }
}
