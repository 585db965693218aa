/*
 * Plain AppointmentEntryListener; the activity recognises the move-to-hour entry by its view.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Move-to-hour entry of the cache item popup.
 */
final class CacheMoveToHourListener extends AppointmentEntryListener {

    CacheMoveToHourListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
