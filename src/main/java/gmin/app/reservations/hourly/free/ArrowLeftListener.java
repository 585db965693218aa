/*
 * Passes the clicked view unchanged to onDateArrowClick; the activity tells the two arrows apart
 * by that view.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * The left date arrow: the activity steps the shown date back.
 */
final class ArrowLeftListener implements View.OnClickListener {

    final CsAppMl21Activity activity;

    ArrowLeftListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onDateArrowClick(v);
    }
}
