/*
 * Shows a dialog with OK and cancel buttons and reports the press asynchronously. One shared
 * listener dismisses the dialog, then posts the clicked button's id to the caller's
 * Handler.Callback.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

/**
 * Small confirmation dialog. Its answer goes to the callback as a Message whose arg1 is the id of
 * the clicked button; R.id.ok_btn confirms.
 */
public class DeleteConfirmer {

    public static void confirm(View anchor, String text, final Handler.Callback callback, boolean cancelable) {
        final Dialog dialog = new Dialog(anchor.getContext(), R.style.custom_dialog_style);
        dialog.setContentView(R.layout.delete_confirm_dialog);
        ((TextView) dialog.findViewById(R.id.confirm_text)).setText(text);
        // With cancelable true, closing the dialog with Back sends no message, so the callback is
        // never called.
        dialog.setCancelable(cancelable);
        View.OnClickListener answer = new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = Message.obtain();
                msg.arg1 = v.getId();
                // The Handler is bound to the calling thread's looper, so the callback runs on
                // that thread after onClick returns, not inside it.
                new Handler(callback).sendMessage(msg);
            }
        };
        dialog.findViewById(R.id.ok_btn).setOnClickListener(answer);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(answer);
        dialog.show();
    }
}
