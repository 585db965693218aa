/*
 * Dispatches option-menu picks by the id in msg.arg1. The from and to options open a date picker
 * seeded with the current date, delete toggles delete mode, and save writes a report for the
 * selected servant and date range. The from and to dates and pendingOptionId are static fields of
 * SearchServiceReservationActivity, so they are shared by every instance.
 */
package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.report.ReportWriter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Features:
 * - handle a click on any option
 */
class ServiceOptionsCallback implements Handler.Callback {
    
    final SearchServiceReservationActivity activity;
    
    ServiceOptionsCallback(final SearchServiceReservationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.arg1) {
            case R.id.srch_opt_from:
                // set from date
                SearchServiceReservationActivity.pendingOptionId = msg.arg1;
                final Intent intforFrom = new Intent(activity.getApplicationContext(), DatePickerAct.class);
                // The month is Calendar.MONTH, which is zero-based, so January is sent as 0.
                intforFrom.putExtra("y", SearchServiceReservationActivity.fromDate.get(Calendar.YEAR));
                intforFrom.putExtra("m", SearchServiceReservationActivity.fromDate.get(Calendar.MONTH));
                intforFrom.putExtra("d", SearchServiceReservationActivity.fromDate.get(Calendar.DAY_OF_MONTH));
                // Both date options use the same request code; only pendingOptionId differs
                // between them.
                activity.startActivityForResult(intforFrom, activity.getApplicationContext().getResources()
                        .getInteger(R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID));
                break;
            
            case R.id.srch_opt_to:
                // set to date
                SearchServiceReservationActivity.pendingOptionId = msg.arg1;
                final Intent intforTo = new Intent(activity.getApplicationContext(), DatePickerAct.class);
                intforTo.putExtra("y", SearchServiceReservationActivity.toDate.get(Calendar.YEAR));
                intforTo.putExtra("m", SearchServiceReservationActivity.toDate.get(Calendar.MONTH));
                intforTo.putExtra("d", SearchServiceReservationActivity.toDate.get(Calendar.DAY_OF_MONTH));
                activity.startActivityForResult(intforTo, activity.getApplicationContext().getResources()
                        .getInteger(R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID));
                break;
            
            case R.id.srch_opt_del:
                // Delete mode is toggled only when cb_rows_ll has rows. With an empty list this
                // option does nothing.
                if (((LinearLayout) activity.activity.findViewById(R.id.cb_rows_ll)).getChildCount() > 0) {
                    RowHelper.toggleDeleteMode(activity.activity);
                }
                break;
            
            // The file name is the servant button text with spaces turned into underscores, then
            // the from and to dates as four-digit year, month and day, joined by hyphens and
            // ending in .html. For example, a button text of "A B" gives A_B-<from>-<to>.html.
            case R.id.srch_opt_save:
                // save the results as an HTML report under the backup path
                ReportWriter.writeServantReport(activity.activity, activity.reservationDb, activity.selectedServantId,
                        SearchServiceReservationActivity.fromDate, SearchServiceReservationActivity.toDate,
                        activity.settings.getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path)),
                        activity.servantButton.getText().toString().replace(" ", "_")
                                + "-"
                                + String.format(Locale.getDefault(), "%tY%tm%td", SearchServiceReservationActivity.fromDate,
                                        SearchServiceReservationActivity.fromDate, SearchServiceReservationActivity.fromDate)
                                + "-"
                                + String.format(Locale.getDefault(), "%tY%tm%td", SearchServiceReservationActivity.toDate,
                                        SearchServiceReservationActivity.toDate, SearchServiceReservationActivity.toDate)
                                + ".html");
                break;
            
            // Unknown ids are ignored but still reported as handled.
            default:
                break;
        }
        return true;
    }
}
