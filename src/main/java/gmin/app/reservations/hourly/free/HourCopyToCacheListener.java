package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Copy-to-cache entry of the appointment popup: closes the popup and passes the entry to the activity.
 */
final class HourCopyToCacheListener implements View.OnClickListener {

    final CsAppMl21Activity activity;
    final Dialog dialog;

    HourCopyToCacheListener(CsAppMl21Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.appointmentMenuPopupListenner(v);
    }
}
