/*
 * Looks up the cancel_btn view when it runs and feeds it to handleClick, so this path and a real
 * Cancel tap go through the same code.
 */
package gmin.app.reservations.hourly.free;

/**
 * Posted by the OK path when no customer is chosen: the form closes as if Cancel was tapped, so
 * nothing is saved.
 */
class CancelPostTask implements Runnable {
    final AddAppointmentActivity activity;

    CancelPostTask(AddAppointmentActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.handleClick(activity.findViewById(R.id.cancel_btn));
    }
}
