/*
 * Gives the hour popup's add entry its own type, reusing HourEntryListener's dismiss-and-forward
 * click unchanged.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Add entry of the hour popup.
 */
final class HourAddListener extends HourEntryListener {

    HourAddListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
