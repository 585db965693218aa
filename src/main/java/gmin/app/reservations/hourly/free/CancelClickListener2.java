package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * Stops adding numbers to a send in progress and leaves the screen.
 */
final class CancelClickListener2 implements View.OnClickListener {

    final MassMessageActivity2 activity;

    CancelClickListener2(final MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.sending = false;
        activity.finish();
    }
}
