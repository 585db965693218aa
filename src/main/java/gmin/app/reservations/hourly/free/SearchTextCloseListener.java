/*
 * Finishes the text search activity when its view is clicked. The clicked view is ignored.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * Features:
 * - closes the activity
 */
class SearchTextCloseListener implements View.OnClickListener {
    
    final SearchTextAct activity;
    
    SearchTextCloseListener(final SearchTextAct activity) {
        this.activity = activity;
    }
    
    public void onClick(final View v) {
        activity.finish();
    }
}
