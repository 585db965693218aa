/*
 * Touch handler for day columns: on finger-down it stores the touch Y on the column and passes it
 * to DayViewBuilder.updateSelection.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;

final class DayTouchListener implements View.OnTouchListener {

    final Activity owner;

    DayTouchListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((DayLinearLayout) v).touchY = event.getY();
            DayViewBuilder.updateSelection(owner, (DayLinearLayout) v, event.getY());
        }
        // Returning false leaves the event unconsumed, so the column's click and long-click
        // handling still receive it.
        return false;
    }
}
