/*
 * Lets the user pick a servant from a plain list dialog and reports the pick through a
 * Handler.Callback. The callback is called directly on the UI thread, not posted.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Shows the servants in a list; the chosen servant's id goes to the callback as a Long in
 * Message.obj.
 */
class ServiceSearchLauncher {

    static void launch(Activity activity, DatabaseHelper dbHelper, final Handler.Callback callback) {
        final IdNameMap servants = CurrentServantStore.getServants(activity);
        // ids is built from the same map as the item names, so the index of the tapped row selects
        // its id.
        final Long[] ids = servants.keySet().toArray(new Long[0]);
        new AlertDialog.Builder(activity)
                .setItems(servants.values().toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Message msg = Message.obtain();
                        msg.obj = ids[which];
                        // handleMessage runs at once, inside the dialog's click, before the dialog
                        // closes.
                        callback.handleMessage(msg);
                    }
                })
                .show();
    }
}
