/*
 * Adds nothing to AppointmentEntryListener; the activity picks the SMS action from the view.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * SMS entry of the cache item popup.
 */
final class CacheSmsListener extends AppointmentEntryListener {

    CacheSmsListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
