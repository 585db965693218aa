/*
 * Builds a choice dialog in one of two forms and acts as the click listener for every choice in
 * it. show fills picker_ll, from the duration layout or with generated reminder buttons, and wires
 * each child to one PickerDialog. onClick turns the tapped button's tag into the Message fields,
 * closes the dialog and calls the callback directly.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog of choice buttons that answers the callback with a Message and closes.
 * TYPE_DURATION: the btn_rsvDur_* buttons; arg1 is the clicked view's id, arg2 its minutes.
 * TYPE_REMINDER (reminder and SMS reminder): "off" (-1) and the reminder codes 1 to 10; arg1 is
 * the code, obj the button text, as AddAppointmentMessageHandler reads them.
 */
class PickerDialog implements View.OnClickListener {
    static final int TYPE_DURATION = 1, TYPE_REMINDER = 2;

    final Dialog dialog;
    final int type;
    final Handler.Callback callback;

    PickerDialog(Dialog dialog, int type, Handler.Callback callback) {
        this.dialog = dialog;
        this.type = type;
        this.callback = callback;
    }

    static void show(Activity activity, String title, int type, Handler.Callback callback) {
        Dialog dialog = new Dialog(activity, R.style.custom_dialog_style);
        dialog.setContentView(R.layout.picker_dialog);
        dialog.setTitle(title);
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.picker_ll);
        // The duration buttons come from picker_duration; their tags must be numeric strings,
        // because onClick parses them.
        if (type == TYPE_DURATION)
            activity.getLayoutInflater().inflate(R.layout.picker_duration, ll, true);
        else
            for (int mode = -1; mode <= 10; mode++) {
                if (mode == 0) continue;
                Button button = new Button(activity);
                button.setText(ReminderLabels.getLabel(activity, mode));
                button.setTag("" + mode);
                ll.addView(button);
            }
        PickerDialog listener = new PickerDialog(dialog, type, callback);
        // Every direct child of picker_ll is wired, so anything placed there must be a Button with
        // a numeric tag.
        for (int i = 0; i < ll.getChildCount(); i++)
            ll.getChildAt(i).setOnClickListener(listener);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        Message msg = Message.obtain();
        // A missing or non-numeric tag makes parseInt throw.
        int value = Integer.parseInt((String) v.getTag());
        // Example: a reminder button tagged "4" gives arg1 4, while a duration button gives its
        // view id in arg1 and its tag value, say 30, in arg2.
        msg.arg1 = (type == TYPE_DURATION) ? v.getId() : value;
        msg.arg2 = value;
        msg.obj = ((Button) v).getText().toString();
        // Closed before the callback runs, so anything the callback opens is not covered by this
        // dialog.
        dialog.dismiss();
        callback.handleMessage(msg);
    }
}
