/*
 * Moves the mass message screen to its next filter by calling the loader for that mode.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * Switches to the next mode in turn: customer group, servant in a date range, appointment in a
 * date range, and back to customer group.
 */
final class ModeClickListener implements View.OnClickListener {

    final MassMessageActivity2 activity;

    ModeClickListener(final MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Modes are compared by value against the activity's own fields; any mode that is neither
        // group nor servant falls through to reloading groups.
        if (activity.filterMode == activity.filterGroup) {
            activity.loadServantRows();
        } else if (activity.filterMode == activity.filterServant) {
            activity.loadAppointmentRows();
        } else {
            activity.loadGroupRows();
        }
    }
}
