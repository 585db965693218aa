/*
 * Stores the picked hour and minute in static fields of CsAppMl21Activity, so the values are
 * shared by all its instances.
 */
package gmin.app.reservations.hourly.free;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Keeps the time picked in the time picker (dialog 2).
 */
final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    TimeSetListener(CsAppMl21Activity activity) {
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        CsAppMl21Activity.timePickerHour = hour;
        CsAppMl21Activity.timePickerMinute = minute;
    }
}
