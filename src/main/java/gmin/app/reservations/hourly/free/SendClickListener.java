/*
 * Runs sendMessages off the UI thread when the send button is clicked, then hands its return value
 * and the status stored by SentStatusReceiver back through a Handler that delivers on the UI
 * thread.
 */
package gmin.app.reservations.hourly.free;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Sends the message on a thread of its own: sendMessages waits for the "SMS_SENT" broadcast,
 * which arrives on the UI thread. The outcome goes to messageCallback on the UI thread; arg1 is
 * what sendMessages returned and obj the sent status (null when none arrived).
 */
final class SendClickListener implements View.OnClickListener {

    final MassMessageActivity2 activity;

    SendClickListener(final MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The Handler is created here on the UI thread so that it delivers to messageCallback on
        // that thread's looper; a Handler made inside the worker thread would have no looper.
        final Handler resultHandler = new Handler(activity.messageCallback);

        new Thread(new Runnable() {
            public void run() {
                final Message msg = resultHandler.obtainMessage();
                msg.arg1 = activity.sendMessages();
                // This is read only after sendMessages returns, so it holds whatever the receiver
                // stored during the send.
                msg.obj = activity.sendResult;
                resultHandler.sendMessage(msg);
            }
        }).start();
    }
}
