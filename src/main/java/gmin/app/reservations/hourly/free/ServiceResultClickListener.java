/*
 * Holds one search result's date and time. On click it returns them to the calling activity with
 * RESULT_OK, then finishes the search activity.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Features:
 * - returns the selected date and time to the caller
 */
class ServiceResultClickListener implements View.OnClickListener {
    
    private final int year;
    
    private final int month;
    
    private final int day;
    
    private final String time;
    
    final SearchServiceReservationActivity activity;

    ServiceResultClickListener(final SearchServiceReservationActivity activity, final int year, final int month, final int day,
                                                   final String time) {
        this.activity = activity;
        this.year = year;
        this.month = month;
        this.day = day;
        this.time = time;
    }
    
    @Override
    public void onClick(final View view) {
        // move to the target date
        final Intent resultIntent = new Intent();
        // year, month, day and time are passed through unchanged, as given to the constructor,
        // under the keys to_year, to_month, to_day and to_time.
        resultIntent.putExtra("to_year", year);
        resultIntent.putExtra("to_month", month);
        resultIntent.putExtra("to_day", day);
        resultIntent.putExtra("to_time", time);
        // setResult runs before finish so that the caller receives the result.
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }
}
