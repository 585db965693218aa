/*
 * Launches DatePickerAct for the from bound of the activity's date range.
 */
package gmin.app.reservations.hourly.free;

import android.content.Intent;
import android.view.View;

import java.util.Calendar;

/**
 * Opens the date picker at the current from date; onActivityResult takes the answer as the from
 * bound.
 */
final class FromDateClickListener implements View.OnClickListener {

    final MassMessageActivity2 activity;
    final Calendar calendar;

    FromDateClickListener(final MassMessageActivity2 activity, final Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public void onClick(final View v) {
        // Set before launching so the activity's result handler knows which bound the returned
        // date belongs to.
        activity.pickerButtonId = R.id.from_btn;
        // The shared calendar is overwritten with fromTime and read in its own time zone; month
        // stays 0-based, matching DatePickerAct's "m" extra.
        calendar.setTimeInMillis(activity.fromTime);
        final Intent intent = new Intent(activity.getApplicationContext(), DatePickerAct.class);
        intent.putExtra("y", calendar.get(Calendar.YEAR));
        intent.putExtra("m", calendar.get(Calendar.MONTH));
        intent.putExtra("d", calendar.get(Calendar.DAY_OF_MONTH));
        activity.startActivityForResult(intent, activity.getResources().getInteger(R.integer.DATE_SELECT_ACTIVITY_ID));
    }
}
