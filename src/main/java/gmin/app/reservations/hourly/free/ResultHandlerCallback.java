/*
 * Handles the delete confirmation of the search screen.
 */
package gmin.app.reservations.hourly.free;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Features:
 * - deletes the checked appointments and searches again
 */
class ResultHandlerCallback implements Handler.Callback {

    final SearchReservationActivity activity;

    ResultHandlerCallback(final SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        if (msg.arg1 == R.id.ok_btn) {
            // delete the checked appointments
            RowHelper.countOrDeleteCheckedRows(activity.activity, activity.dbHelper, false);
            // Searching again rebuilds the list so removed rows disappear.
            activity.onSearchClicked((ImageView) activity.findViewById(R.id.search_btn)); // re-search
            return true;
        } else {
            // Any other answer is left unhandled and nothing is deleted.
            return false;
        }
    }
}
