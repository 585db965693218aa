/*
 * Runnable that calls CsAppMl21Activity.showFooter when run; the thread it runs on is decided by
 * whoever posts it.
 */
package gmin.app.reservations.hourly.free;

/**
 * Shows the footer again, on the UI thread.
 */
final class FooterUpdateRunnable implements Runnable {

    final CsAppMl21Activity activity;

    FooterUpdateRunnable(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showFooter();
    }
}
