/*
 * Gives the appointment popup's SMS entry its own type over AppointmentEntryListener, adding no
 * behaviour of its own.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * SMS entry of the appointment popup.
 */
final class HourSmsListener extends AppointmentEntryListener {

    HourSmsListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
