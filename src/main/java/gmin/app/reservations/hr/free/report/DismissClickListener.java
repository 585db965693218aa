/*
 * Only closes the dialog whose button was pressed; which button it was is ignored.
 */
package gmin.app.reservations.hr.free.report;

import android.content.DialogInterface;

/**
 * OK button of the "file not saved" dialog.
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
