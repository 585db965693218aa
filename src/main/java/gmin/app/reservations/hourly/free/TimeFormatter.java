/*
 * Static helpers that turn minute counts, hour-and-minute pairs and Calendar values into display
 * text. Each clock-dependent method chooses 24-hour or am/pm form by calling is24HourFormat
 * afresh, so a changed system setting shows on the next call. The rest apply a text style through
 * whichever setTextAppearance form the API level offers, and show a notice dialog that closes
 * itself.
 */
package gmin.app.reservations.hourly.free;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class TimeFormatter {
    public static String formatDuration(Context context, int minutes) {
        // Starting from a single space means that 0 or any negative count returns " ", and a value
        // under an hour keeps that leading space.
        String str = " ";

        if (minutes >= 60)
            str = (minutes / 60) + " " + context.getString(R.string.text_unit_hours);
        // For 90 the hours part is "1" plus the hours unit, and then " 30" plus the minutes unit
        // is added. For 120 the text stops after "2" and the hours unit. The joining space appears
        // only above 60 minutes.
        if ((minutes % 60) > 0)
            str += ((minutes > 60) ? " " : "") + (minutes % 60) + " " +
                    context.getString(R.string.text_unit_minutes);

        return str;
    }

    public static String formatTimeOfDay(Context context, int hour, int minutes) {
        String str = "";

        // Only the minutes are zero-filled here, so hour 9 and minute 5 give "9:05".
        if (is24HourFormat(context))
            str = hour + ":" + ((minutes < 10) ? ("0" + minutes) : (minutes + ""));
        else {
            Calendar time = Calendar.getInstance();

            time.set(Calendar.HOUR_OF_DAY, hour);
            time.set(Calendar.MINUTE, minutes);

            // Calendar.HOUR is 0 at noon and at midnight, both printed as 12; 14 and 5 give
            // 2:05 pm, 0 and 5 give 12:05 am.
            str = ((time.get(Calendar.HOUR) != 0) ? (time.get(Calendar.HOUR) + ":") : "12:")
                    + ((minutes < 10) ? ("0" + minutes) : minutes);

            // Calendar treats hours 0 to 11 as AM and 12 to 23 as PM, so noon prints "12:00 pm"
            // and midnight prints "12:00 am".
            str += (time.get(Calendar.AM_PM) == Calendar.AM) ? (" am") : (" pm");
        }

        return str;
    }

    public static String formatCalendarTime(Context context, Calendar calendar) {
        String strTime = "";

        // %tR gives zero-padded 24-hour time. %tl gives the hour from 1 to 12 without padding, so
        // 14:05 prints as "2:05 pm".
        if (is24HourFormat(context))
            strTime = String.format(Locale.getDefault(), "%tR", calendar);
        else if (calendar.get(Calendar.AM_PM) == Calendar.AM)
            strTime = String.format(Locale.getDefault(), "%tl:%tM am", calendar, calendar);
        else
            strTime = String.format(Locale.getDefault(), "%tl:%tM pm", calendar, calendar);

        return strTime;
    }

    public static String formatFullDateTime(Context context, Calendar calendar) {
        String strTime = "";

        // The text is the unpadded day, the locale's short month name and the four-digit year,
        // then two spaces, then the time as formatCalendarTime writes it. Each %t conversion takes
        // its own argument, hence the repeated calendar.
        if (is24HourFormat(context))
            strTime = String.format(Locale.getDefault(), "%te %tb %tY  %tR",
                    calendar, calendar, calendar, calendar);
        else if (calendar.get(Calendar.AM_PM) == Calendar.AM)
            strTime = String.format(Locale.getDefault(), "%te %tb %tY  %tl:%tM am",
                    calendar, calendar, calendar, calendar, calendar, calendar);
        else
            strTime = String.format(Locale.getDefault(), "%te %tb %tY  %tl:%tM pm",
                    calendar, calendar, calendar, calendar, calendar, calendar);

        return strTime;
    }

    public static String formatMonthAbbrev(Calendar calendar) {
        String monthAbbrev = (String) DateFormat.format("MMM", calendar);

        // Only the first character is upper-cased, using the default locale. A result of one
        // character or none is returned unchanged.
        if (monthAbbrev.length() > 1)
            monthAbbrev = monthAbbrev.substring(0, 1)
                    .toUpperCase(Locale.getDefault()) + monthAbbrev.substring(1);

        return monthAbbrev;
    }

    public static void styleDialogTitle(Dialog dialog) {
        // The Context-taking setTextAppearance serves devices below API 23, and the one-argument
        // form serves API 23 and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            ((TextView) dialog.findViewById(android.R.id.title))
                    .setTextAppearance(dialog.getContext(), R.style.dialog_menu_item_style);
        else
            ((TextView) dialog.findViewById(android.R.id.title))
                    .setTextAppearance(R.style.dialog_menu_item_style);
    }

    public static void styleButtonText(Context context, Button button, int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            button.setTextAppearance(context, resId);
        else
            button.setTextAppearance(resId);
    }

    public static void styleTextView(Context context, TextView textView, int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            textView.setTextAppearance(context, resId);
        else
            textView.setTextAppearance(resId);
    }

    public static boolean is24HourFormat(Context context) {
        boolean is24hour = true;

        // If the setting is missing, 24-hour stays the default. Only a stored 12 selects am/pm,
        // and any other value means 24-hour.
        try {
            is24hour = (android.provider.Settings.System.getInt(
                    context.getContentResolver(), android.provider.Settings.System.TIME_12_24) == 12)
                    ? (false) : true;
        } catch (android.provider.Settings.SettingNotFoundException e) {
        }

        return is24hour;
    }

    public static Dialog showTempDialog(Context context) {
        // The dialog cannot be cancelled by the user, so the delayed runnable is what ends it. new
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, such as the UI thread.
        Dialog dialog = new Dialog(context, R.style.custom_dialog_style);

        dialog.setContentView(R.layout.tmessage);
        dialog.setTitle("!");
        styleDialogTitle(dialog);
        dialog.setCancelable(false);
        dialog.show();

        // close the dialog again after a short delay
        (new Handler()).postDelayed(new DialogDismissRunnable(dialog), 800);

        return dialog;
    }
}
