/*
 * Gives the appointment popup's copy-to-cache entry its own type over AppointmentEntryListener,
 * adding no behaviour of its own.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Copy-to-cache entry of the appointment popup.
 */
final class HourCopyToCacheListener extends AppointmentEntryListener {

    HourCopyToCacheListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
