package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the appointment popup.
 */
final class HourCancelListener implements View.OnClickListener {

    final Dialog dialog;

    HourCancelListener(CsAppMl21Activity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
