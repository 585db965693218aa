/*
 * Adds nothing to AppointmentEntryListener; the activity picks the e-mail action from the view.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * E-mail entry of the cache item popup.
 */
final class CacheEmailListener extends AppointmentEntryListener {

    CacheEmailListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
