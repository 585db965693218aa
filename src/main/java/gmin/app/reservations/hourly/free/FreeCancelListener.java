package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the free-place popup.
 */
final class FreeCancelListener implements View.OnClickListener {

    final Dialog dialog;

    FreeCancelListener(CsAppMl21Activity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
