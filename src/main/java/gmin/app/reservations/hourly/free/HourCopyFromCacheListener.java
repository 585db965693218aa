/*
 * Gives the hour popup's copy-from-cache entry its own type, reusing HourEntryListener's
 * dismiss-and-forward click unchanged.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Copy-from-cache entry of the hour popup.
 */
final class HourCopyFromCacheListener extends HourEntryListener {

    HourCopyFromCacheListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
