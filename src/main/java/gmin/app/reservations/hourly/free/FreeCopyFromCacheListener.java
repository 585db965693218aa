package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Copy-from-cache entry of the free-place popup: closes the popup and passes the entry to the activity.
 */
final class FreeCopyFromCacheListener implements View.OnClickListener {

    final CsAppMl21Activity activity;
    final Dialog dialog;

    FreeCopyFromCacheListener(CsAppMl21Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.hourPopupClickListenner(v);
    }
}
