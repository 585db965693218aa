/*
 * Handles the search options popup: the from and to entries open a date picker at that bound, the
 * delete entry toggles delete mode, and the save entry writes the typed customer's appointments in
 * the range to an HTML file.
 */
package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.report.ReportWriter;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Features:
 * - handle a click on any option
 */
class SearchStateCallback implements Handler.Callback {

    final SearchReservationActivity activity;

    SearchStateCallback(final SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // arg1 holds the clicked option's view id.
        switch (msg.arg1) {
            case R.id.srch_opt_from:
            case R.id.srch_opt_to:
                // The picker starts at the bound it sets; onActivityResult reads pendingOptionId.
                SearchReservationActivity.pendingOptionId = msg.arg1;
                // Example: choosing from passes fromDate's year, zero-based month and day as y, m
                // and d.
                final Calendar bound = (msg.arg1 == R.id.srch_opt_from) ? SearchReservationActivity.fromDate : SearchReservationActivity.toDate;
                final Intent intent = new Intent(activity.getApplicationContext(), DatePickerAct.class);
                intent.putExtra("y", bound.get(Calendar.YEAR));
                intent.putExtra("m", bound.get(Calendar.MONTH));
                intent.putExtra("d", bound.get(Calendar.DAY_OF_MONTH));
                // Started with the search screen's request code.
                activity.startActivityForResult(intent, activity.getApplicationContext().getResources()
                        .getInteger(R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID));
                break;

            case R.id.srch_opt_del:
                // Delete mode is toggled only when there are result rows to select.
                if (((LinearLayout) activity.activity.findViewById(R.id.cb_rows_ll)).getChildCount() > 0) {
                    RowHelper.toggleDeleteMode(activity.activity);
                }
                break;

            // Saves the typed customer's appointments as Name-YYYYMMDD-YYYYMMDD.html under the
            // backup path. A name that matches no customer saves nothing.
            case R.id.srch_opt_save:
                // The typed name is trimmed and compared with each trimmed stored name, case and
                // inner spaces included.
                final String customerName = activity.customerEdit.getText().toString().trim();
                for (final Map.Entry<Long, String> entry : activity.userNames.entrySet()) {
                    if (customerName.equals(entry.getValue().trim())) {
                        // The report covers the current from and to dates; spaces in the name
                        // become underscores in the file name, so "A B" gives "A_B-".
                        ReportWriter.writeCustomerReport(activity.activity, activity.dbHelper, entry.getKey(),
                                SearchReservationActivity.fromDate, SearchReservationActivity.toDate,
                                activity.settings.getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path)),
                                customerName.replace(" ", "_")
                                        + "-" + String.format(Locale.getDefault(), "%tY%tm%td", SearchReservationActivity.fromDate,
                                                SearchReservationActivity.fromDate, SearchReservationActivity.fromDate)
                                        + "-" + String.format(Locale.getDefault(), "%tY%tm%td", SearchReservationActivity.toDate,
                                                SearchReservationActivity.toDate, SearchReservationActivity.toDate)
                                        + ".html");
                        // Stops at the first matching name, so with duplicate names only the first
                        // entry in the map's order is saved.
                        break;
                    }
                }
                break;

            default:
                break;
        }
        // Every id, known or not, is reported as handled.
        return true;
    }
}
