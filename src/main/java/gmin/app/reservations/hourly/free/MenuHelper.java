/*
 * Builds and shows the main options dialog from main_options_dialog. Every direct child of
 * options_list shares one listener that closes the dialog and posts a Message carrying the clicked
 * view's id to the callback.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * The main screen's options popup. A tapped entry closes it and goes to the callback as a Message
 * whose arg1 is the entry's id.
 */
class MenuHelper {

    static void setupMenu(Button anchor, String title, final Handler.Callback callback) {
        final Dialog dialog = new Dialog(anchor.getContext(), R.style.custom_dialog_style);
        dialog.setContentView(R.layout.main_options_dialog);
        dialog.setTitle(title);
        dialog.setCancelable(true);
        View.OnClickListener choice = new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = Message.obtain();
                msg.arg1 = v.getId();
                // Sending through a new Handler queues the message on the current thread's looper,
                // so the callback runs after this click returns rather than inside it.
                new Handler(callback).sendMessage(msg);
            }
        };
        ViewGroup entries = (ViewGroup) dialog.findViewById(R.id.options_list);
        // Only direct children get the listener; views nested deeper inside options_list are left
        // unwired.
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(choice);
        }
        dialog.show();
    }
}
