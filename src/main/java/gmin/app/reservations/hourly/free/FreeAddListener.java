/*
 * Declares no behaviour of its own; it only passes the activity and popup dialog to
 * HourEntryListener.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Add entry of the free-place popup.
 */
final class FreeAddListener extends HourEntryListener {

    FreeAddListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
