/*
 * Plain AppointmentEntryListener; the activity recognises the copy-to-hour entry by its view.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Copy-to-hour entry of the cache item popup.
 */
final class CacheCopyToHourListener extends AppointmentEntryListener {

    CacheCopyToHourListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
