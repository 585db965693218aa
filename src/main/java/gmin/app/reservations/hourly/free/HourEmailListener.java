/*
 * Gives the appointment popup's e-mail entry its own type over AppointmentEntryListener, adding no
 * behaviour of its own.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * E-mail entry of the appointment popup.
 */
final class HourEmailListener extends AppointmentEntryListener {

    HourEmailListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
