/*
 * Opens the search screen's options popup, titled with the app options label, with its from and to
 * entries showing the current search range and its choices going to the activity's
 * optionsCallback.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;
import android.widget.ImageButton;

import java.util.Locale;

class MenuClickListener implements View.OnClickListener {

    final SearchReservationActivity activity;

    MenuClickListener(final SearchReservationActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // The menu anchors to the OK button and shows both range dates.
        OptionsMenuHelper.showOptionsMenu((ImageButton) activity.findViewById(R.id.ok_btn), activity.getBaseContext().getResources().getString(R.string.app_options_label_text),
                activity.optionsCallback, String.format(Locale.getDefault(), "%td-%tb-%tY", SearchReservationActivity.fromDate,
                        SearchReservationActivity.fromDate,
                        SearchReservationActivity.fromDate),
                String.format(Locale.getDefault(), "%td-%tb-%tY", SearchReservationActivity.toDate,
                        SearchReservationActivity.toDate,
                        SearchReservationActivity.toDate));
    }
}
