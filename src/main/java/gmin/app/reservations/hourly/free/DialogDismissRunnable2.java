package gmin.app.reservations.hourly.free;

import android.app.Dialog;

final class DialogDismissRunnable2 implements Runnable {
    final Dialog dialog;

    DialogDismissRunnable2(Dialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        // cancel() also runs any cancel listener before dismissing.
        this.dialog.cancel();
    }
}
