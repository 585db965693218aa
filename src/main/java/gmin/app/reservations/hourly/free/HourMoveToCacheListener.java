/*
 * Gives the appointment popup's move-to-cache entry its own type over AppointmentEntryListener,
 * adding no behaviour of its own.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Move-to-cache entry of the appointment popup.
 */
final class HourMoveToCacheListener extends AppointmentEntryListener {

    HourMoveToCacheListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
