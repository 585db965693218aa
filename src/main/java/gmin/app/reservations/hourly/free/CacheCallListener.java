/*
 * Adds nothing to AppointmentEntryListener; the activity picks the call action from the clicked
 * view.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Call entry of the cache item popup.
 */
final class CacheCallListener extends AppointmentEntryListener {

    CacheCallListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
