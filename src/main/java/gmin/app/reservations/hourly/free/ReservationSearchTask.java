/*
 * Loads the appointments for one user off the UI thread. The work sits between two UI runnables
 * posted through the given handler: the start runnable disables the search and ok buttons and
 * hides the delete controls, and the end runnable enables the buttons again. With a null handler
 * nothing is posted and no load happens.
 */
package gmin.app.reservations.hourly.free;

import android.os.AsyncTask;
import android.os.Handler;

/**
 * Features:
 * - searches for appointments that match a particular userId and displays
 *   them
 */
class ReservationSearchTask extends AsyncTask<Void, Void, Integer> {

    private Handler handler = null;

    private long userId = -1;

    final SearchReservationActivity activity;

    public ReservationSearchTask(final SearchReservationActivity activity, final Handler handler, final long userId) {
        this.activity = activity;
        this.userId = userId;
        this.handler = handler;
    }

    protected Integer loadSearchResults(final Void... params) {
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

        // activity.loadAppointments runs here on the background thread.
        activity.loadAppointments(userId);
        // The result is always 0, and showSearchResult ignores it.
        return 0;
    }

    protected void showSearchResult(final Integer result) {
        if (handler != null) {
            handler.post(new SearchEndUiRunnable(this));
        }
    }

    @Override
    protected Integer doInBackground(final Void... params) {
        return loadSearchResults(params);
    }

    @Override
    protected void onPostExecute(final Integer result) {
        showSearchResult(result);
    }

    @Override
    protected void onPreExecute() {
        if (handler != null) {
            handler.post(new SearchStartUiRunnable(this));
        }
    }
}
