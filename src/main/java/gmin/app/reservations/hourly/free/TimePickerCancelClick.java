/*
 * Closes the time picker without a choice and reports RESULT_CANCELED with no result intent.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.view.View;

class TimePickerCancelClick implements View.OnClickListener {
    final TimePickerDlgAct activity;

    TimePickerCancelClick(TimePickerDlgAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
