package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Call entry of the cache item popup: closes the popup and passes the entry to the activity.
 */
final class CacheCallListener implements View.OnClickListener {

    final CsAppMl21Activity activity;
    final Dialog dialog;

    CacheCallListener(CsAppMl21Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.appointmentMenuPopupListenner(v);
    }
}
