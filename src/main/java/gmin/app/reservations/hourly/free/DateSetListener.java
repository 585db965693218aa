/*
 * Receives the date chosen in the picker dialog, stores it on the activity, then asks
 * HourScheduler to show that day with the activity's database, settings, handler and viewDays.
 */
package gmin.app.reservations.hourly.free;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * A date picked in the date picker becomes the shown date.
 */
final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final CsAppMl21Activity activity;

    DateSetListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The date is saved first; month is 0-based, as DatePickerDialog reports it.
        activity.setSelectedDate(year, month, day);
        HourScheduler.showDay(activity, activity.dbHelper, activity.settingsStore, activity.handler,
                year, month, day, activity.viewDays);
    }
}
