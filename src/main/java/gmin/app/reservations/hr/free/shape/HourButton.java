/*
 * A Button that carries its slot's hour and minute. The constructor sets only these, so every new
 * button starts unselected, unblocked, enabled and on the same day.
 */
package gmin.app.reservations.hr.free.shape;

import android.content.Context;
import android.widget.Button;

/**
 * One time slot of the hour column: its hour and minute, and the flags the day screen keeps on it.
 */
public class HourButton extends Button {

    public int hour;
    public int minute;
    /**
     * A plain field, separate from the View's own selected state, as enabled below is from its
     * enabled state.
     */
    public boolean selected = false;
    public boolean blocked = false;
    public boolean enabled = true;
    public boolean nextDay = false;

    public HourButton(Context context, int hour, int minute) {
        super(context);
        this.hour = hour;
        this.minute = minute;
    }
}
