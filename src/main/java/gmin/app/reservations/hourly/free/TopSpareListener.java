/*
 * Calls onCreateOptionsMenu directly with a null menu, so the activity's override has to build its
 * popup without touching the Menu argument.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * The button above the hour column opens the options popup, as the menu key does.
 */
final class TopSpareListener implements View.OnClickListener {

    final CsAppMl21Activity activity;

    TopSpareListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCreateOptionsMenu(null);
    }
}
