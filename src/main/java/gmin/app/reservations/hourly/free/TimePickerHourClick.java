/*
 * Handles a tap on an hour button in the time picker. It resets every hour button in hr_ll to the
 * off look, marks the tapped button as on, and stores its value as the hour through setTimeValue.
 * It then scrolls hr_sv to 1.5 button heights above the button; a button at top 400 and height 40
 * scrolls to 340. The clicked view must be a TimePickerItemButton, or the casts throw.
 */
package gmin.app.reservations.hourly.free;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

class TimePickerHourClick implements View.OnClickListener{
    final TimePickerDlgAct activity;

    TimePickerHourClick(TimePickerDlgAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every child that is not a TimePickerItemButton is skipped. Clearing all the buttons
        // first keeps a single hour marked.
        for (int i = 0; i < ((LinearLayout) activity.rootView.findViewById(R.id.hr_ll)).getChildCount(); i++)
            if (((LinearLayout) activity.rootView.findViewById(R.id.hr_ll)).getChildAt(i) instanceof TimePickerItemButton) {
                TimePickerItemButton item = ((TimePickerItemButton)
                        ((LinearLayout) activity.rootView.findViewById(R.id.hr_ll)).getChildAt(i));
                item.setBackgroundResource(R.drawable.timepicker_item_off_selector);
                item.setTypeface(null, Typeface.NORMAL);
                item.setTextColor(Color.WHITE);
            }

        (((TimePickerItemButton) v)).setBackgroundResource(R.drawable.timepicker_item_on_selector);
        (((TimePickerItemButton) v)).setTypeface(null, Typeface.BOLD);
        (((TimePickerItemButton) v)).setTextColor(0xffaaffff);
        // 0 selects the hour column
        TimePickerDlgAct.setTimeValue(activity, (((TimePickerItemButton) v)).value, 0);
        ((ScrollView) activity.rootView.findViewById(R.id.hr_sv)).scrollTo(0,
                (((TimePickerItemButton) v)).getTop() - (int) (1.5F * (((TimePickerItemButton) v)).getHeight()));
    }
}
