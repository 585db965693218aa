/*
 * Gives the appointment popup's cancel button its own type, reusing PopupCancelListener's
 * cancel-on-click unchanged.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

/**
 * Cancel button of the appointment popup.
 */
final class HourCancelListener extends PopupCancelListener {

    HourCancelListener(CsAppMl21Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
