package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the cache item popup.
 */
final class CacheCancelListener implements View.OnClickListener {

    final Dialog dialog;

    CacheCancelListener(CsAppMl21Activity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
