/*
 * Handles a chosen servant id carried in msg.obj. It reads the servant's stored values, shows that
 * servant on the activity, and starts a search if the activity then holds a selected servant.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Features:
 * - trigger load and search when a new servant is selected from the list
 */
class ServiceLoadCallback implements Handler.Callback {
    
    final SearchServiceReservationActivity activity;
    
    ServiceLoadCallback(final SearchServiceReservationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean handleMessage(final Message msg) {
        // msg.obj must be a Long. Another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        final long newServantId = (Long) msg.obj;
        final ContentValues servantValues = CurrentServantStore.getServantValues(activity.getApplicationContext(), newServantId);
        // Surname and name are joined with no separator between them.
        final String servantName = servantValues.getAsString(activity.getResources().getString(R.string.tc_servant_surname))
                + servantValues.getAsString(activity.getResources().getString(R.string.tc_servant_name));
        // The servant's const id is read as an Integer and unboxed, so it must be present in the
        // stored values.
        activity.showSelectedServant(newServantId, servantValues.getAsInteger(activity.getResources().getString(R.string.tc_servant_const_id)).intValue(), servantName);
        // A selectedServantId of -1 skips the search.
        if (activity.selectedServantId != -1L) {
            activity.onSearchClicked((ImageView) activity.findViewById(R.id.search_btn));
        }
        return true;
    }
}
