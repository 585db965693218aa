/*
 * On click, counts the checked rows without deleting anything. Only when at least one row is
 * checked does it ask for confirmation, using the activity's delete callback. With zero checked
 * rows the click does nothing.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class ServiceOkClickListener implements View.OnClickListener {
    
    final SearchServiceReservationActivity activity;
    
    ServiceOkClickListener( final SearchServiceReservationActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final View view) {
        // Passing true for onlyCount means no database change happens here; deletion waits for the
        // confirmation.
        final int numberOfSelected = RowHelper.countOrDeleteCheckedRows(activity.activity, activity.reservationDb, true);
        if (numberOfSelected > 0) {
            DeleteConfirmer.confirm(view, "?", activity.deleteCallback, false);
        }
    }
}
