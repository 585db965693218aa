/*
 * Click handler for the date button; it discards the activity's managed dialog 3 and shows it
 * again, so that dialog is built anew on every press.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * The date button opens the date picker (dialog 3). The old picker is removed first, so it opens
 * on the date shown now.
 */
final class DateButtonListener implements View.OnClickListener {

    final CsAppMl21Activity activity;

    DateButtonListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.removeDialog(3);
        activity.showDialog(3);
    }
}
