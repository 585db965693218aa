/*
 * Acts on the main options popup's choices, which arrive as view ids in arg1. Day-count entries
 * change how many days are shown and redraw the view, screen entries start other activities with
 * their request codes, and report entries write reports. Saved reports are confirmed through
 * showSaved.
 */
package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import gmin.app.reservations.hr.free.report.ReportWriter;

import java.util.Calendar;

/**
 * Entries of the main screen's options popup: the number of days in view, the search and servant
 * screens, the mass message screen and the reports.
 */
final class OptionsMenuCallback implements Handler.Callback {

    final CsAppMl21Activity activity;

    OptionsMenuCallback(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
        case R.id.opt_days_1:
        case R.id.opt_days_3:
        case R.id.opt_days_7:
            // Maps the clicked id to a count: opt_days_1 gives 1, opt_days_3 gives 3 and
            // opt_days_7 gives 7.
            activity.setViewDays(msg.arg1 == R.id.opt_days_1 ? 1 : msg.arg1 == R.id.opt_days_3 ? 3 : 7);
            // Redraws at once from the selected date with the new count.
            HourScheduler.showDay(activity, activity.dbHelper, activity.settingsStore, activity.handler,
                    activity.selectedYear, activity.selectedMonth, activity.selectedDay, activity.viewDays);
            break;
        case R.id.opt_search:
            // Each screen is started with its own request code from resources, so the activity's
            // result handling can tell which one returned.
            activity.startActivityForResult(new Intent(activity, SearchReservationActivity.class),
                    activity.getResources().getInteger(R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID));
            break;
        case R.id.opt_group_search:
            activity.startActivityForResult(new Intent(activity, SearchServiceReservationActivity.class),
                    activity.getResources().getInteger(R.integer.SEARCH_GROUP_RESERVATIONS_ACT_ID));
            break;
        case R.id.opt_servants:
            activity.startActivityForResult(new Intent(activity, UpdateServantActivity.class),
                    activity.getResources().getInteger(R.integer.EDIT_SERVANT_ACTIVITY_ID));
            break;
        case R.id.opt_mass_message:
            // Started without a request code, so this screen returns no result to the activity.
            activity.startActivity(new Intent(activity, MassMessageActivity2.class));
            break;
        case R.id.opt_summary_report:
            showSaved(ReportWriter.createSummaryReport(activity, activity.dbHelper));
            break;
        case R.id.opt_period_report:
            // the days in view, from the first one's midnight
            Calendar from = Calendar.getInstance();
            from.set(activity.selectedYear, activity.selectedMonth, activity.selectedDay, 0, 0, 0);
            // Example: selected day 10 and viewDays 3 give a range from day 10 at 00:00 to day 13
            // at 00:00, matching the shown days.
            Calendar to = (Calendar) from.clone();
            to.add(Calendar.DATE, activity.viewDays);
            showSaved(ReportWriter.createPeriodReport(activity, activity.dbHelper, activity.settingsStore, -1, from, to));
            break;
        case R.id.opt_tasks_report:
            // The value this call returns, if any, is not passed to showSaved.
            ReportWriter.writeTasksReport(0, 0, 0, Long.MAX_VALUE, activity, activity.dbHelper);
            break;
        default:
            // Unknown ids return false, so the message is reported as unhandled.
            return false;
        }
        return true;
    }

    /**
     * The report writers show a dialog on failure only; a saved report returns its "/HTML/" path
     * under the bcp_path folder, which is shown in front of it.
     */
    private void showSaved(String path) {
        // Any other returned string is ignored here, so no save confirmation appears.
        if (path.startsWith("/HTML/")) {
            ReportWriter.showSaveResultDialog(activity, true,
                    activity.settingsStore.getValue(activity.getString(R.string.app_cfg_param_bcp_path)) + path);
        }
    }
}
