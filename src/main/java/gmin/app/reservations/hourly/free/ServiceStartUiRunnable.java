/*
 * Puts the service search screen into its searching state: it disables the search and ok buttons
 * and hides the select-all row and the delete button. Only the two buttons are enabled again
 * afterwards; the hidden controls come back only when delete mode is toggled on.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ServiceStartUiRunnable implements Runnable {
    
    final ServiceSearchTask task;
    
    ServiceStartUiRunnable(final ServiceSearchTask serviceSearchTask) {
        task = serviceSearchTask;
    }
    
    public void run() {
        ((ImageView) task.activity.activity.findViewById(R.id.search_btn)).setEnabled(false);
        ((RelativeLayout) task.activity.activity.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);
        ((ImageButton) task.activity.activity.findViewById(R.id.delBtn_btn)).setVisibility(View.GONE);
        ((ImageButton) task.activity.activity.findViewById(R.id.ok_btn)).setEnabled(false);
    }
}
