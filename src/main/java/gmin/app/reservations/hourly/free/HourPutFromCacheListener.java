/*
 * Gives the hour popup's put-from-cache entry its own type, reusing HourEntryListener's
 * dismiss-and-forward click unchanged.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Put-from-cache entry of the hour popup.
 */
final class HourPutFromCacheListener extends HourEntryListener {

    HourPutFromCacheListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
