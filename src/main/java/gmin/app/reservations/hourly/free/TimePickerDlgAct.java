/*
 * Builds two columns of numbered buttons, one for hours and one for minutes. Their click listeners
 * write the choice through setTimeValue into selectedHour or selectedMinute, and the OK and cancel
 * listeners end the dialog. The starting values come from the intent and default to 0:00; svi
 * defaults to -1 and is passed back unchanged.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Lists hours (0-23) and minutes (0-59) as buttons. Started with the int extras "h", "m" and
 * "svi"; OK returns the chosen "h" and "m" and the given "svi" back.
 */
public class TimePickerDlgAct extends Activity {

	/**
	 * Kept so that the lists, the buttons and the scroll runnables can reach the inflated views.
	 */
	View rootView;
	int selectedHour;
	int selectedMinute;
	int selectedValueIndex;

	/**
	 * column 0 sets the hour, 1 the minute
	 */
	static void setTimeValue(TimePickerDlgAct act, int value, int column) {
		// Any column other than 0 is treated as the minute.
		if (column == 0)
			act.selectedHour = value;
		else
			act.selectedMinute = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = getLayoutInflater().inflate(R.layout.timepicker_dlg_act, null);
		setContentView(rootView);

		selectedHour = getIntent().getIntExtra("h", 0);
		selectedMinute = getIntent().getIntExtra("m", 0);
		selectedValueIndex = getIntent().getIntExtra("svi", -1);

		// Each button's index equals its value, 0..23 for hours and 0..59 for minutes.
		for (int i = 0; i < 24; i++)
			addItem(R.id.hr_ll, i, new TimePickerHourClick(this));
		for (int i = 0; i < 60; i++)
			addItem(R.id.mins_ll, i, new TimePickerMinuteClick(this));

		rootView.findViewById(R.id.ok_btn).setOnClickListener(new TimePickerOkClick(this));
		rootView.findViewById(R.id.cancel_btn).setOnClickListener(new TimePickerCancelClick(this));

		// the runnables need the buttons measured, so they run after the first layout
		rootView.post(new TimePickerHourScrollRunnable(this));
		rootView.post(new TimePickerMinuteScrollRunnable(this));
	}

	private void addItem(int listId, int value, View.OnClickListener listener) {
		TimePickerItemButton item = new TimePickerItemButton(this, this, value);
		// Labels always have two digits, e.g. 7 shows as 07.
		item.setText(String.format("%02d", value));
		item.setBackgroundResource(R.drawable.timepicker_item_off_selector);
		item.setTextColor(Color.WHITE);
		item.setOnClickListener(listener);
		((LinearLayout) rootView.findViewById(listId)).addView(item);
	}
}
