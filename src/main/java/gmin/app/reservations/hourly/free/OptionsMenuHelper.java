/*
 * Shows the search options dialog from search_options_dialog, labels its from and to buttons with
 * the given range texts, and wires the four option buttons to one listener.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

/**
 * The search screens' options popup: from date, to date, delete mode and save. A click closes the
 * popup and hands the option's view id to the callback in Message.arg1.
 */
public class OptionsMenuHelper {

    public static void showOptionsMenu(View anchor, String title, final Handler.Callback callback, String fromText, String toText) {
        final Dialog dialog = new Dialog(anchor.getContext(), R.style.custom_dialog_style);
        dialog.setContentView(R.layout.search_options_dialog);
        dialog.setTitle(title);
        dialog.setCancelable(true);

        ((Button) dialog.findViewById(R.id.srch_opt_from)).setText(dialog.getContext().getString(R.string.text_srch_opt_from) + " " + fromText);
        ((Button) dialog.findViewById(R.id.srch_opt_to)).setText(dialog.getContext().getString(R.string.text_srch_opt_to) + " " + toText);

        // Unlike MenuHelper, the callback runs directly inside the click, after the dialog is
        // dismissed, with no message queue in between.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Message msg = Message.obtain();
                msg.arg1 = v.getId();
                callback.handleMessage(msg);
            }
        };
        // Only these four ids are wired; any other view in the layout does nothing.
        dialog.findViewById(R.id.srch_opt_from).setOnClickListener(listener);
        dialog.findViewById(R.id.srch_opt_to).setOnClickListener(listener);
        dialog.findViewById(R.id.srch_opt_del).setOnClickListener(listener);
        dialog.findViewById(R.id.srch_opt_save).setOnClickListener(listener);
        dialog.show();
    }
}
