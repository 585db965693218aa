/*
 * Shared cancel button for popups: the popup is cancelled, not dismissed.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of a popup: cancels the popup.
 */
class PopupCancelListener implements View.OnClickListener {

    final CsAppMl21Activity activity;
    final Dialog dialog;

    PopupCancelListener(CsAppMl21Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Unlike dismiss, cancel also runs any cancel listener set on the dialog.
        dialog.cancel();
    }
}
