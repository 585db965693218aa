/*
 * Plain AppointmentEntryListener; the delete itself waits for the confirmation handled by
 * CacheDeleteCallback.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Delete entry of the cache item popup.
 */
final class CacheDeleteListener extends AppointmentEntryListener {

    CacheDeleteListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
