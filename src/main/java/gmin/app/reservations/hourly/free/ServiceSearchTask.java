/*
 * Loads the appointments for one servant off the UI thread. The work sits between two UI runnables
 * posted through the given handler: the start runnable disables the search and ok buttons and
 * hides the delete controls, and the end runnable enables the buttons again. With a null handler
 * nothing is posted and no load happens.
 */
package gmin.app.reservations.hourly.free;

import android.os.AsyncTask;
import android.os.Handler;

/**
 * Features:
 * - searches for appointments that match a particular servantId and displays
 *   them
 */
class ServiceSearchTask extends AsyncTask<Void, Void, Integer> {

    private Handler handler = null;

    private long servantId = -1;

    final SearchServiceReservationActivity activity;

    public ServiceSearchTask(final SearchServiceReservationActivity activity, final Handler handler, final long servantId) {
        this.activity = activity;
        this.servantId = servantId;
        this.handler = handler;
    }

    protected Integer loadServiceResults(final Void... params) {
        // With no handler the load is skipped and 0 is returned. This matches onPreExecute and
        // onPostExecute, which also post nothing in that case.
        if (handler == null) {
            return 0;
        }
        // short pause before loading
        try {
            Thread.sleep(200);
        } catch (final Exception e) {
            // NOP
        }

        // activity.loadAppointments runs here on the background thread, with the servant id fixed
        // at construction.
        activity.loadAppointments(servantId);
        // The result is always 0, and showServiceResult ignores it.
        return 0;
    }

    protected void showServiceResult(final Integer result) {
        if (handler != null) {
            handler.post(new ServiceEndUiRunnable(this));
        }
    }

    @Override
    protected Integer doInBackground(final Void... params) {
        return loadServiceResults(params);
    }

    @Override
    protected void onPostExecute(final Integer result) {
        showServiceResult(result);
    }

    @Override
    protected void onPreExecute() {
        if (handler != null) {
            handler.post(new ServiceStartUiRunnable(this));
        }
    }
}
