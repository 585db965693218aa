package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Add entry of the hour popup: closes the popup and passes the entry to the activity.
 */
final class HourAddListener implements View.OnClickListener {

    final CsAppMl21Activity activity;
    final Dialog dialog;

    HourAddListener(CsAppMl21Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.hourPopupClickListenner(v);
    }
}
