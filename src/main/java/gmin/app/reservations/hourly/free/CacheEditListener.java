/*
 * Adds nothing to AppointmentEntryListener; the activity picks the edit action from the view.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Edit entry of the cache item popup.
 */
final class CacheEditListener extends AppointmentEntryListener {

    CacheEditListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
