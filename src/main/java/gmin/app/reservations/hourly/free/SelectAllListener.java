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
            for (int laIdx = 0; laIdx < rowListLL.getChildCount(); laIdx++) {
                if (rowListLL.getChildAt(laIdx) instanceof LinearLayout) {
                    final LinearLayout row = (LinearLayout) rowListLL.getChildAt(laIdx);
                    for (int rowIdx = 0; rowIdx < row.getChildCount(); rowIdx++) {
                        if (row.getChildAt(rowIdx) instanceof AppointmentRowView) {
                            ((AppointmentRowView) row.getChildAt(rowIdx)).setChecked(isChecked);
                        }
                    }
                }
            }
        }
    }
}
