/*
 * Cancels a held dialog when run, so the dialog can be closed by a delayed post.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;

final class DialogDismissRunnable implements Runnable {

    final Dialog dialog;

    DialogDismissRunnable(final Dialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.cancel();
    }
}
