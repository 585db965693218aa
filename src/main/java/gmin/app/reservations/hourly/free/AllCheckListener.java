/*
 * Pushes the all-box's new state down to every AppointmentRowView found one level inside each row
 * of cb_rows_ll. Other child views in a row are skipped.
 */
package gmin.app.reservations.hourly.free;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Sets every row to the all-box state; each row's own listener recounts. Does nothing while
 * updatesEnabled is false, so resetting the all-box in code leaves the rows as they are.
 */
final class AllCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MassMessageActivity2 activity;

    AllCheckListener(final MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (!activity.updatesEnabled) {
            return;
        }

        final LinearLayout rowListLL = (LinearLayout) activity.findViewById(R.id.cb_rows_ll);

        // Each row is a LinearLayout, and only its AppointmentRowView children are touched. Every
        // box whose state really changes fires its own listener, so the recount runs once per
        // changed box, not once for the whole pass.
        for (int i = 0; i < rowListLL.getChildCount(); i++) {
            final LinearLayout row = (LinearLayout) rowListLL.getChildAt(i);

            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof AppointmentRowView) {
                    ((AppointmentRowView) row.getChildAt(j)).setChecked(isChecked);
                }
            }
        }
    }
}
