/*
 * Gives the hour popup's cancel button its own type, reusing PopupCancelListener's cancel-on-click
 * unchanged.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Cancel button of the hour popup.
 */
final class HourDialogCancelListener extends PopupCancelListener {

    HourDialogCancelListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
