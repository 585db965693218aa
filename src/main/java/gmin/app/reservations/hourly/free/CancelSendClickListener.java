/*
 * Sets the shared sending flag to false and finishes the activity. The flag is cleared first, so
 * it is already false while the screen closes.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * Stops adding numbers to a send in progress and leaves the screen.
 */
final class CancelSendClickListener implements View.OnClickListener {

    final MassMessageActivity2 activity;

    CancelSendClickListener(final MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.sending = false;
        activity.finish();
    }
}
