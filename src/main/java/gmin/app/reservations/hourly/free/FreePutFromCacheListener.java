package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Put-from-cache entry of the free-place popup: closes the popup and passes the entry to the activity.
 */
final class FreePutFromCacheListener implements View.OnClickListener {

    final CsAppMl21Activity activity;
    final Dialog dialog;

    FreePutFromCacheListener(CsAppMl21Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.hourPopupClickListenner(v);
    }
}
