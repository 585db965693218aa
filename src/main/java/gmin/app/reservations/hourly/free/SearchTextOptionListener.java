package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * Features:
 * - passes the id of the clicked button to the activity
 */
class SearchTextOptionListener implements View.OnClickListener {
    
    final SearchTextAct activity;
    
    SearchTextOptionListener(final SearchTextAct activity) {
        this.activity = activity;
    }
    
    /**
     * The clicked view's id is the argument, so each option's id selects the move.
     */
    public void onClick(final View v) {
        activity.moveToMatch(v.getId());
    }
}
