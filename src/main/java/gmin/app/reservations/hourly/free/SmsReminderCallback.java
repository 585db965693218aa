/*
 * Applies an SMS reminder choice to the add-appointment form: it stores the mode, relabels the
 * button and lets the activity refresh it.
 */
package gmin.app.reservations.hourly.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * The SMS reminder twin of AddAppointmentMessageHandler: arg1 is the mode and obj the button text.
 */
class SmsReminderCallback implements Handler.Callback {
    final AddAppointmentActivity activity;

    SmsReminderCallback(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null obj means nothing was chosen, so the form stays as it was; the message counts as
        // handled either way.
        if (msg.obj != null) {
            activity.smsReminderMode = msg.arg1;
            ((Button) activity.findViewById(R.id.rsv_sms_rmdmins_btn)).setText((String) msg.obj);
            activity.updateSmsReminderButton();
        }
        return true;
    }
}
