/*
 * Dialog-like activity around a DatePicker. It seeds the picker from the launching intent, then
 * turns the user's button press into an activity result and finishes.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

/**
 * Picks one date. Starts at the extras "y", "m" (0-based) and "d"; OK returns the picked date as
 * "to_year", "to_month" (0-based) and "to_day" with RESULT_OK, Cancel returns RESULT_CANCELED.
 */
public class DatePickerAct extends Activity implements View.OnClickListener {

    DatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_picker_act);

        datePicker = (DatePicker) findViewById(R.id.date_picker);
        // A missing extra falls back to the picker's own value, the current date, so callers may
        // pass none, some or all three.
        datePicker.updateDate(getIntent().getIntExtra("y", datePicker.getYear()),
                getIntent().getIntExtra("m", datePicker.getMonth()),
                getIntent().getIntExtra("d", datePicker.getDayOfMonth()));

        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    /**
     * Any click that is not OK counts as cancel; leaving with Back also yields RESULT_CANCELED,
     * the activity default.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            Intent data = new Intent();
            data.putExtra("to_year", datePicker.getYear());
            data.putExtra("to_month", datePicker.getMonth());
            data.putExtra("to_day", datePicker.getDayOfMonth());
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
