/*
 * Turns the send result into a long toast: a nonzero arg1 means nothing was sent, RESULT_OK in obj
 * means success, and anything else is reported as a failure.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Reports the outcome of a send that SendClickListener started.
 */
final class MessageCallback implements Handler.Callback {

    final MassMessageActivity2 activity;

    MessageCallback(final MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        int textId = R.string.text_failed;

        // A nonzero arg1 wins over obj, so nothing-to-send is shown even when obj holds a result.
        if (msg.arg1 != 0) {
            textId = R.string.text_msgNothingToSend;
        } else if (msg.obj != null && (Integer) msg.obj == Activity.RESULT_OK) {
            textId = R.string.text_msgSent;
        }

        Toast.makeText(activity, textId, Toast.LENGTH_LONG).show();
        return true;
    }
}
