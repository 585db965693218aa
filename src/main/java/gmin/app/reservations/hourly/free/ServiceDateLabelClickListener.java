/*
 * Opens the options menu, anchored on the ok button, when the date label is clicked. It passes the
 * activity's options callback and the current from and to dates as text.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;
import android.widget.ImageButton;

import java.util.Locale;

class ServiceDateLabelClickListener implements View.OnClickListener {
    
    final SearchServiceReservationActivity activity;
    
    ServiceDateLabelClickListener(final SearchServiceReservationActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final View v) {
        // Each date is formatted as day, short month name and four-digit year joined by hyphens,
        // in the default locale. The same static Calendar is passed three times, once for each
        // conversion.
        OptionsMenuHelper.showOptionsMenu((ImageButton) activity.findViewById(R.id.ok_btn), activity.getBaseContext().getResources().getString(R.string.app_options_label_text),
                activity.optionsCallback, String.format(Locale.getDefault(), "%td-%tb-%tY", SearchServiceReservationActivity.fromDate,
                        SearchServiceReservationActivity.fromDate,
                        SearchServiceReservationActivity.fromDate),
                String.format(Locale.getDefault(), "%td-%tb-%tY", SearchServiceReservationActivity.toDate,
                        SearchServiceReservationActivity.toDate,
                        SearchServiceReservationActivity.toDate));
    }
}
