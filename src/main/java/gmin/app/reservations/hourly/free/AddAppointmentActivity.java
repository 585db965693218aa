/*
 * Runs a form for creating or editing one appointment. onCreate reads the date, time and optional
 * appointment id from the launching intent, sets the header and attaches the click listeners. Each
 * onStart reloads the customer name map and name suggestions, loads the stored row when an id was
 * given (or picks a default duration and an empty service list), then redraws services, duration
 * and reminder buttons and chooses a servant. Results from the customer, text and service screens
 * land in onActivityResult, which sets fields for the next onStart to use. The OK path of
 * handleClick writes the appointment row and the customer's group between two reminder-service
 * commands, and most of the state sits in static fields that every instance shares.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gmin.app.reservations.hr.free.rmd.ReminderService;
import gmin.app.reservations.hr.free.rmd.AppointmentStatusUpdater;
import gmin.app.reservations.hr.free.shape.ServiceRef;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class AddAppointmentActivity extends Activity
{
    /**
     * Alias of this activity, used where helper calls and view lookups need an Activity or
     * Context.
     */
    Activity context = this;
    /**
     * Filled from the customer screen's result extras, with a missing extra turned into "" rather
     * than left null.
     */
    static String customerSurname;
    static String customerName;
    /**
     * Holds configuration values such as time slot size, default duration and the GSM flag. It is
     * read in onCreate and again on every onStart, so settings changed elsewhere apply when the
     * form comes back.
     */
    static ContentValues appConfig = null;
    /**
     * Starts at FIELD_NOT_SET so loadAppointment takes the stored reminder only while the user has
     * not picked one here, and onStart turns an untouched value into NO_REMINDER.
     */
    int reminderMode;
    int smsReminderMode;

    /**
     * Static ids shared across instances; an appointmentDbId equal to unknownId means a new
     * appointment is being created rather than an existing row edited.
     */
    static long appointmentDbId, servantId, servantDbId, userDbId;
    /**
     * Set when the customer screen returns a real user id; the next onStart puts that user's name
     * into the field and resets this back to unknownId.
     */
    private long pendingUserId;
    /**
     * Default to -1 when the intent lacks them. month is passed straight to Calendar.set, so it
     * follows Calendar's zero-based month numbering.
     */
    static int year, month, day, hour, minute;
    /**
     * Request code that onActivityResult compares against to accept a service list from the "svi"
     * extra.
     */
    final int serviceRequestCode = 43612;
    /**
     * Replaced on each onStart from CurrentServantStore; its names feed spinnerAdapter.
     */
    private static IdNameMap servantMap = new IdNameMap();
    private static ArrayAdapter suggestAdapter;
    private static String[] customerNames;
    AutoCompleteTextView customerEdit;
    // one watcher for the form's life, taken off before each start puts it on again
    final AppointmentNameWatcher nameWatcher = new AppointmentNameWatcher(this);
    /**
     * Current servant from CurrentServantStore, used when neither the appointment nor a returned
     * result names a servant.
     */
    static long defaultServantId = -1;

    /**
     * Loaded from a resource in onCreate; every "no record" check in this class compares against
     * it, so it must be set before any of them runs.
     */
    static long unknownId;

    private final int stateOpen = 1, stateClosed = 2;
    private int modeFlag = stateOpen;
    /**
     * Settings access created once in onCreate; onStart reads the configuration through it.
     */
    SettingsStore settings;
    DatabaseHelper dbHelper;
    /**
     * Name of the appointment table, taken from resources in onCreate and used by
     * loadAppointment's query.
     */
    static String appointmentTable;
    /**
     * Built on each onStart from the servant names in servantMap order.
     */
    private ArrayAdapter spinnerAdapter;

    /**
     * Maps user row id to "surname name" text. It is rebuilt by loadCustomerMap and searched by
     * exact trimmed text to turn the typed customer name back into an id.
     */
    static IdNameMap userMap = new IdNameMap();
    /**
     * "?" means no list has been set yet. loadAppointment replaces it with the stored list only
     * while it is still "?", a new appointment turns it into "", and the OK path skips the
     * services column while it is "?".
     */
    String serviceIds = "?";

    /**
     * -1 means not chosen yet. Both loadAppointment and the new-appointment branch of onStart fill
     * it only while it is -1, so a duration picked on this screen survives a reload.
     */
    int durationMins = -1;
    private AdView avAdView;

    /**
     * Posts tasks to the main thread queue after results and clicks, so the view work runs after
     * the current callback returns.
     */
    Handler handler = new Handler();

    /**
     * Both modes start at FIELD_NOT_SET (-2), which is distinct from NO_REMINDER (-1), so later
     * code can tell "never set" apart from "reminder turned off".
     */
    public AddAppointmentActivity() { reminderMode = smsReminderMode = FIELD_NOT_SET; }

    /**
     * Looks up a user by exact phone number and returns a map of id to "surname name". It returns
     * null for a null or blank number, and an empty map when no row matches. Only the first
     * matching row is used, so two users sharing a number yield one entry.
     */
    private HashMap<Long, String> loadUserByPhone(String phoneNumber)
    {
        HashMap<Long, String> users = null;

        // Returning before the map is created gives null here, which is not the same as an empty
        // result; the caller in onStart checks for null.
        if (phoneNumber == null || phoneNumber.trim().length() == 0) return users;

        users = new HashMap<>();

        String table = getApplicationContext().getResources().getString(R.string.db_tbl_user);
        String[] l_first_cursor_columns = new String[] {
                "_id",
                getApplicationContext().getResources().getString(R.string.tc_user_name),
                getApplicationContext().getResources().getString(R.string.tc_user_surname)
        };

        String selection = getApplicationContext().getResources().getString(R.string.tc_user_tel_no) + " = ?";
        String[] selectionArgs = {phoneNumber};

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The number is bound as a selection argument, so no quoting of the text is needed in the
        // WHERE clause.
        Cursor c = db.query(table, l_first_cursor_columns, selection, selectionArgs, null, null, null, null);

        // Only moveToFirst is used, with no loop, so at most one row is read.
        if (c != null && c.moveToFirst())
        {
            users.put(
                    c.getLong(c.getColumnIndex("_id")),
                    c.getString(c.getColumnIndex(
                            getApplicationContext().getResources().getString(R.string.tc_user_surname)))
                            + " "
                            + c.getString(c.getColumnIndex(
                            getApplicationContext().getResources().getString(R.string.tc_user_name))));
        }

        if (c != null) c.close();

        return users;
    }

    /**
     * Reads one appointment row by _id and pushes its values into fields and views. The date
     * parts, user id and servant are overwritten each time. Duration, services, reminders, title,
     * note and progress note are taken only while still at their sentinel or empty, so edits made
     * on this screen outlast the reload that each onStart performs.
     */
    private void loadAppointment(long appointmentId) {
        String table = appointmentTable;
        String[] columns = {
                getResources().getString(R.string.tc_appointment_year),
                getResources().getString(R.string.tc_appointment_month),
                getResources().getString(R.string.tc_appointment_day),
                getResources().getString(R.string.tc_appointment_hour),
                getResources().getString(R.string.tc_appointment_minute),
                getResources().getString(R.string.tc_appointment_duration),
                getResources().getString(R.string.tc_appointment_user_id),
                getResources().getString(R.string.tc_appointment_title),
                getResources().getString(R.string.tc_appointment_note),
                getResources().getString(R.string.tc_appointment_servant_id),
                getResources().getString(R.string.tc_appointment_state),
                getResources().getString(R.string.tc_reminder_mode),
                getResources().getString(R.string.tc_sms_reminder_mode),
                getResources().getString(R.string.tc_rsv_progress_note),
                getResources().getString(R.string.tc_rsv_srvcs)
        };

        String selection = "_id = ?";
        String[] selectionArgs = {appointmentId + ""};
        Cursor c = dbHelper.
                getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);

        if (c != null && c.moveToFirst()) {
            year = c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_appointment_year)));
            month = c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_appointment_month)));
            day = c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_appointment_day)));
            hour = c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_appointment_hour)));
            minute = c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_appointment_minute)));
            // Keeps a duration already picked in this session; -1 means none was picked.
            if (durationMins == -1)
                durationMins = c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_appointment_duration)));

            // A list returned by the service picker has already replaced "?", so the stored list
            // is not allowed to overwrite it.
            if (serviceIds.equals("?"))
                serviceIds = c.getString(c.getColumnIndex(getResources().getString(R.string.tc_rsv_srvcs)));

            // Each reminder button's text is refreshed after its value is settled, whether the
            // value came from the row or was already set.
            if (reminderMode == FIELD_NOT_SET)
                reminderMode = c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_reminder_mode)));
            Button b = (Button) findViewById(R.id.rsv_rmdmins_btn);
            b.setText(ReminderLabels.getLabel(context, reminderMode));
            updateReminderButton();

            if (smsReminderMode == FIELD_NOT_SET)
                smsReminderMode = c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_sms_reminder_mode)));
            b = (Button) findViewById(R.id.rsv_sms_rmdmins_btn);
            b.setText(ReminderLabels.getLabel(context, smsReminderMode));
            updateSmsReminderButton();

            // The customer id is always taken from the row, and the colour bullet is set from that
            // customer's group before the name is shown.
            userDbId = c.getLong(c.getColumnIndex(getResources().getString(R.string.tc_appointment_user_id)));
            bindCustomerColor(userDbId);
            String note = c.getString(c.getColumnIndex(getResources().getString(R.string.tc_appointment_note)));
            // Title and note are filled only while their fields are blank, so text typed before a
            // restart is kept.
            if (titleEdit.getText().toString().trim().length() == 0)
                titleEdit.setText(c.getString(c.getColumnIndex(getResources().getString(R.string.tc_appointment_title))));
            if (noteEdit.getText().toString().trim().length() == 0)
                noteEdit.setText(note);
            // Title bar
            Calendar c2 = Calendar.getInstance();
            // The header is built only from year, month and day here; the time of day is appended
            // separately by TimeFormatter.
            c2.set(year, month, day);
            String monthName = String.format(Locale.getDefault(), "%tB", c2);
            String label = "- - - - -";
            // The date label replaces the dashes only when a year is known and the row's state
            // differs from APPOINTMENT_STATE_IN_CACHE; otherwise the header shows "- - - - -".
            if (year != -1
                && c.getInt(c.getColumnIndex(getApplicationContext().getResources().
                    getString(R.string.tc_appointment_state))) !=
                getApplicationContext().getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)) {
                label = day + " " + monthName + " " + year + "   ";
                label += TimeFormatter.formatTimeOfDay(getApplicationContext(), hour, minute);
            }

            ((TextView) findViewById(R.id.hdr_label)).setText(label);
            // When the customer row is missing, the method closes the cursor and returns early,
            // leaving servantId and the progress note untouched.
            ContentValues customer = CustomerDao.getCustomer(getApplicationContext(), userDbId);
            if (customer == null) { c.close(); return; }
            if (customer != null) {
                // For an existing appointment, servantId follows the customer's group id rather
                // than the servant column of the appointment row.
                servantId = customer.getAsInteger(getApplicationContext().getResources().
                        getString(R.string.tc_user_group_id));
                customerEdit.setText(customer.getAsString(getApplicationContext().getResources().
                        getString(R.string.tc_user_surname)) + " " +
                        customer.getAsString(getApplicationContext().getResources().getString(R.string.tc_user_name)));
                // The name field is made unfocusable so the user cannot type a different customer
                // into a loaded appointment.
                customerEdit.setFocusable(false);
            }
            // The progress note is also filled only while its field is blank.
            EditText progressEdit = (EditText) findViewById(R.id.progress_edit);
            if (progressEdit.getText().toString().trim().length() == 0)
                progressEdit.setText(c.getString(c.getColumnIndex(getResources().getString(R.string.tc_rsv_progress_note))));
        }
        if (c != null) c.close();
    }

    /**
     * Finds the user, then the servant for that user's group id, then sets the colour bullet's
     * background from the servant's const id. If either lookup returns null, the bullet is left as
     * it was.
     */
    final void bindCustomerColor(long userId) {
        ContentValues user = AppointmentUserLookup.getUserValues(userId, context, dbHelper);
        if (user != null) {
            ContentValues servant = GroupRepository.getServantValues(user.getAsLong(
                    context.getString(R.string.tc_user_group_id)), context, dbHelper);
            if (servant != null) {
                context.findViewById(R.id.customer_color_bullet_v).
                        setBackgroundResource(GroupRepository.getServantBackground(context,
                                servant.getAsInteger(context.getString(R.string.tc_servant_const_id))));
            }
        }
    }

    /**
     * Rebuilds userMap from every user row as id to "surname name" and resets the selection to
     * unknownId. It returns true whenever it completes.
     */
    private boolean loadCustomerMap()
    {
        // Get rows from the DB
        String table = getApplicationContext().getResources().getString(R.string.db_tbl_user);
        String[] l_first_cursor_columns = new String[]{
                 "_id"
                ,getApplicationContext().getResources().getString(R.string.tc_user_name)
                ,getApplicationContext().getResources().getString(R.string.tc_user_surname)
        };
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(table, l_first_cursor_columns, null, null, null, null, null, null);
        // Clearing first drops users deleted since the last onStart, so stale names do not stay in
        // the map.
        userMap.clear();

        userMap.setSelectedId(unknownId);

        if (c != null && c.moveToFirst())
        {
            Long userId;
            userId = 0L;
            do {

                userId = c.getLong(c.getColumnIndex("_id"));
                // The "surname name" joining must match what handleClick compares and what
                // loadAppointment writes into the name field, or the lookup from typed text back
                // to an id fails.
                userMap.put(userId, c.getString(c.getColumnIndex(getApplicationContext().getResources().
                                getString(R.string.tc_user_surname))) + " " +
                                c.getString(c.getColumnIndex(getApplicationContext().getResources().
                                        getString(R.string.tc_user_name)))
                );
            } while (c.moveToNext());
        }

        if (c != null) c.close();

        return true;
    }

    /**
     * Sets the duration button's text, right-hand icon and background from durationMins. Values
     * under 60 use the btn_a background and 60 or more use btn_b; for example 90 shows the 1h5
     * text and icon on btn_b. A value missing from the cases, such as 20 or -1, leaves the button
     * as it was, because iconId stays -1.
     */
    final void updateDurationButton() {
        int iconId = -1, bkgndId = -1;
        int bkgDrwId0 = R.drawable.common_items_dlg_btn_b,
                bkgDrwId3 = R.drawable.common_items_dlg_btn_a;
        switch (durationMins) {
            case 5 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_5min)); iconId = R.drawable.ic_clock2_5m; bkgndId = bkgDrwId3; break;
            case 10 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_10min)); iconId = R.drawable.ic_clock2_10m; bkgndId = bkgDrwId3; break;
            case 15 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_15min)); iconId = R.drawable.ic_clock2_15m; bkgndId = bkgDrwId3; break;
            case 30 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_30min)); iconId = R.drawable.ic_clock2_30m; bkgndId = bkgDrwId3; break;
            case 45 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_45min)); iconId = R.drawable.ic_clock2_45m; bkgndId = bkgDrwId3; break;
            case 60 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_1h)); iconId = R.drawable.ic_clock2_1h; bkgndId = bkgDrwId0; break;
            case 90 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_1h5)); iconId = R.drawable.ic_clock2_1h5; bkgndId = bkgDrwId0; break;
            case 120 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_2h)); iconId = R.drawable.ic_clock2_2h; bkgndId = bkgDrwId0; break;
            case 150 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_2h5)); iconId = R.drawable.ic_clock2_2h5; bkgndId = bkgDrwId0; break;
            case 180 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_3h)); iconId = R.drawable.ic_clock2_3h; bkgndId = bkgDrwId0; break;
            case 210 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_3h5)); iconId = R.drawable.ic_clock2_3h5; bkgndId = bkgDrwId0; break;
            case 240 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_4h)); iconId = R.drawable.ic_clock2_4h; bkgndId = bkgDrwId0; break;
            case 270 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_4h5)); iconId = R.drawable.ic_clock2_4h5; bkgndId = bkgDrwId0; break;
            case 300 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_5h)); iconId = R.drawable.ic_clock2_5h; bkgndId = bkgDrwId0; break;
            case 360 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_6h)); iconId = R.drawable.ic_clock2_6h; bkgndId = bkgDrwId0; break;
            case 420 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_7h)); iconId = R.drawable.ic_clock2_7h; bkgndId = bkgDrwId0; break;
            case 480 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_8h)); iconId = R.drawable.ic_clock2_8h; bkgndId = bkgDrwId0; break;
            case 600 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_10h)); iconId = R.drawable.ic_clock2_10h; bkgndId = bkgDrwId0; break;
            case 720 : ((Button)context.findViewById(R.id.rsv_duration_btn)).setText(
                    context.getString(R.string.text_rsvDur_12h)); iconId = R.drawable.ic_clock2_12h; bkgndId = bkgDrwId0; break;

        } // endswitch duration

        // Icon and background change only when a case matched; bkgndId is always set alongside
        // iconId in every case.
        if (iconId != -1) {
            ((Button)findViewById(R.id.rsv_duration_btn)).setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
            if (bkgndId != -1)
                ((Button)findViewById(R.id.rsv_duration_btn)).setBackgroundResource(bkgndId);
        }
    } // end update time button

    /**
     * Sets the reminder button's icon and background from reminderMode. NO_REMINDER uses the off
     * style, codes 1-3 use btn_a, 4-6 use btn_b, and the clock-time codes 7-10 use btn_c.
     * FIELD_NOT_SET or any other code leaves the button unchanged. The button's text is set by the
     * callers through ReminderLabels, not here.
     */
    final void updateReminderButton() {
        int iconId = -1, bkgndId = -1;
        int bkgDrwId0 = R.drawable.common_items_dlg_btn_b,
                bkgDrwId1 = R.drawable.common_items_dlg_btn_c,
                bkgDrwId2 = R.drawable.common_items_dlg_btn_off,
                bkgDrwId3 = R.drawable.common_items_dlg_btn_a;
        switch (reminderMode) {
            case NO_REMINDER : iconId = R.drawable.ic_clock2_off; bkgndId = bkgDrwId2; break;
            case 1 : iconId = R.drawable.ic_clock2_5m; bkgndId = bkgDrwId3; break; // 5 m
            case 2 : iconId = R.drawable.ic_clock2_15m; bkgndId = bkgDrwId3; break; // 15 m
            case 3 : iconId = R.drawable.ic_clock2_30m; bkgndId = bkgDrwId3; break; // 30 m
            case 4 : iconId = R.drawable.ic_clock2_1h; bkgndId = bkgDrwId0; break; // 1 h
            case 5 : iconId = R.drawable.ic_clock2_2h; bkgndId = bkgDrwId0; break; // 2 h
            case 6 : iconId = R.drawable.ic_clock2_4h; bkgndId = bkgDrwId0; break; // 4 h

            case 7 : iconId = R.drawable.ic_clock2_7pm; bkgndId = bkgDrwId1; break; // 7 pm
            case 8 : iconId = R.drawable.ic_clock2_4pm; bkgndId = bkgDrwId1; break; // 4 pm
            case 9 : iconId = R.drawable.ic_clock2_11am; bkgndId = bkgDrwId1; break; // 11 am
            case 10 : iconId = R.drawable.ic_clock2_8am; bkgndId = bkgDrwId1; break; // 8am

        } // endswitch reminder

        if (iconId != -1) {
            ((Button)findViewById(R.id.rsv_rmdmins_btn)).setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
            if (bkgndId != -1)
                ((Button)findViewById(R.id.rsv_rmdmins_btn)).setBackgroundResource(bkgndId);
        }
    }

    /**
     * Same mapping as updateReminderButton, but it reads smsReminderMode and draws on the SMS
     * reminder button.
     */
    final void updateSmsReminderButton() {
        int iconId = -1, bkgndId = -1;
        int bkgDrwId0 = R.drawable.common_items_dlg_btn_b,
                bkgDrwId1 = R.drawable.common_items_dlg_btn_c,
                bkgDrwId2 = R.drawable.common_items_dlg_btn_off,
                bkgDrwId3 = R.drawable.common_items_dlg_btn_a;
        switch (smsReminderMode) {
            case NO_REMINDER : iconId = R.drawable.ic_clock2_off; bkgndId = bkgDrwId2; break;
            case 1 : iconId = R.drawable.ic_clock2_5m; bkgndId = bkgDrwId3; break; // 5 m
            case 2 : iconId = R.drawable.ic_clock2_15m; bkgndId = bkgDrwId3; break; // 15 m
            case 3 : iconId = R.drawable.ic_clock2_30m; bkgndId = bkgDrwId3; break; // 30 m
            case 4 : iconId = R.drawable.ic_clock2_1h; bkgndId = bkgDrwId0; break; // 1 h
            case 5 : iconId = R.drawable.ic_clock2_2h; bkgndId = bkgDrwId0; break; // 2 h
            case 6 : iconId = R.drawable.ic_clock2_4h; bkgndId = bkgDrwId0; break; // 4 h

            case 7 : iconId = R.drawable.ic_clock2_7pm; bkgndId = bkgDrwId1; break; // 7 pm
            case 8 : iconId = R.drawable.ic_clock2_4pm; bkgndId = bkgDrwId1; break; // 4 pm
            case 9 : iconId = R.drawable.ic_clock2_11am; bkgndId = bkgDrwId1; break; // 11 am
            case 10 : iconId = R.drawable.ic_clock2_8am; bkgndId = bkgDrwId1; break; // 8am

        } // endswitch reminder

        if (iconId != -1) {
            ((Button)findViewById(R.id.rsv_sms_rmdmins_btn)).setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
            if (bkgndId != -1)
                ((Button)findViewById(R.id.rsv_sms_rmdmins_btn)).setBackgroundResource(bkgndId);
        }
    }

    /**
     * Rebuilds the service list from serviceIds. Each service found gets a name label, and its
     * price and default minutes are added to running totals; ids with no stored service are
     * skipped. A totals line is added only when at least one service was found. For example,
     * services of 30 and 45 minutes priced 20 and 15 give "( 1.3 h / 35.0 EUR )", since 75/60 =
     * 1.25 is printed with one decimal.
     */
    private void renderServices() {
        LinearLayout srvcsLyo = ((LinearLayout) findViewById(R.id.rsv_srvcs_ll));
        // Removing the old views first stops repeated onStart calls from stacking duplicate
        // labels.
        srvcsLyo.removeAllViews();

        ArrayList<ServiceRef> services = AppointmentTable
                .parseServiceList(serviceIds);

        boolean serviceFound = false;

        // Prices are summed as doubles and minutes as ints; these sums only feed the totals label
        // and are not written anywhere.
        double totalPrice = 0.0f;
        int totalMins = 0;

        for (ServiceRef serviceRef : services) {
            ContentValues serviceDao = ServiceDao.getService(serviceRef.getServiceId(), context, dbHelper);

            if (serviceDao == null || serviceDao.size() == 0)
                continue;

            totalPrice += serviceDao.getAsDouble(context.
                    getString(R.string.tc_srvc_price));
            totalMins += serviceDao.getAsInteger(context.
                    getString(R.string.tc_srvc_def_dur_mins));
            TextView nameTv = new TextView(context);
            // The Context-taking setTextAppearance is the form used below API 23 (M), where the
            // single-argument version is not available.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                nameTv.setTextAppearance(context, R.style.dataForm_labelStyle);
            else
                nameTv.setTextAppearance(R.style.dataForm_labelStyle);

            nameTv.setTextColor(0xFFECFFFF);

            nameTv.setSingleLine();
            nameTv.setPadding(context.getResources().
                    getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight) * 2,
                    context.getResources().
                            getDimensionPixelSize(R.dimen.dialog_btn_padding) / 2,
                    context.getResources().
                            getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    context.getResources().
                            getDimensionPixelSize(R.dimen.dialog_btn_padding) / 2);

            nameTv.setText(serviceDao.getAsString(context.
                    getString(R.string.tc_srvc_name)));

            srvcsLyo.addView(nameTv);

            serviceFound = true;
        } // endfor srvc

        if (serviceFound == true) {
            SettingsStore prefs = new SettingsStore(context);

            // Minutes are shown as hours with one decimal; String.format without a locale uses the
            // default locale, so the decimal mark may be a comma.
            String totalsLabel = "    ( " + String.format("%.1f", totalMins / 60.0) + " " +
                    context.getString(R.string.text_unit_hours);

            if (prefs != null) {
                // The payment unit is the first token of the setting after splitting on commas or
                // spaces; for "EUR, USD" this gives "EUR".
                String [] units = prefs.getValue(context.
                        getString(R.string.appCfg_paymentUnits)).trim().split("[,\\ ]");
                totalsLabel += " / " + String.format("%.1f", totalPrice) + " " + units[0];
            }

            totalsLabel += " )";

            TextView totalsTv = new TextView(context);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                totalsTv.setTextAppearance(context, R.style.dataForm_labelStyle);
            else
                totalsTv.setTextAppearance(R.style.dataForm_labelStyle);

            totalsTv.setTextColor(0xFFE9FFE9);

            totalsTv.setSingleLine();
            totalsTv.setPadding(context.getResources().
                            getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight) * 2,
                    context.getResources().
                            getDimensionPixelSize(R.dimen.dialog_btn_padding) / 2,
                    context.getResources().
                            getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    context.getResources().
                            getDimensionPixelSize(R.dimen.dialog_btn_padding) / 2);

            totalsTv.setText(totalsLabel);

            srvcsLyo.addView(totalsTv);

        }
    }


    /**
     * Handles the customer, OK and cancel buttons by view id; each branch checks independently,
     * and the method returns true whichever button was pressed. The OK and cancel branches finish
     * the activity, and the customer branch starts the user screen.
     */
    public boolean handleClick(View v)
    {
        Intent iout = new Intent();

        if (v.getId() == R.id.add_edit_customer_btn)
        {
            // Turns the typed name back into an id by an exact match on the trimmed text; the
            // first entry that matches wins when two users share a name.
            String userName = customerEdit.getText().toString().trim();
            long userDbId = unknownId;
            Iterator it = userMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry me = (Map.Entry)it.next();
                if (userName.equals(((String)me.getValue()).trim()))
                {
                  userDbId = (Long)me.getKey();
                  break;
                }
            }
            Intent customerIntent = new Intent(getApplicationContext(), CreateUserActivity.class);
            // An unrecognised name is handed to the user screen as the new user's name with id
            // unknownId, so that screen creates a user; a matched name opens that user for
            // editing.
            if (userDbId == unknownId) {
                customerIntent.putExtra(getApplicationContext().getResources().getString(R.string.tc_user_name), customerEdit.getText().toString());
                customerIntent.putExtra("user_db_id", unknownId);
            } else {
                customerIntent.putExtra("user_db_id", userDbId);
            }

            customerIntent.putExtra("servant_id", servantId);
            // The result comes back to onActivityResult under ADD_USER_ACTIVITY_ID.
            startActivityForResult(customerIntent, getApplicationContext().getResources().getInteger(R.integer.ADD_USER_ACTIVITY_ID));
        } // endif add/edit user

        // Saves the appointment. When no customer has been chosen, the save is skipped and
        // CancelPostTask is posted instead. Otherwise the row is built from the fields and views,
        // then updated or inserted, and finally the customer's group is set to servantId.
        if (v.getId() == R.id.ok_btn)
        {
            // This test reads the static userDbId, which is set by loading, by the phone lookup or
            // by the user screen; typing a name alone does not set it.
            if (userDbId == unknownId)
            {
                // The progress overlay is hidden before the cancel task is queued through the
                // handler.
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.running_circle_progress_rl);
                rl.setVisibility(View.GONE);
                handler.post(new CancelPostTask(this));
                return true;
            }

            // Durations under 5 minutes, including the -1 sentinel, are replaced by the configured
            // time slot size.
            if (durationMins < 5)
                durationMins =
                        appConfig.getAsInteger(
                                getApplicationContext().getResources().getString(R.string.app_cfg_param_time_slot_size));

            // From here on the local userDbId hides the static field, so the saved row uses the id
            // matched from the current text of the name field. If no name matches, it stays
            // unknownId.
            String userName = customerEdit.getText().toString().trim();
            long userDbId = unknownId;
            Iterator it = userMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry me = (Map.Entry)it.next();
                if (((String)me.getValue()).trim().equals(userName))
                {
                    userDbId = (Long)me.getKey();
                    break;
                }
            }

            // set servant
            servantId = CustomerDao.getCustomer(getApplicationContext(), userDbId).getAsLong(
                    getApplicationContext().getResources().getString(R.string.tc_user_group_id));

            String table = getApplicationContext().getResources().getString(R.string.db_tbl_appointment);

            ContentValues values = new ContentValues();

            // Every column is written on both insert and update, apart from the state and services
            // columns handled below.
            values.clear();
            values.put(getResources().getString(R.string.tc_appointment_year), year);
            values.put(getResources().getString(R.string.tc_appointment_month), month);
            values.put(getResources().getString(R.string.tc_appointment_day), day);
            values.put(getResources().getString(R.string.tc_appointment_hour), hour);
            values.put(getResources().getString(R.string.tc_appointment_minute), minute);
            values.put(getResources().getString(R.string.tc_appointment_user_id), userDbId);
            values.put(getResources().getString(R.string.tc_appointment_duration), durationMins);
            values.put(getResources().getString(R.string.tc_appointment_title),
                    titleEdit.getText().toString().trim());
            values.put(getResources().getString(R.string.tc_appointment_note),
                    noteEdit.getText().toString().trim());
            values.put(getResources().getString(R.string.tc_appointment_servant_id), servantId);
            values.put(getResources().getString(R.string.tc_reminder_mode), reminderMode);
            values.put(getResources().getString(R.string.tc_sms_reminder_mode), smsReminderMode);
            values.put(getResources().getString(R.string.tc_rsv_progress_note),
                    ((EditText) (findViewById(R.id.progress_edit))).getText().toString().trim());
            // While serviceIds is still "?", the column is left out, so an update keeps whatever
            // list the row already holds.
            if (serviceIds.equals("?") == false)
            values.put(getResources().getString(R.string.tc_rsv_srvcs), serviceIds);
            // The reminder service gets "RM" before the rows are changed and "ST" after all
            // writes; the two calls stay wrapped around the database work in that order.
            ReminderService.sendCommand(context, "RM", "");

            // An existing id updates that row in place; otherwise a new row is inserted with the
            // OK state.
            if (appointmentDbId != unknownId) {
                // Update
                String selection = "_id = ?";
                String[] selectionArgs = {appointmentDbId + ""};
                dbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
            }
            else {
                // Insert
                values.put(getApplicationContext().getResources().getString(R.string.tc_appointment_state),
                        getApplicationContext().getResources().getInteger(R.integer.APPOINTMENT_STATE_OK));
                // insertOrThrow returns the new row id, which is passed to
                // AppointmentStatusUpdater with 1. It throws on a failed insert, so the status
                // update and the later steps are not reached in that case.
                AppointmentStatusUpdater.updateStatus(dbHelper.getWritableDatabase().insertOrThrow(table, null, values),
                        1, context, dbHelper, settings);
            }

            // update the customer's group
            String userTable = getApplicationContext().getResources().getString(R.string.db_tbl_user);

            // The same ContentValues object is reused for the user table, so it is cleared first
            // to drop the appointment columns.
            values.clear();
            values.put(getApplicationContext().getResources().getString(R.string.tc_user_group_id), servantId);
            // The group is written only for a matched customer; with unknownId no user row is
            // touched.
            if (userDbId != unknownId) {
                // Update
                String selection = "_id = ?";
                String[] selectionArgs = {userDbId + ""};
                dbHelper.getWritableDatabase().update(userTable, values, selection, selectionArgs);
            }

            ReminderService.sendCommand(context, "ST", "");

            // RESULT_OK is returned with an empty intent, so the caller gets no ids back from a
            // save.
            setResult(RESULT_OK, iout);
            finish();


        } // endif ok

        if (v.getId() == R.id.cancel_btn)
        {
            // Cancel reports unknownId for both the appointment and the user so the caller can
            // tell nothing was saved.
            iout.putExtra("appointment_db_id", unknownId);
            iout.putExtra("user_id", unknownId);
            setResult(RESULT_CANCELED, iout);
            finish();
        }
        return true;
    }


    /**
     * Only RESULT_OK results are handled; a cancelled sub-screen changes nothing here. The
     * add-user, text-edit and service requests are told apart by request code, while the servant
     * extra is read after any successful result.
     */
    @Override
    protected  void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            int addUserRequestCode =
                    getApplicationContext().getResources().getInteger(R.integer.ADD_USER_ACTIVITY_ID);
            int editServantRequestCode =
                    getApplicationContext().getResources().getInteger(R.integer.EDIT_SERVANT_ACTIVITY_ID);

            if (requestCode == addUserRequestCode)
            {
                // A user screen that returns unknownId clears the name field and then closes this
                // form as well.
                userDbId = data.getLongExtra("user_db_id", unknownId);
                if (userDbId == unknownId)
                    customerEdit.setText("");

                if (userDbId == unknownId)
                {
                    finish();
                } else {
                    // The returned id is parked in pendingUserId and marked as selected, so the
                    // next onStart can write the name once userMap has been reloaded.
                    pendingUserId = userDbId;
                    userMap.setSelectedId(userDbId);
                    customerSurname = data.getStringExtra(getApplicationContext().getResources()
                            .getString(R.string.tc_user_surname));
                    customerName = data.getStringExtra(getApplicationContext().getResources()
                            .getString(R.string.tc_user_name));
                    if (customerSurname == null)
                        customerSurname = "";
                    if (customerName == null)
                        customerName = "";
                }
            } else if (requestCode == getResources().getInteger(R.integer.EDIT_TEXT_ACTIVITY_ID)) {
                // The "dcn" extra names the column that was edited: the appointment note or the
                // progress note. Each update is posted through the handler rather than applied
                // inline.
                if (data.getStringExtra("dcn").equals(                                                            // Set appointment note
                        context.getString(R.string.tc_appointment_note))) {
                    handler.post(new SetApptNoteRunnable(this, data));
                } else if (data.getStringExtra("dcn").equals(                                                     // Save progress note
                        context.getString(R.string.tc_rsv_progress_note))) {
                    handler.post(new ProgressPostTask(this, data));
                }
            }


            try {
                // This runs for every successful result, not just servant edits. A result without
                // "servant_db_id" yields unknownId, so onStart keeps the servant it has.
                servantDbId = data.getLongExtra("servant_db_id", unknownId);
            } catch (Exception e) {
                servantDbId = unknownId;
            }



            // The service picker's "svi" list replaces serviceIds, which keeps loadAppointment
            // from restoring the stored list and lets renderServices draw the new one.
            if (requestCode == serviceRequestCode) {
                if (data != null) {
                    if (data.hasExtra("svi")) {
                        serviceIds = data.getStringExtra("svi");
                    }
                }
           }


        }
    }

    Handler.Callback durationCallback = new DurationCallback(this);
    Handler.Callback reminderCallback = new AddAppointmentMessageHandler(this);
    Handler.Callback smsReminderCallback = new SmsReminderCallback(this);
    Handler.Callback confirmCallback = new ConfirmCallback(this);


    /**
     * Builds the screen once. It loads unknownId before any other step, seeds the ids and the date
     * and time from the intent, shows or wires the delete button, writes the header and attaches
     * every click listener. The data itself is loaded later, in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The Window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_appointment_layout);
        avAdView = (AdView) findViewById(R.id.adView);
        // The ad request marks the emulator and two listed devices as test devices.
        avAdView.loadAd(new AdRequest.Builder().
                addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                addTestDevice("47a9a74d044569d4c75ae9b0ba5d1fa0".toUpperCase()).
                addTestDevice("7d7eaf63e7fa9bbe2848ea05779e7e47".toUpperCase()).
                build());

        // The helper opened here is closed in onDestroy.
        dbHelper = new DatabaseHelper(getApplicationContext());

        appointmentTable = getApplicationContext().getResources().getString(R.string.db_tbl_appointment);
        // Must come before the next lines, which all seed their ids with this value.
        unknownId = getApplicationContext().getResources().getInteger(R.integer.UNKNOWN_ID);

        servantId = unknownId;
        userDbId = unknownId;
        pendingUserId = unknownId;
        servantDbId = unknownId;
        // A missing extra makes this a new appointment; the ok, delete and onStart branches all
        // key off this id.
        appointmentDbId = getIntent().getLongExtra("appointment_db_id", unknownId);
        Intent i = getIntent();
        year = i.getIntExtra("year", -1);
        month = i.getIntExtra("month", -1);
        day = i.getIntExtra("day", -1);
        hour = i.getIntExtra("hour", -1);
        minute = i.getIntExtra("minute", -1);

        // The settings object is kept in a field because onStart and the insert path both use it
        // again.
        settings = new SettingsStore(getApplicationContext());
        appConfig = settings.getConfigValues(getApplicationContext());

        // The delete button is hidden only when the passed id is -1; any other id wires
        // DeleteClickListener.
        if (appointmentDbId == -1) { // new appointment
            ImageButton dBtn = (ImageButton) findViewById(R.id.delete_btn);
            dBtn.setVisibility(View.GONE);
        } else {
            ImageButton dBtn = (ImageButton) findViewById(R.id.delete_btn);
            dBtn.setOnClickListener(new DeleteClickListener(this));
        }

        // Header
        String label = "- - - - -";
        // Without a year the header keeps "- - - - -"; otherwise it shows the full date and time
        // from the intent.
        if (year == -1) {
        } else {
            Calendar c2 = Calendar.getInstance();
            // Unlike the header in loadAppointment, this one includes hour and minute in the
            // Calendar before formatting.
            c2.set(year, month, day, hour, minute);
            label = "" + TimeFormatter.formatFullDateTime(getApplicationContext(), c2);
        }
        ((TextView) findViewById(R.id.hdr_label)).setText(label);

        // These views must be bound here because onStart and loadAppointment write to them.
        titleEdit = (EditText) findViewById(R.id.title_edit);
        noteEdit = (EditText) findViewById(R.id.appt_note);
        customerEdit = (AutoCompleteTextView) findViewById(R.id.customer_edit);
        customerEdit.setHint(getApplicationContext().getResources().getString(R.string.text_enter_name_prompt));

        ((ImageButton) findViewById(R.id.add_edit_customer_btn))
                .setOnClickListener(new CustomerEditClickListener(this));

        ((Button)findViewById(R.id.rsv_duration_btn))
                .setOnClickListener(new DurationClickListener(this));

        ((Button)findViewById(R.id.rsv_rmdmins_btn))
                .setOnClickListener(new RmdMinsClickListener(this));

        ((Button)findViewById(R.id.rsv_sms_rmdmins_btn))
                .setOnClickListener(new SmsRmdMinsClickListener(this));


        // SMS reminders only when GSM is available and enabled in the settings
        if (GsmChecker.isAvailable(context) == false || (
            appConfig.getAsString(context.
                getString(R.string.app_cfg_param_useGsm)).trim().equals("N"))) {
            ((TextView)findViewById(R.id.rsv_sms_rmd_lbl)).setVisibility(View.GONE);
            ((Button)findViewById(R.id.rsv_sms_rmdmins_btn)).setVisibility(View.GONE);
        }

        ((ImageView)findViewById(R.id.ico_hrsep))
                .setOnClickListener(new NoteSeparatorClickListener(this));

        ((ImageView)findViewById(R.id.ico_dt))
                .setOnClickListener(new NoteTimestampClickListener(this));

        ((ImageView)findViewById(R.id.ico_hrsep2))
                .setOnClickListener(new ProgressSeparatorClickListener(this));

        ((ImageView)findViewById(R.id.ico_dt2))
                .setOnClickListener(new ProgressTimestampClickListener(this));

        ((ImageView)findViewById(R.id.add_srvc_iv))
                .setOnClickListener(new AddServiceClickListener(this));

        ((RelativeLayout)findViewById(R.id.running_circle_progress_rl))
                .setVisibility(View.GONE);
        
        ((ImageButton)(findViewById(R.id.ok_btn)))
                .setOnClickListener(new OkClickListener(this));
        
        ((ImageButton)(findViewById(R.id.cancel_btn)))
                .setOnClickListener(new CancelClickListener(this));
        
    }
    

    /**
     * Releases the ad view and closes the database helper before the framework's own teardown.
     */
    @Override
    protected void onDestroy() {

        if (avAdView != null)
            avAdView.destroy();

        if (dbHelper != null)
            dbHelper.close();

        super.onDestroy();

    }


    /**
     * The ad view is paused before super.onPause, and onResume resumes it after super.onResume,
     * mirroring the two steps.
     */
    @Override
    protected  void onPause() {

        if (avAdView != null)
            avAdView.pause();

        super.onPause();
    }


    @Override
    protected void onResume() {

        super.onResume();

        if (avAdView != null)
            avAdView.resume();

    }

    /**
     * FIELD_NOT_SET (-2) means a reminder mode was never chosen or loaded; NO_REMINDER (-1) means
     * reminders are off and draws the off icon.
     */
    private static final int FIELD_NOT_SET = -2, NO_REMINDER = -1;

    /**
     * Runs on every return to the screen. The customer map is loaded first so suggestions, the
     * pending user and the phone lookup can use it. The appointment is loaded before services,
     * duration and reminders are drawn so they show stored values. Last, a servant is chosen from
     * any returned result, the loaded customer or the current default.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        // Config is reloaded here so a time slot or default duration changed in another screen
        // applies to this form.
        appConfig = settings.getConfigValues(getApplicationContext());

        setTitle(getApplicationContext().getResources().
                getString(R.string.text_act_title_new_appointment));

        loadCustomerMap();

        // name suggestions for the customer field
        if (userMap.isEmpty() == false) {
            // The suggestions array is rebuilt from the fresh map, with names trimmed so they
            // match handleClick's trimmed comparison.
            customerNames = new String[userMap.size()];
            int index = 0;
            for (String name : userMap.values()) {
                customerNames[index] = name.trim();
                index++;
            }
            customerEdit = (AutoCompleteTextView)findViewById(R.id.customer_edit);
		    
            // The adapter receives both the names and userMap.
            suggestAdapter = new ServiceNameAdapter(this,
                    android.R.layout.simple_dropdown_item_1line,
                    customerNames, userMap);
            customerEdit.setAdapter(suggestAdapter);
            customerEdit.removeTextChangedListener(nameWatcher);
            customerEdit.addTextChangedListener(nameWatcher);
        }

        // An existing appointment is reloaded on each start; a new one only gets defaults filled
        // into fields still at their sentinels.
        if (appointmentDbId != unknownId)
            loadAppointment(appointmentDbId);
        else
        {
          if (durationMins == -1)
          {
              // A default duration of 0 means "use the time slot size": with 0 and a 30-minute
              // slot this gives 30, while a default of 45 gives 45.
              if (appConfig.getAsInteger(getApplicationContext().getResources().
                      getString(R.string.appCfg_defaultRsvDur)) == 0)
                durationMins = appConfig.getAsInteger(
                        getApplicationContext().getResources().
                                getString(R.string.app_cfg_param_time_slot_size));
                  else durationMins = appConfig.getAsInteger(
                              getApplicationContext().getResources().
                                      getString(R.string.appCfg_defaultRsvDur));

          }

          // A new appointment with no picked services gets "", so renderServices draws nothing and
          // the OK path stores an empty list.
          if (serviceIds.equals("?"))
              serviceIds = "";

        }

        renderServices();

        updateDurationButton();

        // Either reminder still unset after loading falls back to NO_REMINDER, and its button
        // label and icon are redrawn to match.
        if (reminderMode == FIELD_NOT_SET) {
            reminderMode = NO_REMINDER;
            ((Button) findViewById(R.id.rsv_rmdmins_btn)).setText(ReminderLabels.getLabel(context, reminderMode));
            updateReminderButton();
        }

        if (smsReminderMode == FIELD_NOT_SET) {
            smsReminderMode = NO_REMINDER;
            ((Button) findViewById(R.id.rsv_sms_rmdmins_btn)).setText(ReminderLabels.getLabel(context, smsReminderMode));
            updateSmsReminderButton();
        }

        // A user just returned by the customer screen takes priority over the phone lookup; its
        // name is set from the reloaded map, and any exception is ignored, leaving the field
        // unchanged.
        if (pendingUserId != unknownId) {
            try {
                customerEdit.setText(userMap.get(pendingUserId));
            } catch (Exception e) {}
            pendingUserId = unknownId;

        } else if (GsmChecker.getPhoneNumber().length() > 3) {
            // When a phone number longer than 3 characters is available, the first user with that
            // exact number is filled in and becomes the selected customer.
            HashMap<Long, String> usersByPhone = loadUserByPhone(GsmChecker.getPhoneNumber().trim());
            if (usersByPhone != null) {
                // The loop stops after the first entry; loadUserByPhone returns at most one.
                Iterator it = usersByPhone.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    customerEdit.setText((String) entry.getValue());
                    userDbId = (Long) entry.getKey();
                    break;
                }
            }
        }

        // The servant list and the current servant are reread on each start.
        servantMap = CurrentServantStore.getServants(getApplicationContext());
        defaultServantId = CurrentServantStore.getCurrentServantId(getApplicationContext());
        String[] servantNames = new String[servantMap.size()];
        servantMap.values().toArray(servantNames);
        spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, servantNames);

        // A servant id returned by a result wins. Without one, a new appointment or a missing
        // servant falls back to the current default, and an existing appointment keeps the servant
        // set by loadAppointment. For example, editing with servantId 4 and no returned servant
        // keeps 4.
        if ((appointmentDbId == unknownId || servantId == unknownId)
            && servantDbId == unknownId)
            servantId = defaultServantId;
        else if (servantDbId != unknownId)
            servantId = servantDbId;

    }

    /**
     * Bound in onCreate; loadAppointment writes into them only while they are blank, and the OK
     * path saves their trimmed text.
     */
    EditText titleEdit, noteEdit;


}
