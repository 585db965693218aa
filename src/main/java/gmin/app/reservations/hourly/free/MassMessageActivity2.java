/*
 * Lets the user write one text message and send it to many customers picked through one of three
 * filters: by customer group, by servant within a date range, or by appointments within a date
 * range. Each load method clears the two row containers and posts new rows to the UI handler. One
 * row holds a hidden AppointmentRowView that carries a record id and checked state; the other
 * holds the visible label. The count methods scan the checked row views, fill selectedRecipientIds
 * with customer ids and show the total in msgsnum_tv, which sendMessages reads as its gate.
 * sendMessages then joins the customers' phone numbers into one comma-separated address and hands
 * it to sendSmsAndWait, which blocks until sendResult is set or ten seconds pass.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Activity for the mass-message screen; onCreate builds the layout params before loading the first
 * (group) view, so every row builder can rely on them.
 */
public class MassMessageActivity2 extends Activity {

    /**
     * Alias of this, used where the code reads resources or finds views through an Activity
     * reference.
     */
    Activity activity = this;
    SettingsStore configStore = null;
    DatabaseHelper dbHelper = null;
    ContentValues configValues = null;
    Handler handler = null;
    /**
     * Customer (user) ids chosen by the last count; the count methods clear and refill it, and
     * sendMessages reads it, so it always reflects the most recent count.
     */
    ArrayList selectedRecipientIds = new ArrayList();
    /**
     * Epoch-millisecond bounds of the date filter, set in onCreate and onActivityResult and read
     * by the servant and appointment filters; -1 only until onCreate runs.
     */
    long fromTime = -1;
    long toTime = -1;
    /**
     * View id of the date button that opened the picker; onActivityResult treats R.id.from_btn as
     * the start date and any other value as the end date.
     */
    int pickerButtonId = -1;
    final int sendModeSms = 1;
    final int sendModeOther = 2;
    /**
     * Only the SMS mode gathers numbers in sendMessages and waits for a result in sendSmsAndWait;
     * sendModeOther does neither.
     */
    int sendMode = sendModeSms;
    final int filterGroup = 1;
    final int filterServant = 2;
    final int filterAppointment = 3;
    /**
     * Which of the three filters is shown; -1 until onCreate calls loadGroupRows, after which it
     * is always one of filterGroup, filterServant or filterAppointment.
     */
    int filterMode = -1;
    /**
     * Action string of the IntentFilter that smsSentReceiver is registered for in onCreate.
     */
    final String sentAction = "SMS_SENT";
    /**
     * Status of the current send; null while no result has arrived. Volatile: the send waits for
     * it on its own thread while the receiver sets it on the UI thread.
     */
    volatile Integer sendResult = null;


    // helpers
    private synchronized int sendSmsAndWait(String destinationAddress, String text) {
        // Returned when no status arrives in time, or when the mode is not SMS.
        int result = 1;
        long start = System.currentTimeMillis();
        sendResult = null;

        // Busy-waits on the calling thread; the loop exits as soon as sendResult becomes non-null
        // or 10000 ms have passed since start, whichever comes first.
        if (sendMode == sendModeSms) {
            sendSms(destinationAddress);
            // wait until we get the result
            while (System.currentTimeMillis() - start < 10000 &&
                    sendResult == null) {

            }
        }
        else if (sendMode == sendModeOther) {
        }

        // Returns the received status if one arrived, otherwise 1. Being synchronized, a second
        // call cannot reset sendResult while an earlier one is still waiting.
        return sendResult != null ? sendResult.intValue() : result;
    }

    /**
     * Shared layout params for the dynamically built rows; all are created in onCreate before
     * loadGroupRows runs.
     */
    private LinearLayout.LayoutParams textParams = null;
    private LinearLayout.LayoutParams fillParams = null;
    LinearLayout.LayoutParams buttonParams = null;
    LinearLayout.LayoutParams buttonMarginParams = null;
    private LinearLayout.LayoutParams checkBoxParams = null;
    private LinearLayout.LayoutParams timeParams = null;

    /**
     * While false, countGroupRecipients and countServantRecipients return at once. The load
     * methods clear it around their programmatic setChecked(false) on all_cb.
     */
    boolean updatesEnabled = true;

