package gmin.app.reservations.hourly.free;

import android.app.Dialog;

final class DialogCancelRunnable implements Runnable {
    final Dialog dialog;

    DialogCancelRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        // cancel() also runs any cancel listener before dismissing.
        this.dialog.cancel();
    }
}
