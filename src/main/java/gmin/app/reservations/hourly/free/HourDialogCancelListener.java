package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the hour popup.
 */
final class HourDialogCancelListener implements View.OnClickListener {

    final Dialog dialog;

    HourDialogCancelListener(CsAppMl21Activity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
