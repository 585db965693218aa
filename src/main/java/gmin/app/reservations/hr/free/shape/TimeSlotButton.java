/*
 * A Button that records the date and weekday of its day column. The constructor fixes those fields
 * and the working-day flag, and selected starts false. Like enabled, it is a plain field, separate
 * from the View's own state.
 */
package gmin.app.reservations.hr.free.shape;

import android.content.Context;
import android.widget.Button;

/**
 * Header button of one shown day. enabled tells whether the day is one of the configured
 * working days.
 */
public class TimeSlotButton extends Button {

    public int year;
    public int month;
    public int day;
    public int dayOfWeek;
    public boolean selected = false;
    public boolean enabled;

    public TimeSlotButton(Context context, int year, int month, int day, int dayOfWeek, boolean enabled) {
        super(context);
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayOfWeek = dayOfWeek;
        this.enabled = enabled;
        // the day builder sets the width; the theme's minimum button width would widen it
        setMinimumWidth(0);
    }
}
