/*
 * Starts a search on the search screen whenever a bound view is clicked.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final SearchReservationActivity activity;

    SearchClickListener(final SearchReservationActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the clicked view itself on, so any view bound here triggers a search.
     */
    public void onClick(final View view) {
        activity.onSearchClicked(view);
    }
}
