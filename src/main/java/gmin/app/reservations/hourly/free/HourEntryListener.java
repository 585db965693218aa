/*
 * Shared click behaviour for hour popup entries: the popup closes, then the clicked view goes to
 * the activity's onHourMenuClick, whose id tells which entry was chosen.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.view.View;

/**
 * Entry of an hour or free-place popup: closes the popup and passes the entry to the activity.
 */
class HourEntryListener implements View.OnClickListener {

    final CsAppMl21Activity activity;
    final Dialog dialog;

    HourEntryListener(CsAppMl21Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means whatever onHourMenuClick opens next appears with this popup
        // already closed.
        dialog.dismiss();
        activity.onHourMenuClick(v);
    }
}