    /**
     * Maps filterMode to the mode button's label and left icon. Each load method sets filterMode
     * before calling this, so one of the three cases always matches.
     */
    private void updateModeButton() {
        String text = "";
        int drawableId = -1;

        switch (filterMode) {
            case filterGroup:
                text = activity.getString(R.string.text_smsCuGroup);
                drawableId = R.drawable.ic_group;
                break;
            case filterServant:
                text = activity.getString(R.string.text_smsRsvGroup);
                drawableId = R.drawable.ic_group2;
                break;
            case filterAppointment:
                text = activity.getString(R.string.text_smsRsvDate);
                drawableId = R.drawable.ic_go2cal;
                break;
        }

        Button b = (Button) this.findViewById(R.id.to_mode_btn);

        b.setText(text);
        b.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    /**
     * Reads the message from msg_text itself rather than taking it as a parameter, so the text
     * sent is whatever the field holds at send time.
     */
    private void sendSms(String destinationAddress) {
        boolean allowSend = true;

        // An empty or missing text sends nothing. Whitespace-only text passes this check, but
        // sendMessages has already refused blank text by its trimmed length.
        if (activity.<EditText>findViewById(R.id.msg_text).getText() == null || activity.<EditText>findViewById(R.id.msg_text).getText().toString().isEmpty()) {
            allowSend = false;
        }

        if (!allowSend) {
            return;
        }

        // The destination may hold several numbers joined by commas, as built in sendMessages; the
        // text is trimmed before sending.
        GsmChecker.sendText(activity, destinationAddress, activity.<EditText>findViewById(R.id.msg_text).getText().toString().trim());
    }

    /**
     * Builds the customer-group view: one row per record from GroupRepository.getServantRecords,
     * with the date range hidden because group counting ignores dates.
     */
    final void loadGroupRows() {
        filterMode = filterGroup;
        updateModeButton();
        ((RelativeLayout) this.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);
        ((LinearLayout) this.findViewById(R.id.cb_rows_ll)).removeAllViews();
        ((LinearLayout) this.findViewById(R.id.text_rows_ll)).removeAllViews();
        ((LinearLayout) this.findViewById(R.id.set_dates_ll)).setVisibility(View.GONE);
        ((TextView) this.findViewById(R.id.msgsnum_tv)).setText("" + 0);
        // A null result leaves both containers empty and all_cb untouched.
        ArrayList<AppointmentRecord> groups = GroupRepository.getServantRecords(this.activity, dbHelper);

        if (groups != null) {

            for (AppointmentRecord servant : groups) {
                int servantConstId = servant.getValues().getAsInteger(activity.getString(R.string.tc_servant_const_id));
                String name = servant.getValues().getAsString(activity.getString(R.string.tc_servant_surname)) +
                        servant.getValues().getAsString(activity.getString(R.string.tc_servant_name));

                TextView tv = new TextView(this.activity);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tv.setTextAppearance(this.activity, R.style.appointment_item_ok_style);
                }
                else {
                    tv.setTextAppearance(R.style.appointment_item_ok_style);
                }

                tv.setText(name);
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(GroupRepository.getServantBackground(this.activity, servantConstId));
                tv.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                        activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                        activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                        activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));

                // The row view carries the record id that countGroupRecipients later matches
                // against each customer's group id.
                AppointmentRowView rowView = new AppointmentRowView(this.activity, servant.getId());
                rowView.setOnCheckedChangeListener(new GroupCheckListener(this));

                // A one-pixel-wide checkbox used as a spacer at the start of the visible label
                // row.
                CheckBox cBox = new CheckBox(this.activity);
                cBox.setWidth(1);
                cBox.setBackgroundColor(0x112233);

                LinearLayout checkRow = new LinearLayout(this.activity);

                checkRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                checkRow.setOrientation(LinearLayout.HORIZONTAL);
                // Each row is built twice. checkRow holds the AppointmentRowView that carries the record
                // id and checked state, which the count methods scan for. labelRow holds the visible
                // spacer and label.
                checkRow.addView(rowView);
                // Rows are added later, through the handler on the UI thread; posts from one
                // handler run in the order they were made, so check rows keep the order of groups.
                handler.post(new GroupRowPoster(this, checkRow));

                LinearLayout labelRow = new LinearLayout(this.activity);
                labelRow.setOrientation(LinearLayout.HORIZONTAL);
                labelRow.addView(cBox, checkBoxParams);
                labelRow.addView(tv, fillParams);
                labelRow.setPadding(0, 0, 0, 0);
                handler.post(new GroupCheckRowPoster(this, labelRow));
            }

            // Posted after every row poster, so the finisher runs only once all rows of this load
            // have been added; with no records it is not posted at all.
            if (groups.size() > 0) {
                handler.post(new GroupRowsFinisher(this));
            }

