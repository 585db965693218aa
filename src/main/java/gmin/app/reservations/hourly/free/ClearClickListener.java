/*
 * Asks for confirmation with the text "?" only when at least one row is checked; nothing is
 * deleted in this class.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final SearchReservationActivity activity;

    ClearClickListener(final SearchReservationActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        // Passing true only counts the checked rows. With none checked, no confirmation is shown;
        // a confirmed delete is done by deleteCallback.
        final int numberOfSelected = RowHelper.countOrDeleteCheckedRows(activity.activity, activity.dbHelper, true);
        if (numberOfSelected > 0) {
            DeleteConfirmer.confirm(view, "?", activity.deleteCallback, false);
        }
    }
}
