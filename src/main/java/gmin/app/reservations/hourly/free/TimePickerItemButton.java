/*
 * A Button that carries the hour or minute it stands for. The click handlers and scroll runnables
 * read that value through value or getValue and compare it with the picker's selection.
 */
package gmin.app.reservations.hourly.free;

import android.content.Context;
import android.widget.Button;

class TimePickerItemButton extends Button {
    final TimePickerDlgAct activity;
    int value;
    private int selectedIndex;

    public TimePickerItemButton(TimePickerDlgAct activity, Context context, int value) {
        super(context);
        this.activity = activity;
        this.value = value;
        this.selectedIndex = -1;
    }

    public int getValue() {
        return this.value;
    }
}
