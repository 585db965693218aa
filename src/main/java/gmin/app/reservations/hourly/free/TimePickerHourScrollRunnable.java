/*
 * Marks the hour button whose value equals selectedHour and smoothly scrolls hr_sv to it, using
 * the same offset of 1.5 button heights as a tap. getTop and getHeight read 0 before layout, so a
 * useful scroll needs the column to be laid out already.
 */
package gmin.app.reservations.hourly.free;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ScrollView;

class TimePickerHourScrollRunnable implements Runnable {
    final TimePickerDlgAct activity;

    TimePickerHourScrollRunnable(TimePickerDlgAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // -1 means no button matched, in which case nothing scrolls.
        int viewYCoord = -1;
        ((LinearLayout) activity.rootView.findViewById(R.id.hr_ll)).invalidate();

        // highlight the selected hour and scroll it into view
        for (int i = 0; i < ((LinearLayout) activity.rootView.findViewById(R.id.hr_ll)).getChildCount(); i++)
            if (((LinearLayout) activity.rootView.findViewById(R.id.hr_ll)).getChildAt(i) instanceof TimePickerItemButton &&
                    (((TimePickerItemButton) ((LinearLayout) activity.rootView.findViewById(R.id.hr_ll)).getChildAt(i)).getValue()
                            == activity.selectedHour)) {
                TimePickerItemButton item = ((TimePickerItemButton)
                        ((LinearLayout) activity.rootView.findViewById(R.id.hr_ll)).getChildAt(i));
                // For example, top 400 and height 40 give 340.
                viewYCoord = item.getTop() - (int) (1.5F * item.getHeight());
                // Unlike a tap, this leaves the other buttons as they are and gives the match the
                // edit_text_selector background.
                item.setBackgroundResource(R.drawable.edit_text_selector);
                item.setTypeface(null, Typeface.BOLD);
                item.setTextColor(0xffaaffff);
                // Stops at the first match, so a later button with the same value is not marked.
                break;
            }

        if (viewYCoord != -1)
            ((ScrollView) activity.rootView.findViewById(R.id.hr_sv)).smoothScrollTo(0, viewYCoord);
    }
}
