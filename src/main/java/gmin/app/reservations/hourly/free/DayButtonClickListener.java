/*
 * Handles a tap on a date button in the days header. It restores the normal text color of header
 * buttons flagged as selected, activates the day column for the tapped date and deactivates other
 * active ones, and colors the tapped button. It then stores the date in CsAppMl21Activity,
 * refreshes its date button and calls HourScheduler.showDay. That call rebuilds the hour buttons
 * and starts the task that fills the day columns. The helper, settings, handler and viewDays are
 * kept only to pass on to showDay.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;
import gmin.app.reservations.hr.free.shape.TimeSlotButton;

import java.util.Calendar;

final class DayButtonClickListener implements View.OnClickListener {

    final LinearLayout daysHeader;
    final Activity owner;
    final LinearLayout daysLayout;
    final DatabaseHelper databaseHelper;
    final SettingsStore settings;
    final Handler handler;
    final int viewDays;

    DayButtonClickListener(LinearLayout daysHeader, Activity owner, LinearLayout daysLayout, DatabaseHelper databaseHelper, SettingsStore settings, Handler handler, int viewDays) {
        this.daysHeader = daysHeader;
        this.owner = owner;
        this.daysLayout = daysLayout;
        this.databaseHelper = databaseHelper;
        this.settings = settings;
        this.handler = handler;
        this.viewDays = viewDays;
    }

    @Override
    public void onClick(View view) {
        // Only TimeSlotButton children with the selected flag set are recolored: Sunday gets its
        // own text color and other days the default. The flag itself is not changed here.
        for (int i = 0; i < daysHeader.getChildCount(); i++) {
            if (daysHeader.getChildAt(i) instanceof TimeSlotButton && ((TimeSlotButton) daysHeader.getChildAt(i)).selected) {
                if (((TimeSlotButton) daysHeader.getChildAt(i)).dayOfWeek == Calendar.SUNDAY) {
                    ((Button) daysHeader.getChildAt(i)).setTextColor(owner.getResources().getColor(R.color.date_btn_sunday_textColor));
                } else {
                    ((Button) daysHeader.getChildAt(i)).setTextColor(owner.getResources().getColor(R.color.date_btn_textColor));
                }
            }
        }

        // The column of the tapped date is activated and the other active columns are
        // deactivated, so inactive columns stay as they are.
        for (int i = 0; i < daysLayout.getChildCount(); i++) {
            if (daysLayout.getChildAt(i) instanceof DayLinearLayout) {
                // A column matches only when year, month and day all equal the tapped button's;
                // the tapped view must be a TimeSlotButton, or these casts throw.
                if (((DayLinearLayout) daysLayout.getChildAt(i)).year == ((TimeSlotButton) view).year
                        && ((DayLinearLayout) daysLayout.getChildAt(i)).month == ((TimeSlotButton) view).month
                        && ((DayLinearLayout) daysLayout.getChildAt(i)).day == ((TimeSlotButton) view).day) {
                    ((DayLinearLayout) daysLayout.getChildAt(i)).activate();
                } else if (((DayLinearLayout) daysLayout.getChildAt(i)).isActive()) {
                    ((DayLinearLayout) daysLayout.getChildAt(i)).deactivate();
                }
            }
        }

        ((TimeSlotButton) view).setTextColor(owner.getResources().getColor(R.color.date_btn_selected_textColor));
        ((CsAppMl21Activity) owner).setSelectedDate(((TimeSlotButton) view).year,
                ((TimeSlotButton) view).month, ((TimeSlotButton) view).day);
        ((CsAppMl21Activity) owner).updateDateButton();
        // The date is passed explicitly; showDay posts the new hour buttons to the handler and
        // then starts SlotLoadTask to build the day columns.
        HourScheduler.showDay(owner, databaseHelper, settings, handler,
                ((TimeSlotButton) view).year,
                ((TimeSlotButton) view).month,
                ((TimeSlotButton) view).day, viewDays);
    }
}
