/*
 * Adds nothing to HourEntryListener; it only hands the activity and popup dialog to the superclass
 * constructor.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Put-from-cache entry of the free-place popup.
 */
final class FreePutFromCacheListener extends HourEntryListener {

    FreePutFromCacheListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
