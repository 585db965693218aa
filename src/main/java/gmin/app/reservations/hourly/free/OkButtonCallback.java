/*
 * Handles the delete confirmation. On the ok id it deletes the appointment for every checked row
 * from the database, then reruns the search so the list shows only what remains.
 */
package gmin.app.reservations.hourly.free;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Features:
 * - deletes the checked appointments and searches again
 */
class OkButtonCallback implements Handler.Callback {
    
    final SearchServiceReservationActivity activity;
    
    OkButtonCallback(final SearchServiceReservationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean handleMessage(final Message msg) {
        if (msg.arg1 == R.id.ok_btn) {
            // delete the checked appointments
            RowHelper.countOrDeleteCheckedRows(activity.activity, activity.reservationDb, false);
            // countOrDeleteCheckedRows does not remove row views, so without this search the
            // deleted rows would stay on screen.
            activity.onSearchClicked((ImageView) activity.findViewById(R.id.search_btn)); // re-search
            return true;
        } else {
            // Any other id returns false, so the message is not treated as handled here.
            return false;
        }
    }
}
