package gmin.app.reservations.hourly.free;

import android.content.Context;
import android.widget.Button;

class TimePickerItemButton extends Button {
    final TimePickerDlgAct activity;
    /**
     * This is the value compared with selectedHour or selectedMinute and passed to setTimeValue.
     */
    int position;
    private int selectedIndex;

    public TimePickerItemButton(TimePickerDlgAct activity, Context context, int position) {
        super(context);
        this.activity = activity;
        this.position = position;
        this.selectedIndex = -1;
    }

    public int getPosition() {
        return this.position;
    }
}
