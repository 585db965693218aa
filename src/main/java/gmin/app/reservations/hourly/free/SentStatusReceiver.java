/*
 * Stores the result code of each received broadcast in the activity's sendResult, where the worker
 * thread of SendClickListener reads it once sendMessages returns.
 */
package gmin.app.reservations.hourly.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the result code of an "SMS_SENT" broadcast as the status of the current send.
 */
final class SentStatusReceiver extends BroadcastReceiver {

    final MassMessageActivity2 activity;

    SentStatusReceiver(final MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // getResultCode is the code the sender set; when several broadcasts arrive, the last one
        // wins.
        activity.sendResult = getResultCode();
    }
}
