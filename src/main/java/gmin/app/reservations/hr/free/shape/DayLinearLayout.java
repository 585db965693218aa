/*
 * A LinearLayout that keeps the calendar date of the day it shows. activate and deactivate keep
 * the active flag and the view's selected state in step, while highlight and clearHighlight change
 * only the selected state and leave the flag as it is.
 */
package gmin.app.reservations.hr.free.shape;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Column of one shown day. The highlighted column is the selected one, which the day screen reads
 * through isSelected(). Out-of-service days are coloured by the day builder.
 */
public class DayLinearLayout extends LinearLayout {

    public int year;
    public int month;
    public int day;
    public float touchY = 0;
    /**
     * Starts true, yet a new column is not highlighted until activate or highlight is called on
     * it.
     */
    private boolean active = true;

    public DayLinearLayout(Context context, int year, int month, int day, boolean inService) {
        super(context);
        this.year = year;
        this.month = month;
        this.day = day;
        // the slot columns are placed by their top margins, not by the baselines of their texts
        setBaselineAligned(false);
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
        highlight();
    }

    public void deactivate() {
        active = false;
        clearHighlight();
    }

    /**
     * Uses the view's own selected state, so isSelected() reports it and state-based drawables
     * follow it.
     */
    public void highlight() {
        setSelected(true);
    }

    public void clearHighlight() {
        setSelected(false);
    }
}
