/*
 * Adds nothing to PopupCancelListener; the cache popup just uses it under its own name.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Cancel button of the cache item popup.
 */
final class CacheCancelListener extends PopupCancelListener {

    CacheCancelListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
