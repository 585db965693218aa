/*
 * Same forwarding as the left arrow. onDateArrowClick decides the direction from the view it
 * receives.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * The right date arrow: the activity steps the shown date forward.
 */
final class ArrowRightListener implements View.OnClickListener {

    final CsAppMl21Activity activity;

    ArrowRightListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onDateArrowClick(v);
    }
}