            // Unchecks the select-all box without a recount: with updatesEnabled false, the count
            // methods return at once.
            updatesEnabled = false;
            ((CheckBox) activity.findViewById(R.id.all_cb)).setChecked(false);
            updatesEnabled = true;
        }
    }

    /**
     * Counts customers in the checked groups whose phone number has at least four characters after
     * trimming, and stores their ids for sending.
     */
    final void countGroupRecipients() {
        if (!updatesEnabled) {
            return;
        }

        // The list and the shown count are reset first, so returning early with nothing checked
        // leaves both empty and zero.
        selectedRecipientIds.clear();
        ((TextView) this.findViewById(R.id.msgsnum_tv)).setText("" + 0);
        ArrayList servantIds = new ArrayList();

        // Scans every check row in cb_rows_ll and collects the distinct ids of checked
        // AppointmentRowViews; other child types are skipped.
        for (int i = 0; i < ((LinearLayout) this.findViewById(R.id.cb_rows_ll)).getChildCount(); i++) {
            LinearLayout checkRow = (LinearLayout) ((LinearLayout) this.findViewById(R.id.cb_rows_ll)).getChildAt(i);

            for (int j = 0; j < checkRow.getChildCount(); j++) {
                if (!(checkRow.getChildAt(j) instanceof AppointmentRowView)) {
                    continue;
                }
                if (((AppointmentRowView) checkRow.getChildAt(j)).isChecked() && !servantIds.contains(((AppointmentRowView) checkRow.getChildAt(j)).getAppointmentId())) {
                    servantIds.add(((AppointmentRowView) checkRow.getChildAt(j)).getAppointmentId());
                }
            }
        }

        // Nothing checked means the user rows are not loaded at all.
        if (servantIds.size() == 0) {
            return;
        }

        // Loads all customer rows; each is matched on its group id against the checked ids.
        ArrayList rows = AppointmentUserLookup.getUserRows(-9999, this.activity, dbHelper);

        if (rows != null) {
            int cnt = 0;

            for (AppointmentRecord row : (ArrayList<AppointmentRecord>) rows) {
                TableRow tr = new TableRow(getApplicationContext());
                tr.setPadding(0, 0, 0, 0);

                // Three conditions: the customer's group is checked, the trimmed phone number has
                // at least 4 characters (for example "123" fails, "1234" passes), and the id is
                // not listed yet, so each customer counts once.
                if (servantIds.contains(row.getValues().getAsLong(activity.getString(R.string.tc_user_group_id))) &&
                        row.getValues().getAsString(activity.getString(R.string.tc_user_tel_no)).trim().length() >= 4 &&
                        !selectedRecipientIds.contains(row.getId())) {
                    selectedRecipientIds.add(row.getId());
                    cnt++;
                }
            }

            ((TextView) this.findViewById(R.id.msgsnum_tv)).setText("" + cnt);
        }
    }

    /**
     * Builds the servant view. Its rows match the group view; only the listener and posters
     * differ, and the date-range controls are shown because counting here filters appointments by
     * date.
     */
    final void loadServantRows() {
        filterMode = filterServant;
        updateModeButton();
        ((RelativeLayout) this.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);
        ((LinearLayout) this.findViewById(R.id.cb_rows_ll)).removeAllViews();
        ((LinearLayout) this.findViewById(R.id.text_rows_ll)).removeAllViews();
        ((LinearLayout) this.findViewById(R.id.set_dates_ll)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.msgsnum_tv)).setText("" + 0);

        // Takes the same record source as loadGroupRows; the ids on the rows are matched against
        // appointment servant ids in countServantRecipients.
        ArrayList<AppointmentRecord> groups = GroupRepository.getServantRecords(this.activity, dbHelper);

        if (groups != null) {

            for (AppointmentRecord servant : groups) {
                int servantConstId = servant.getValues().getAsInteger(activity.getString(R.string.tc_servant_const_id));
                String name = servant.getValues().getAsString(activity.getString(R.string.tc_servant_surname)) +
                        servant.getValues().getAsString(activity.getString(R.string.tc_servant_name));

                TextView tv = new TextView(this.activity);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tv.setTextAppearance(this.activity, R.style.appointment_item_ok_style);
                }
                else {
                    tv.setTextAppearance(R.style.appointment_item_ok_style);
                }

                tv.setText(name);
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(GroupRepository.getServantBackground(this.activity, servantConstId));
                tv.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                        activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                        activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                        activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));

                AppointmentRowView rowView = new AppointmentRowView(this.activity, servant.getId());
                rowView.setOnCheckedChangeListener(new ServantCheckListener(this));

                CheckBox cBox = new CheckBox(this.activity);
                cBox.setWidth(1);
                cBox.setBackgroundColor(0x112233);

                LinearLayout checkRow = new LinearLayout(this.activity);

                checkRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                checkRow.setOrientation(LinearLayout.HORIZONTAL);
                checkRow.addView(rowView);
                handler.post(new ServantRowPoster(this, checkRow));

                LinearLayout labelRow = new LinearLayout(this.activity);
                labelRow.setOrientation(LinearLayout.HORIZONTAL);
                labelRow.addView(cBox, checkBoxParams);
                labelRow.addView(tv, fillParams);
                labelRow.setPadding(0, 0, 0, 0);
                handler.post(new ServantCheckRowPoster(this, labelRow));
            }

            if (groups.size() > 0) {
                handler.post(new ServantRowsFinisher(this));
            }

            // Same quiet reset of the select-all box as in loadGroupRows.
            updatesEnabled = false;
            ((CheckBox) activity.findViewById(R.id.all_cb)).setChecked(false);
            updatesEnabled = true;
        }
    }

    /**
     * Counts distinct customers who have an appointment with a checked servant that overlaps the
     * fromTime to toTime range and who have a phone number of at least four characters.
     */
    final void countServantRecipients() {
        if (!updatesEnabled) {
            return;
        }

        selectedRecipientIds.clear();
        ((TextView) this.findViewById(R.id.msgsnum_tv)).setText("" + 0);
        ArrayList servantIds = new ArrayList();

        for (int i = 0; i < ((LinearLayout) this.findViewById(R.id.cb_rows_ll)).getChildCount(); i++) {
            LinearLayout checkRow = (LinearLayout) ((LinearLayout) this.findViewById(R.id.cb_rows_ll)).getChildAt(i);

            for (int j = 0; j < checkRow.getChildCount(); j++) {
                if (!(checkRow.getChildAt(j) instanceof AppointmentRowView)) {
                    continue;
                }
                if (((AppointmentRowView) checkRow.getChildAt(j)).isChecked() && !servantIds.contains(((AppointmentRowView) checkRow.getChildAt(j)).getAppointmentId())) {
                    servantIds.add(((AppointmentRowView) checkRow.getChildAt(j)).getAppointmentId());
                }
            }
        }

        if (servantIds.size() == 0) {
            return;
        }

        // Loads every appointment; the servant and date filters are applied below, row by row.
        ArrayList rows = AppointmentTable.loadAppointmentsForUser(-9999, this.activity, dbHelper);

        if (rows != null) {
            Calendar cal = Calendar.getInstance();
            int cnt = 0;

            for (AppointmentRecord row : (ArrayList<AppointmentRecord>) rows) {
                TableRow tr = new TableRow(getApplicationContext());
                tr.setPadding(0, 0, 0, 0);

                // Only appointments whose servant id is among the checked ids are looked at
                // further.
                if (servantIds.contains(row.getValues().getAsLong(activity.getString(R.string.tc_appointment_servant_id)))) {
                    // The span is built from the appointment's date only: start is that day at
                    // 00:00:01, and the end is start plus the duration in minutes. The stored hour
                    // is not used. For example, a 90-minute appointment ends at 01:30:01 on the
                    // same day.
                    cal.set(Calendar.YEAR, row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_year)));
                    cal.set(Calendar.MONTH, row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_month)));
                    cal.set(Calendar.DAY_OF_MONTH, row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_day)));
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 1);

                    long start = cal.getTimeInMillis();
                    cal.add(Calendar.MINUTE, row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_duration)));

                    // Overlap test: skip when the span ends before fromTime or starts after
                    // toTime. With the default range (today 00:00:01 to 23:56:01), any appointment
                    // dated today is kept, whatever its duration.
                    if (cal.getTimeInMillis() < this.fromTime || start > this.toTime) {
                        continue;
                    }

                    // The customer is taken from the appointment, so several appointments of one
                    // customer add one id, thanks to the contains check below.
                    long userId = row.getValues().getAsLong(activity.getString(R.string.tc_appointment_user_id));
                    ContentValues userValues = AppointmentUserLookup.getUserValues(userId, this.activity, dbHelper);

                    // A missing customer record, a phone number shorter than four characters after
                    // trimming, or an id already listed all leave the count unchanged.
                    if (userValues != null && userValues.getAsString(activity.getString(R.string.tc_user_tel_no)).trim().length() >= 4 &&
                            !selectedRecipientIds.contains(userId)) {
                        selectedRecipientIds.add(userId);
                        cnt++;
                    }
                }
            }

            ((TextView) this.findViewById(R.id.msgsnum_tv)).setText("" + cnt);
        }
    }

    /**
     * Builds the appointment view: one labelled row per OK-state appointment whose day span meets
     * the picked range. Each label shows date and time, duration, customer name and memo.
     */
    final void loadAppointmentRows() {
        filterMode = filterAppointment;
        updateModeButton();
        ((RelativeLayout) this.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);
        ((LinearLayout) this.findViewById(R.id.cb_rows_ll)).removeAllViews();
        ((LinearLayout) this.findViewById(R.id.text_rows_ll)).removeAllViews();
        ((LinearLayout) this.findViewById(R.id.set_dates_ll)).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.msgsnum_tv)).setText("" + 0);
        // A null result returns before the range is worked out; the select-all box is then left as
        // it was.
        ArrayList rows = AppointmentTable.loadAppointmentsForUser(-9999, activity, dbHelper);

        if (rows == null) {
            return;
        }

        Calendar cal = Calendar.getInstance();

        // The range is widened to whole days: min is the start day at 00:00:01 and max is the end
        // day at 23:58:01, whatever times fromTime and toTime hold.
        cal.setTimeInMillis(this.fromTime);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 1);

        long min = cal.getTimeInMillis();

        // cal is reused below for each appointment, so only min and max keep these bounds.
        cal.setTimeInMillis(this.toTime);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 58);
        cal.set(Calendar.SECOND, 1);

        long max = cal.getTimeInMillis();


        for (AppointmentRecord row : (ArrayList<AppointmentRecord>) rows) {
            // Appointments in any state other than APPOINTMENT_STATE_OK are never listed.
            if (row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_state)) != activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK)) {
                continue;
            }

            cal.set(Calendar.YEAR, row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_year)));
            cal.set(Calendar.MONTH, row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_month)));
            cal.set(Calendar.DAY_OF_MONTH, row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_day)));
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 1);

            // Same day-based span as in countServantRecipients: the appointment date at 00:00:01
            // plus the duration in minutes, compared with min and max.
            long start = cal.getTimeInMillis();
            cal.add(Calendar.MINUTE, row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_duration)));

            // Kept when the span meets [min, max]; for example, with both dates set to one day,
            // only appointments dated that day pass.
            if (cal.getTimeInMillis() < min || start > max) {
                continue;
            }

            long appointmentId = row.getId();
            int year = row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_year));
            int month = row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_month));
            int day = row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_day));
            int hour = row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_hour));
            int minute = row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_minute));
            long servantId = row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_servant_id));

            // Adding the duration may have moved cal into the next day (for example 1500 minutes),
            // so the date is set back before it is formatted.
            cal.set(year, month, day);

            // Day, short month name and four-digit year in the default locale; the time part comes
            // from the stored hour and minute, not from cal.
            String dateStr = String.format(Locale.getDefault(), "%te-%tb-%tY", cal, cal, cal);
            String timeStr = TimeFormatter.formatTimeOfDay(getApplicationContext(), hour, minute);

            TextView tvDateTime = new TextView(getApplicationContext());

            tvDateTime.setPadding(this.activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0, 0, 0);

            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                tvDateTime.setTextAppearance(this, R.style.appointment_item_ok_style);
            }
            else {
                tvDateTime.setTextAppearance(R.style.appointment_item_ok_style);
            }

            tvDateTime.setText(dateStr + "  " + timeStr);
            tvDateTime.setTextColor(0xffe0ffff);
            tvDateTime.setSingleLine(true);
            tvDateTime.setEllipsize(TextUtils.TruncateAt.END);
            tvDateTime.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            {
                // The duration in minutes is split into hours and minutes, each number
                // left-justified to width 2 and each unit to width 3. 90 gives a part for 1 hour
                // and a part for 30 minutes, 60 only the hour part, and 45 only the minute part,
                // after a leading space.
                int duration = row.getValues().getAsInteger(activity.getString(R.string.tc_appointment_duration));
                String durationText = "";

                if (duration / 60 > 0) {
                    durationText = String.format("%-2s %-3s", "" + (duration / 60), activity.getString(R.string.text_unit_hours));
                }

                if (duration % 60 > 0) {
                    durationText = durationText + " " + String.format("%-2s %-3s", "" + (duration % 60), activity.getString(R.string.text_unit_minutes));
                }

                TextView tvDuration = new TextView(getApplicationContext());

                tvDuration.setPadding(this.activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0, 0, 0);

                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tvDuration.setTextAppearance(this, R.style.appointment_item_ok_style);
                }
                else {
                    tvDuration.setTextAppearance(R.style.appointment_item_ok_style);
                }

                tvDuration.setText(durationText);
                tvDuration.setTextColor(0xfffcfcaa);
                tvDuration.setSingleLine(true);
                tvDuration.setEllipsize(TextUtils.TruncateAt.END);
                tvDuration.setGravity(Gravity.CENTER_VERTICAL);
                // The servant's record gives the colour for the strip at the left of the row. If
                // it is missing, continue drops the whole appointment, and no row is posted for
                // it.
                ContentValues servantValues = GroupRepository.getServantValues(servantId, this.activity, dbHelper);
                int servantConstId = -1;

                if (servantValues != null) {
                    servantConstId = servantValues.getAsInteger(activity.getString(R.string.tc_servant_const_id));
                }
                else {
                    continue;
                }

                int servantBackground = GroupRepository.getServantBackground(getApplicationContext(), servantConstId);
                View leftTimeCol = new View(this.activity);

                leftTimeCol.setClickable(false);
                leftTimeCol.setBackgroundResource(servantBackground);

                // client name
                String nameStr = "";
                long customerId = row.getValues().getAsLong(activity.getString(R.string.tc_appointment_user_id));
                // An appointment whose customer record is missing is dropped the same way, before
                // any row view is made.
                ContentValues userValues = AppointmentUserLookup.getUserValues(customerId, this.activity, dbHelper);

                if (userValues == null) {
                    continue;
                }

                nameStr = userValues.getAsString(activity.getString(R.string.tc_user_surname));

                if (nameStr.isEmpty() == false) {
                    nameStr = nameStr + " ";
                }

                nameStr = nameStr + userValues.getAsString(activity.getString(R.string.tc_user_name));
                String fullStr = "";

                if (fullStr.isEmpty() == false) {
                    fullStr = fullStr + ", ";
                }

                fullStr = fullStr + nameStr;

                // an over-long name is cut to 100 characters
                if (fullStr.length() > 100) {
                    fullStr = fullStr.substring(0, 100) + "...";
                }

                if (!fullStr.isEmpty()) {

                }

                TextView tvClientName = new TextView(this.activity.getApplicationContext());

                if (!fullStr.isEmpty()) {
                    tvClientName.setPadding(this.activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0,
                            this.activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0);
                    tvClientName.setGravity(Gravity.CENTER_VERTICAL);

                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        tvClientName.setTextAppearance(this.activity.getApplicationContext(), R.style.appointment_item_ok_style);
                    }
                    else {
                        tvClientName.setTextAppearance(R.style.appointment_item_ok_style);
                    }

                    tvClientName.setText(fullStr);
                    tvClientName.setTextColor(Color.WHITE);
                    tvClientName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    tvClientName.setSingleLine(true);
                    tvClientName.setEllipsize(TextUtils.TruncateAt.END);
                }

                // memo
                String memoStr = row.getValues().getAsString(activity.getString(R.string.tc_appointment_note));

                // The memo is flattened to one line and cut to 100 characters plus "..." to fit
                // the single-line view.
                memoStr = memoStr.replace("\n", " ");
                if (memoStr.length() > 100) {
                    memoStr = memoStr.substring(0, 100) + "...";
                }

                TextView tvMemo = new TextView(this.activity.getApplicationContext());

                tvMemo.setPadding(this.activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0,
                        this.activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0);
                tvMemo.setGravity(Gravity.CENTER_VERTICAL);

                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tvMemo.setTextAppearance(this.activity.getApplicationContext(), R.style.appointment_item_ok_style);
                }
                else {
                    tvMemo.setTextAppearance(R.style.appointment_item_ok_style);
                }

                tvMemo.setText(memoStr);
                tvMemo.setTextColor(0xffddffee);
                tvMemo.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tvMemo.setSingleLine(true);
                tvMemo.setEllipsize(TextUtils.TruncateAt.END);

                // Here the row view carries the appointment id, not a servant or customer id as in
                // the other two views.
                AppointmentRowView rowView = new AppointmentRowView(this.activity, appointmentId);

                rowView.setOnCheckedChangeListener(new AppointmentCheckListener(this));

                CheckBox cBox = new CheckBox(this.activity);
                cBox.setWidth(1);
                cBox.setBackgroundColor(0x112233);

                LinearLayout checkRow = new LinearLayout(this.activity);

                checkRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                checkRow.setOrientation(LinearLayout.HORIZONTAL);
                checkRow.addView(rowView);
                // Check row and label row are posted in pairs, keeping cb_rows_ll and text_rows_ll
                // in step, index for index.
                handler.post(new AppointmentRowPoster(this, checkRow));

                LinearLayout labelRow = new LinearLayout(this.activity);
                labelRow.setOrientation(LinearLayout.HORIZONTAL);
                labelRow.addView(cBox, checkBoxParams);
                labelRow.addView(leftTimeCol, timeParams);
                labelRow.addView(tvDateTime, textParams);
                labelRow.addView(tvDuration, textParams);

                // The name view is added only when there is text, so a row for a customer with no
                // name has one column fewer.
                if (!fullStr.isEmpty()) {
                    labelRow.addView(tvClientName, textParams);
                }

                labelRow.addView(tvMemo, textParams);
                labelRow.setPadding(0, 0, 0, 0);
                handler.post(new AppointmentCheckRowPoster(this, labelRow));
            }
        }

        // Depends on the loaded list, not on the rows kept, so the finisher is posted even when
        // every appointment was filtered out.
        if (rows.size() > 0) {
            handler.post(new AppointmentRowsFinisher(this));
        }

        updatesEnabled = false;
        ((CheckBox) activity.findViewById(R.id.all_cb)).setChecked(false);
        updatesEnabled = true;
    }

    /**
     * Collects the phone numbers of the selected customers and sends the message once to all of
     * them. Returns 1 when nothing is selected or the text is blank, otherwise 0.
     */
    final int sendMessages() {
        int result = 0;
        final int err = 1;

        // The shown count gates sending: it is reset to 0 by every load and only raised by a count
        // method, so sending is refused until a count has found recipients.
        if (Integer.parseInt(((TextView) this.findViewById(R.id.msgsnum_tv)).getText().toString()) == 0) {
            return err;
        }
        // Blank or whitespace-only text is refused here, before any number is gathered.
        if (activity.<EditText>findViewById(R.id.msg_text).getText().toString().trim().length() == 0) {
            return err;
        }

        // Set before the loop; clearing sending while the loop runs stops it from gathering
        // further numbers.
        sending = true;

        int cnt = 0;
        String recipientText = "";

        // Ids with no customer record are skipped. The numbers are not checked again here; the
        // count methods kept only those with at least four characters.
        for (Long customerId : (ArrayList<Long>) selectedRecipientIds) {
            ContentValues userValues = AppointmentUserLookup.getUserValues(customerId, this.activity, dbHelper);

            if (userValues == null) {
                continue;
            }
            if (!sending) {
                break;
            }

            // Numbers are joined with commas, with no leading comma: for example two customers
            // give "num1,num2".
            if (sendMode == sendModeSms) {
                if (recipientText.trim().length() == 0) {
                    recipientText = recipientText + userValues.getAsString(activity.getString(R.string.tc_user_tel_no));
                }
                else {
                    recipientText = recipientText + "," + userValues.getAsString(activity.getString(R.string.tc_user_tel_no));
                }
            }

            cnt++;
        }

        // The joined address must be longer than five characters after trimming, so a lone number
        // of four or five characters is not sent.
        if (recipientText.trim().length() > 5) {
            sendSmsAndWait(recipientText, null);
        }

        // The status returned by sendSmsAndWait is not passed on; the result is 0 whenever the
        // checks at the top passed.
        return result;
    }

    /**
     * Handles the date picker's reply. Only RESULT_OK with all three extras to_year, to_month and
     * to_day is used; any other reply leaves the range unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data.hasExtra("to_year") && data.hasExtra("to_month") && data.hasExtra("to_day")) {
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.SECOND, 0);

            // The start date is set to midnight of the picked day; the button text shows the same
            // day-month-year format as in onCreate.
            if (pickerButtonId == R.id.from_btn) {
                calendar.set(Calendar.YEAR, data.getExtras().getInt("to_year"));
                calendar.set(Calendar.MONTH, data.getExtras().getInt("to_month"));
                calendar.set(Calendar.DAY_OF_MONTH, data.getExtras().getInt("to_day"));
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);

                fromTime = calendar.getTimeInMillis();

                ((Button) this.findViewById(R.id.from_btn)).setText(String.format(Locale.getDefault(), "%te-%tb-%tY", calendar, calendar, calendar));
            }
            else {
                calendar.set(Calendar.YEAR, data.getExtras().getInt("to_year"));
                calendar.set(Calendar.MONTH, data.getExtras().getInt("to_month"));
                calendar.set(Calendar.DAY_OF_MONTH, data.getExtras().getInt("to_day"));
                // The end date is set to 23:56 of the picked day; seconds are 0 here, where
                // onCreate leaves them at 1.
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 56);

                toTime = calendar.getTimeInMillis();

                ((Button) this.findViewById(R.id.to_btn)).setText(String.format(Locale.getDefault(), "%te-%tb-%tY", calendar, calendar, calendar));
            }

            // Only the two date-aware views reload with the new range; the group view ignores
            // dates, and its rows stay as they are.
            if (filterMode == filterServant) {
                loadServantRows();
            }
            else if (filterMode == filterAppointment) {
                loadAppointmentRows();
            }
        }
    }

    /**
     * Sets up the screen: message template, default range for today, button listeners, sent-status
     * receiver, shared layout params and the initial group view, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.mass_msg_act);
        configStore = new SettingsStore(getApplicationContext());
        configValues = configStore.getConfigValues(getApplicationContext());
        dbHelper = new DatabaseHelper(getApplicationContext());
        handler = new Handler();

        String bcpFolderPath = configValues.getAsString(getResources().getString(R.string.app_cfg_param_bcp_path));

        // The stored template gets the configured SMS signature in place of its signature
        // placeholder, and both name placeholders are removed, because one text goes to many
        // customers.
        String text = configStore.getValue(activity.getString(R.string.appCfg_msgSimpleTemplate));

        text = text.replace(activity.getString(R.string.smsPattern_signature), configStore.getValue(activity.getString(R.string.app_cfg_param_sms_sign)));
        text = text.replace(activity.getString(R.string.smsPattern_fname), "");
        text = text.replace(activity.getString(R.string.smsPattern_name), "");

        ((EditText) this.findViewById(R.id.msg_text)).setText(text);

        // The same Calendar is handed to both date-button listeners and then changed, so both hold
        // one instance, left at today 23:56:01.
        final Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 1);

        fromTime = cal.getTimeInMillis();
        ((Button) this.findViewById(R.id.from_btn)).setText(String.format(Locale.getDefault(), "%te-%tb-%tY", cal, cal, cal));
        ((Button) this.findViewById(R.id.from_btn)).setOnClickListener(new FromDateClickListener(this, cal));
        // The default range is today from 00:00:01 to 23:56:01.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 56);
        toTime = cal.getTimeInMillis();
        ((Button) this.findViewById(R.id.to_btn)).setText(String.format(Locale.getDefault(), "%te-%tb-%tY", cal, cal, cal));
        ((Button) this.findViewById(R.id.to_btn)).setOnClickListener(new ToDateClickListener(this, cal));
        ((Button) this.findViewById(R.id.to_mode_btn)).setOnClickListener(new ModeClickListener(this));
        ((TextView) this.findViewById(R.id.msgsnum_tv)).setText("" + 0);
        ((Button) this.findViewById(R.id.send_btn)).setOnClickListener(new SendClickListener(this));
        ((ImageButton) this.findViewById(R.id.cancel_btn)).setOnClickListener(new CancelSendClickListener(this));

        //---when the SMS has been sent---
        smsSentReceiver = new SentStatusReceiver(this);
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
        // deliver the sent action to it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(smsSentReceiver, new IntentFilter(sentAction), RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver(smsSentReceiver, new IntentFilter(sentAction));
        }

        // AFTER ALL CONTROLS
        {
            // Row builders pass these params to addView, so they must exist before loadGroupRows
            // runs at the end of this block.
            fillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            fillParams.topMargin = 0;
            fillParams.bottomMargin = 0;
            fillParams.leftMargin = 0;
            fillParams.rightMargin = 0;
            fillParams.gravity = Gravity.CENTER_VERTICAL;

            textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            textParams.topMargin = 0;
            textParams.bottomMargin = 0;
            textParams.leftMargin = 0;
            textParams.rightMargin = 0;
            textParams.gravity = Gravity.CENTER_VERTICAL;

            buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight));
            buttonParams.setMargins(0, activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                    activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                    activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV));
            buttonParams.gravity = Gravity.CENTER_VERTICAL;

            buttonMarginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight));
            buttonMarginParams.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                    activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                    0,
                    activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV));

            // One pixel wide, matching the one-pixel spacer checkbox width set in the row
            // builders.
            checkBoxParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT);
            checkBoxParams.topMargin = 0;
            checkBoxParams.bottomMargin = 0;
            checkBoxParams.leftMargin = 0;
            checkBoxParams.rightMargin = 0;
            checkBoxParams.gravity = Gravity.CENTER_VERTICAL;

            // The colour strip is 60% of the item button's minimum height wide and 80% of it tall.
            timeParams = new LinearLayout.LayoutParams((int) (activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) * 0.6f),
                    (int) (activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) * 0.8f));
            timeParams.gravity = Gravity.CENTER_VERTICAL;
            timeParams.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV);

            ((CheckBox) activity.findViewById(R.id.all_cb)).setOnCheckedChangeListener(new AllCheckListener(this));
            // The screen always opens in group mode, with nothing checked and a count of 0.
            loadGroupRows();
        }
    }

    /**
     * Set in onCreate and unregistered in onDestroy, which assumes onCreate got as far as
     * registering it.
     */
    BroadcastReceiver smsSentReceiver;

    /**
     * Closes the database helper and unregisters the sent-status receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dbHelper != null) {
            dbHelper.close();
        }

        // Unregisters the receiver, so no sent-status broadcast reaches the activity after it is
        // destroyed.
        unregisterReceiver(smsSentReceiver);
    }

    /**
     * Adds nothing to the default start behaviour.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * A Handler.Callback built around this activity; it is not attached to the handler created in
     * onCreate.
     */
    Handler.Callback messageCallback = new MessageCallback(this);
    /**
     * Starts true and is set true again by each sendMessages call; when false, the
     * number-gathering loop stops at its next customer.
     */
    boolean sending = true;
}
