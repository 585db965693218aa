/*
 * Declares no behaviour of its own; it only passes the activity and popup dialog to
 * PopupCancelListener.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Cancel button of the free-place popup.
 */
final class FreeCancelListener extends PopupCancelListener {

    FreeCancelListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
