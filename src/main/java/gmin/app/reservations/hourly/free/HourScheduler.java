/*
 * Builds the hour column for one day and then starts filling the day columns. showDay first calls
 * buildHours, which takes the shown hour range from settings and widens it with
 * AppointmentWriter.getHourBounds. buildHours posts a header update, one HourButton per time slot
 * and a finishing step to the handler, and records the start hour and button count in synchronized
 * static fields. showDay then calls startLoadTask, which cancels a running SlotLoadTask and starts
 * a new one in mode 3; that task waits on getButtonCount before building the columns. Because the
 * state is static, one day view is tracked at a time.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import gmin.app.reservations.hr.free.shape.HourButton;

import java.util.Calendar;
import java.util.Locale;

public class HourScheduler {

    /**
     * Start hour and button count of the last buildHours. SlotLoadTask reads them from a
     * background thread, so access goes through the synchronized accessors.
     */
    static int startHour;
    static int buttonCount;
    /**
     * The most recent load task, kept so the next showDay can cancel it if it is still running.
     */
    private static SlotLoadTask loadTask;

    static synchronized int getButtonCount() {
        return buttonCount;
    }

    static synchronized void setButtonCount(int count) {
        buttonCount = count;
    }

    public static void showDay(Activity activity, DatabaseHelper databaseHelper, SettingsStore settings, Handler handler, final int year, final int month, final int day, int viewDays) {
        int buttonCount = HourScheduler.buildHours(activity, databaseHelper, settings, handler, year, month, day, viewDays);
        HourScheduler.startLoadTask(activity, databaseHelper, settings, handler, year, month, day, viewDays, buttonCount);
    }

    public static void startLoadTask(Activity activity, DatabaseHelper databaseHelper, SettingsStore settings, Handler handler, int year, int month, int day, int viewDays, int buttonCount) {
        // Only a RUNNING task is cancelled, and cancel(true) also requests interruption of its
        // thread; a task still PENDING is left alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        // Mode 3 makes the task wait for hour buttons and then build the day columns; that wait
        // reads getButtonCount() rather than the buttonCount argument.
        loadTask = new SlotLoadTask(3, activity, databaseHelper, settings, handler, year, month, day, viewDays, buttonCount);
        loadTask.execute(new Void[0]);
    }


    static synchronized int getStartHour() {
        return HourScheduler.startHour;
    }

    static synchronized void setStartHour(int startHour) {
        HourScheduler.startHour = startHour;
    }


    // Posts one hour button per time slot of the shown hour range and returns how many were added.
    public static int buildHours(Activity activity, DatabaseHelper databaseHelper, SettingsStore settings, Handler handler, final int year, final int month, final int day, int viewDays) {

        // The header button is looked up here; DayHeaderUpdater sets its text later on the
        // handler's thread.
        Button dayButton = (Button) activity.findViewById(R.id.date_buttonH);

        LinearLayout hoursLayout;
        Calendar dateCalendar;
        int slotSize;
        int firstHour = 0;
        String fromHourStr;
        String toHourStr;
        int fromHourInt;
        int toHourInt;
        int buttonCount;


        dateCalendar = Calendar.getInstance();
        dateCalendar.set(Calendar.YEAR, year);
        dateCalendar.set(Calendar.MONTH, month);
        dateCalendar.set(Calendar.DATE, day);
        // firstHour is 0, so the hour becomes 1; the header uses only the date fields.
        dateCalendar.set(Calendar.HOUR_OF_DAY, firstHour + 1);

        // %ta gives the locale's short weekday name. The label keeps its first letter upper-cased
        // and, if present, its second lower-cased, so in English Tuesday gives 'Tu'.
        String buttonText = String.format(Locale.getDefault(), "%ta", dateCalendar, dateCalendar).substring(0, 1).toUpperCase();

        if (String.format(Locale.getDefault(), "%ta", dateCalendar, dateCalendar).length() > 1) {
            buttonText += String.format(Locale.getDefault(), "%ta", dateCalendar, dateCalendar).substring(1, 2).toLowerCase();
        }

        // Appends ', ', then the day of month without padding, the short month name and the
        // four-digit year, joined by hyphens.
        buttonText += ", " + String.format(Locale.getDefault(), "%te-%tb-%tY", dateCalendar, dateCalendar, dateCalendar);

        hoursLayout = (LinearLayout) activity.findViewById(R.id.hours);
        // This is posted before any hour button, so the handler clears the old views before it
        // adds new ones.
        handler.post(new DayHeaderUpdater(dayButton, buttonText, hoursLayout, activity));

        // Settings are stored as strings, and a non-numeric value makes parseInt throw; slotSize
        // must be positive, since the minute loop adds it on every pass.
        slotSize = Integer.parseInt(settings.getValue(activity.getString(R.string.app_cfg_param_time_slot_size)));

        fromHourStr = settings.getValue(activity.getString(R.string.app_cfg_param_show_from_hour));
        toHourStr = settings.getValue(activity.getString(R.string.app_cfg_param_show_to_hour));

        // Only the text before the first ':' is used, so '08:30' gives 8 and the minutes are
        // dropped.
        fromHourInt = Integer.parseInt(fromHourStr.split(":")[0].trim());
        toHourInt = Integer.parseInt(toHourStr.split(":")[0].trim());

        // The range is only widened to cover stored appointments, and -1 in either bound means no
        // bound. Example: settings 8 to 18 with bounds 7 and -1 give 7 to 18.
        int[] hourBounds = AppointmentWriter.getHourBounds(activity, databaseHelper, year, month, day, viewDays);
        if (hourBounds[0] != -1 && hourBounds[0] < fromHourInt) {
            fromHourInt = hourBounds[0];
        }

        if (hourBounds[1] != -1 && hourBounds[1] > toHourInt) {
            toHourInt = hourBounds[1];
        }

        // The start hour is stored before any button is built, so background readers see the start
        // hour of this build.
        HourScheduler.setStartHour(fromHourInt);
        buttonCount = 0;

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // All buttons share this params object: full width and the fixed height from
        // appointment_item_btn_minHeight.
        buttonParams.height = activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);

        buttonParams.setMargins(0, 0, 0, 0);
        buttonParams.gravity = Gravity.CENTER;

        Calendar slotCalendar = Calendar.getInstance();
        int buttonIndex = 0;


        // Each hour from fromHourInt to toHourInt gets ceil(60 / slotSize) slots, except the last,
        // which gets one. Example: 8 to 10 with slot size 30 gives 8:00, 8:30, 9:00, 9:30 and
        // 10:00, so 5 buttons. If fromHourInt exceeds toHourInt, one full hour is built and the
        // loop stops.
        int hr = fromHourInt;
        do {
            for (int mn = 0; mn < 60; mn += slotSize) {

                slotCalendar.set(Calendar.HOUR_OF_DAY, hr);
                slotCalendar.set(Calendar.MINUTE, mn);

                HourButton hourButton = new HourButton(activity, hr, mn);
                // This sets HourButton's own enabled field to false; View.setEnabled is not
                // called.
                hourButton.enabled = false;
                hourButton.setBackgroundResource(R.drawable.day_hour_selector);

                // Before API 23 only the two-argument setTextAppearance exists; the one-argument
                // form was added in M.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    hourButton.setTextAppearance(activity, R.style.day_list_hour);
                } else {
                    hourButton.setTextAppearance(R.style.day_list_hour);
                }


                // Content descriptions run hourBtn0, hourBtn1 and so on in build order.
                hourButton.setContentDescription("hourBtn" + buttonIndex);
                buttonIndex += 1;
                hourButton.setOnClickListener(new HourClickListener(activity));
                hourButton.setOnLongClickListener(new HourLongClickListener(activity));

                // Hours past 23 show as next-day times: hour 25 displays as 1, with nextDay set.
                if (hr >= 24) {
                    buttonText = TimeFormatter.formatTimeOfDay(activity, (hr % 24), mn);
                    hourButton.nextDay = true;
                } else {
                    buttonText = TimeFormatter.formatTimeOfDay(activity, hr, mn);
                }
                // Every '.' is dropped from the formatted time, so 'a.m.' would read 'am'.
                buttonText = buttonText.replace(".", "");
                hourButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // This second call replaces the first, so the text is aligned to the end edge and
                // centred vertically.
                hourButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                hourButton.setText(buttonText);
                hourButton.setSingleLine();


                // Buttons are attached later on the handler's thread in posting order; buttonCount
                // counts posted buttons, not attached ones.
                handler.post(new HourViewAdder(hoursLayout, hourButton, buttonParams));

                buttonCount++;

                // the last hour gets only its first slot
                if (hr == toHourInt) {
                    break;
                }
            }
            if (hr == toHourInt) {
                break;
            }
        } while (++hr <= toHourInt);

        // Posted last, so it runs after every HourViewAdder: it invalidates the hours layout and
        // hides the footer.
        handler.post(new HoursFinisher(hoursLayout, activity));
        // Publishing a count of at least 1 ends SlotLoadTask's polling wait; the count is set once
        // the posts are queued, not once they have run.
        HourScheduler.setButtonCount(buttonCount);
        return buttonCount;
    }
}
