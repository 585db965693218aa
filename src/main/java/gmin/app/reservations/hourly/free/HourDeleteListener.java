/*
 * Gives the appointment popup's delete entry its own type over AppointmentEntryListener, adding no
 * behaviour of its own.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Delete entry of the appointment popup.
 */
final class HourDeleteListener extends AppointmentEntryListener {

    HourDeleteListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
