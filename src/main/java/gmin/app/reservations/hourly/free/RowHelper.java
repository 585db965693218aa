/*
 * Static helpers shared by the search screens. They count or delete checked appointment rows, show
 * a message dialog that closes itself, wire up select-all, style dialog titles and toggle delete
 * mode. Rows are found by scanning each LinearLayout child of cb_rows_ll one level deep for
 * AppointmentRowView children.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * Features:
 * - helper code to manage row Views
 */
public class RowHelper {

    /**
     * Returns the number of checked appointment rows. When onlyCount is false and dbHelper is not
     * null, it also deletes each checked row's appointment from the database by id. Row views are
     * not removed. For example, with two rows checked and onlyCount true it returns 2 and changes
     * nothing.
     */
    static int countOrDeleteCheckedRows(final Activity activity, final DatabaseHelper dbHelper, final boolean onlyCount) {
        int numberOfSelected = 0;
        // list includes LLs of different types
        final LinearLayout rowListLL = (LinearLayout) activity.findViewById(R.id.cb_rows_ll);
        for (int laIdx = 0; laIdx < rowListLL.getChildCount(); laIdx++) {
            if (rowListLL.getChildAt(laIdx) instanceof LinearLayout) {
                final LinearLayout row = (LinearLayout) rowListLL.getChildAt(laIdx);
                for (int rowIdx = 0; rowIdx < row.getChildCount(); rowIdx++) {
                    if (row.getChildAt(rowIdx) instanceof AppointmentRowView) {
                        if (((AppointmentRowView) row.getChildAt(rowIdx)).isChecked()) {
                            // count selection
                            numberOfSelected++;

                            // With a null dbHelper the checked rows are only counted, even when
                            // onlyCount is false.
                            if (!onlyCount && dbHelper != null) {
                                // delete appointment
                                AppointmentTable.deleteAppointmentById(((AppointmentRowView) row.getChildAt(rowIdx))
                                        .getAppointmentId(), activity, dbHelper);
                            }
                        }
                    }
                }
            }
        }
        return numberOfSelected;
    }

    /**
     * create a generic message dialog
     */
    public static Dialog showMessageDialog(final Context context, final String title, final String message) {
        // The dialog is built from the tmessage layout, and the message text goes into its
        // alert_text1 view.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog_style);
        dialog.setContentView(R.layout.tmessage);
        dialog.setTitle(title);
        ((TextView) dialog.findViewById(R.id.alert_text1)).setText(message);
        applyDialogTextStyle(dialog);
        // The dialog is not cancelable, so the user cannot close it; only the delayed cancel below
        // closes it.
        dialog.setCancelable(false);
        dialog.show();
        // display message for a fixed amount of time, 1.8 s
        new Handler().postDelayed(new DialogDismissRunnable(dialog), 1800L);
        return dialog;
    }

    /**
     * set the select all listener
     */
    static void setupAllCheckBox(final Activity activity) {
        ((CheckBox) activity.findViewById(R.id.all_cb)).setOnCheckedChangeListener(new SelectAllListener(activity));
    }

    /**
     * apply the menu item style to the dialog title
     */
    public static void applyDialogTextStyle(Dialog dialog) {
        // Below API 23 (M) the setTextAppearance overload that takes a Context is used; from API
        // 23 on, the single-argument overload is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ((TextView) dialog.findViewById(android.R.id.title))
                    .setTextAppearance(dialog.getContext(), R.style.dialog_menu_item_style);
        } else {
            ((TextView) dialog.findViewById(android.R.id.title)).setTextAppearance(R.style.dialog_menu_item_style);
        }
    }

    /**
     * toggle delete mode
     */
    static void toggleDeleteMode(final Activity activity) {
        // The visibility of the select-all row decides the current mode. All three views switch
        // together so they stay in step.
        if (((RelativeLayout) activity.findViewById(R.id.allCboxRow_ll)).getVisibility() == View.VISIBLE) {
            // exit delete mode
            ((RelativeLayout) activity.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);
            ((LinearLayout) activity.findViewById(R.id.cb_rows_ll)).setVisibility(View.GONE);
            ((ImageButton) activity.findViewById(R.id.delBtn_btn)).setVisibility(View.GONE);
        } else {
            // enter delete mode
            ((RelativeLayout) activity.findViewById(R.id.allCboxRow_ll)).setVisibility(View.VISIBLE);
            ((LinearLayout) activity.findViewById(R.id.cb_rows_ll)).setVisibility(View.VISIBLE);
            ((ImageButton) activity.findViewById(R.id.delBtn_btn)).setVisibility(View.VISIBLE);
        }
    }

}
