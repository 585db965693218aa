/*
 * Closes the dialog on any button, the same as DismissClickListener.
 */
package gmin.app.reservations.hr.free.report;

import android.content.DialogInterface;

/**
 * OK button of the "file saved" dialog.
 */
class OkClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
