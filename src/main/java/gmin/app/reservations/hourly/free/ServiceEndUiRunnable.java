/*
 * Enables the search and ok buttons again after a service search, undoing what the start runnable
 * disabled. It reaches the views through the task's activity.
 */
package gmin.app.reservations.hourly.free;

import android.widget.ImageButton;
import android.widget.ImageView;

class ServiceEndUiRunnable implements Runnable {
    
    final ServiceSearchTask task;
    
    ServiceEndUiRunnable(final ServiceSearchTask serviceSearchTask) {
        task = serviceSearchTask;
    }
    
    public void run() {
        ((ImageView) task.activity.activity.findViewById(R.id.search_btn)).setEnabled(true);
        ((ImageButton) task.activity.activity.findViewById(R.id.ok_btn)).setEnabled(true);
    }
}
