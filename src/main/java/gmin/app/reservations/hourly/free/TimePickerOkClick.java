/*
 * Returns the picker's choice with RESULT_OK. The result intent carries selectedValueIndex under
 * "svi", selectedHour under "h" and selectedMinute under "m", so the receiver must read those
 * exact keys.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class TimePickerOkClick implements View.OnClickListener {
    final TimePickerDlgAct activity;

    TimePickerOkClick(TimePickerDlgAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("svi", activity.selectedValueIndex);
        intent.putExtra("h", activity.selectedHour);
        intent.putExtra("m", activity.selectedMinute);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
