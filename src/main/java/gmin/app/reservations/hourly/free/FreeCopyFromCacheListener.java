/*
 * Adds nothing to HourEntryListener; it only hands the activity and popup dialog to the superclass
 * constructor.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Copy-from-cache entry of the free-place popup.
 */
final class FreeCopyFromCacheListener extends HourEntryListener {

    FreeCopyFromCacheListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
