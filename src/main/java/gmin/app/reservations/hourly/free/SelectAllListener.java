package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Sets every appointment row to the select-all state. It scans one level into each LinearLayout
 * child of cb_rows_ll, the same layout countOrDeleteCheckedRows reads, and skips other child types.
 */
final class SelectAllListener implements CompoundButton.OnCheckedChangeListener {

    final Activity activity;

    SelectAllListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // A null activity makes this a no-op.
        if (activity != null) {
            final LinearLayout rowListLL = (LinearLayout) activity.findViewById(R.id.cb_rows_ll);
            // list includes LLs of different types
            for (int rowIdx = 0; rowIdx < rowListLL.getChildCount(); rowIdx++) {
                if (rowListLL.getChildAt(rowIdx) instanceof LinearLayout) {
                    final LinearLayout row = (LinearLayout) rowListLL.getChildAt(rowIdx);
                    for (int childIdx = 0; childIdx < row.getChildCount(); childIdx++) {
                        if (row.getChildAt(childIdx) instanceof AppointmentRowView) {
                            ((AppointmentRowView) row.getChildAt(childIdx)).setChecked(isChecked);
                        }
                    }
                }
            }
        }
    }
}
