/*
 * Gives the appointment popup's edit entry its own type over AppointmentEntryListener, adding no
 * behaviour of its own.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Edit entry of the appointment popup.
 */
final class HourEditListener extends AppointmentEntryListener {

    HourEditListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
