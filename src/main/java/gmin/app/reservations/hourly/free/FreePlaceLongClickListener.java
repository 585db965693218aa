/*
 * Long-press handler for a free area of a day column. It asks CsAppMl21Activity to show the
 * free-place popup for the pressed view, then sets a Calendar to that column's date and walks the
 * children of the hours layout.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;

import java.util.Calendar;

final class FreePlaceLongClickListener implements View.OnLongClickListener {

    final Activity owner;

    FreePlaceLongClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        ((CsAppMl21Activity) owner).showFreePlacePopup(v);
        LinearLayout hoursLayout = (LinearLayout) owner.findViewById(R.id.hours);
        Calendar calendar = Calendar.getInstance();

        // The view is read as a DayLinearLayout, so this listener must be attached only to such
        // views; month goes straight into Calendar.MONTH, as in HourScheduler.buildHours.
        calendar.set(Calendar.YEAR, ((DayLinearLayout) v).year);
        calendar.set(Calendar.MONTH, ((DayLinearLayout) v).month);
        calendar.set(Calendar.DAY_OF_MONTH, ((DayLinearLayout) v).day);
        calendar.set(Calendar.HOUR_OF_DAY, 1);

        for (int i = 0; i < hoursLayout.getChildCount(); i++) {
            if (hoursLayout.getChildAt(i) instanceof Button) {
            }
        }
        // Returning false leaves the long press unconsumed, so the view's click can still fire
        // when the finger lifts.
        return false;
    }
}
