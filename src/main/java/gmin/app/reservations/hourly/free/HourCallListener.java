/*
 * Gives the appointment popup's call entry its own type over AppointmentEntryListener, adding no
 * behaviour of its own.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Call entry of the appointment popup.
 */
final class HourCallListener extends AppointmentEntryListener {

    HourCallListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
