/*
 * Lets the user pick a customer by name and lists that customer's appointments within a date
 * range. The chosen date travels back to the caller in the extras "to_year", "to_month", "to_day"
 * and "to_time". onStart loads all users into userNames and the autocomplete. A search click, or a
 * date returned from a picker, maps the typed name to a user id and starts a ReservationSearchTask
 * with that id. loadAppointments queries the appointment table for one user and the static
 * fromDate–toDate range. For each appointment it builds a checkbox container and a data row and
 * posts both through the shared handler. The ad view follows pause, resume and destroy.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class SearchReservationActivity extends Activity {

    /**
     * Rebuilt on every onStart from the current user list.
     */
    private ArrayAdapter      customerAdapter;
    private AdView            adView;

    /**
     * Created while the activity is constructed, so it runs posts on that thread's looper, one at
     * a time in posting order. Every screen change loadAppointments makes goes through it.
     */
    Handler handler                      = new Handler();
    /**
     * Each new search cancels the previous task if it is not already cancelled, so only the latest
     * task is active; onDestroy cancels the last one.
     */
    ReservationSearchTask loadTask             = null;
    // one watcher for the screen's life, taken off before each start puts it on again
    final SearchTextWatcher customerWatcher = new SearchTextWatcher(this);
    SettingsStore      cacheDb           = null;
    DatabaseHelper     dbHelper          = null;
    ContentValues      settings          = null;

    /**
     * Maps user id to "surname name" and is refilled on every onStart. Searches look up the typed
     * name by exact match against its trimmed values.
     */
    IdNameMap userNames               = new IdNameMap();
    /**
     * Set to -1 in onCreate. onSearchClicked starts a search only when the matched id differs from
     * it, so a name that matches no user starts nothing.
     */
    long      selectedUserId          = -1;
    Activity  activity                = this;

    AutoCompleteTextView customerEdit;

    /**
     * Static, so the chosen range outlives this activity instance for as long as the process
     * lives.
     */
    static Calendar fromDate = null;
    static Calendar toDate = null;
    /**
     * Decides which end of the range the next picker result sets. Only R.id.srch_opt_from selects
     * fromDate; any other value, including -1, selects toDate.
     */
    static int pendingOptionId = -1;
    /**
     * Static array replaced on each onStart with the trimmed names, in userNames' iteration order.
     */
    private static String[]   customerNames;

    /**
     * Handed to OptionsMenuHelper in onCreateOptionsMenu, together with the current range.
     */
    final Handler.Callback optionsCallback  = new SearchStateCallback(this);
    final Handler.Callback deleteCallback    = new ResultHandlerCallback(this);


    // ---------------------------------------------------------------------------------------------
    private boolean loadUsers() {

        String         table           = getApplicationContext().getResources().getString(R.string.db_tbl_user);
        String[]       colList         = {"_id",
                getApplicationContext().getResources().getString(R.string.tc_user_name),
                getApplicationContext().getResources().getString(R.string.tc_user_surname)};
        String         selection       = null;

        // Reads every user row, since there is no selection, and empties the map only after the
        // query succeeds. Two users with the same full name both stay under their own ids, but a
        // search then takes whichever the map iterates first.
        Cursor cursor       = dbHelper.getReadableDatabase().query(table, colList, selection, null, null, null, null, null);

        userNames.clear();
        userNames.setSelectedId(selectedUserId);

        if (cursor != null){
            if (cursor.moveToFirst()) {

                Long id = new Long(0L);
                String combinedName;

                do {

                    id = cursor.getLong(cursor.getColumnIndex("_id"));
                    // The display name is surname, one space, then given name; onSearchClicked
                    // must be given exactly this form.
                    combinedName  = cursor.getString(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_user_surname))) + " " +
                            cursor.getString(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_user_name)));

                    userNames.put(id, combinedName);

                } while (cursor.moveToNext());
            } // cursor.moveToFirst()
        } // cursor != null

        if (cursor != null){ cursor.close(); }

        // Always returns true, and onStart does not check the result.
        return(true);
    } // loadUsers()

    // ---------------------------------------------------------------------------------------------
    public void loadAppointments(long userId){

        // These parameter objects are built once and shared by every row. Text cells fill the row
        // height, the check container and the data row take the item height with
        // formInputLabel_paddingV margins on three sides, and the checkbox is one pixel wide.
        LinearLayout.LayoutParams textCellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textCellParams.topMargin    = 0;
        textCellParams.bottomMargin = 0;
        textCellParams.leftMargin   = 0;
        textCellParams.rightMargin  = 0;
        textCellParams.gravity       = Gravity.CENTER_VERTICAL;


        LinearLayout.LayoutParams checkRowParams  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight));
        checkRowParams.setMargins(0,
                activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV));
        checkRowParams.gravity       = Gravity.CENTER_VERTICAL;


        LinearLayout.LayoutParams dataRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight));
        dataRowParams.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                0,
                activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV));


        LinearLayout.LayoutParams checkBoxParams  = new LinearLayout.LayoutParams(1,  ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxParams.topMargin    = 0;
        checkBoxParams.bottomMargin = 0;
        checkBoxParams.leftMargin   = 0;
        checkBoxParams.rightMargin  = 0;
        checkBoxParams.gravity       = Gravity.CENTER_VERTICAL;


        // The colour swatch is 60% wide and 80% tall of the item height; for example, a 100 px
        // item height gives a 60 by 80 px swatch.
        LinearLayout.LayoutParams swatchParams  = new LinearLayout.LayoutParams(

                (int)(((float)0.60) * activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight)),
                (int)(((float)0.80) * activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight)));

        swatchParams.gravity        = Gravity.CENTER_VERTICAL;
        swatchParams.leftMargin     = activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV);

        //-----------------------------------------------------------------------------------------------
        handler.post(new ClearSearchRowsRunnable(this));

        // -----------------------------------------------------------------------------------------------
        String table                = getApplicationContext().getResources().getString(R.string.db_tbl_appointment);
        String[] colList            = {"_id",
                getResources().getString(R.string.tc_appointment_year),
                getResources().getString(R.string.tc_appointment_month),
                getResources().getString(R.string.tc_appointment_day),
                getResources().getString(R.string.tc_appointment_hour),
                getResources().getString(R.string.tc_appointment_minute),
                getResources().getString(R.string.tc_appointment_servant_id),
                getResources().getString(R.string.tc_appointment_state),
                getResources().getString(R.string.tc_appointment_note),
                getResources().getString(R.string.tc_appointment_duration),
                getResources().getString(R.string.tc_appointment_user_id),
        };

        // The user id and the excluded APPOINTMENT_STATE_IN_CACHE state are bound arguments; the
        // date range keeps both ends. Each date is built as zero-padded year-month-day text. The
        // month is 0-based like Calendar.MONTH and is raised by one, so month 2 and day 5 give
        // "03" and "05". The range values are written into the SQL text, and the time of day in
        // fromDate and toDate plays no part.
        String selection = getResources().getString(R.string.tc_appointment_user_id) + " = ? AND " +
                getResources().getString(R.string.tc_appointment_state)   + " <> ?  AND " +
                "( strftime('%Y-%m-%d', " + getResources().getString(R.string.tc_appointment_year) +  "||'-'||substr('0' || (" + getResources().getString(R.string.tc_appointment_month) +  "+1), -2) " +
                "||'-'||substr('0' || (" + getResources().getString(R.string.tc_appointment_day) +    "), -2),  '-0 day' )" +
                " BETWEEN strftime('%Y-%m-%d', " + fromDate.get(Calendar.YEAR) +  "||'-'||substr('0' || (" + fromDate.get(Calendar.MONTH) +  "+1), -2) " +
                "||'-'||substr('0' || (" + fromDate.get(Calendar.DAY_OF_MONTH) +    "), -2),  '-0 day' )" +
                " AND strftime('%Y-%m-%d', " + toDate.get(Calendar.YEAR) + "||'-'||substr('0' || (" + toDate.get(Calendar.MONTH) +  "+1), -2) " +
                "||'-'||substr('0' || (" + toDate.get(Calendar.DAY_OF_MONTH) +  "), -2),  '-0 day' ) )" ;

        // Chronological order, so rows are posted earliest first and appear in that order.
        String orderBy              =      activity.getString(R.string.tc_appointment_year)   + "," +
                activity.getString(R.string.tc_appointment_month)  + "," +
                activity.getString(R.string.tc_appointment_day)    + "," +
                activity.getString(R.string.tc_appointment_hour)   + "," +
                activity.getString(R.string.tc_appointment_minute);

        // Fill the two "?" placeholders in order: the user id, then the state to exclude.
        String[] selectionArgs     = {
                ("" + userId),
                ("" + getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE))
        };


        // One Calendar is reused for every row. Only its year, month and day are set, which is all
        // the date format below reads.
        Calendar calendar = Calendar.getInstance();
        // The clear posted earlier sits ahead of every row post in the handler's queue, so old
        // rows are removed before any new one is added.
        Cursor   cursor   = dbHelper.getReadableDatabase().query(table, colList, selection, selectionArgs, null, null,   orderBy , null);

        if (cursor != null){ if (cursor.moveToFirst()) {

            do {

                long    appointmentId            = cursor.getLong(cursor.getColumnIndex("_id"));

                int     year                     = cursor.getInt(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_appointment_year)));
                int     month                    = cursor.getInt(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_appointment_month)));
                int     day                      = cursor.getInt(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_appointment_day)));
                int     hour                     = cursor.getInt(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_appointment_hour)));
                int     minute                   = cursor.getInt(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_appointment_minute)));
                long    servantId                = cursor.getLong(cursor.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_appointment_servant_id)));

                calendar.set(year, month, day);
                // %te prints the day without a leading zero, %tb the locale's short month name and
                // %tY the four-digit year, joined by "-".
                String date     = String.format(Locale.getDefault(), "%te-%tb-%tY", calendar, calendar, calendar);
                String time     = TimeFormatter.formatTimeOfDay(getApplicationContext(), hour, minute);

                //--------------------------------------------------------------------------------------------------------
                TextView tvdt = new TextView(getApplicationContext());
                tvdt.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0, 0, 0);
                // setTextAppearance(int) exists only from API 23; older versions need the form
                // that takes a Context.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tvdt.setTextAppearance(this, R.style.appointment_item_ok_style);
                } else {
                    tvdt.setTextAppearance(R.style.appointment_item_ok_style);

                }
                tvdt.setText(date + "  " + time);
                tvdt.setTextColor(0xffe0ffff);
                tvdt.setSingleLine(true);
                tvdt.setEllipsize(TextUtils.TruncateAt.END);
                tvdt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                //--------------------------------------------------------------------------------------------------------
                int     duration       = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_duration)));
                // Duration is in minutes. 90 gives the hours part "1" and the minutes part "30";
                // 45 gives only the minutes part, with a leading space; 0 leaves the cell empty.
                // Numbers and units are left-justified in fields of 2 and 3 characters.
                int     hours          = duration/60;
                int     minutes        = duration % 60;
                String  durationText   = "";

                if (hours>0){   durationText = String.format("%-2s %-3s", hours,   activity.getString(R.string.text_unit_hours  )); }
                if (minutes>0){ durationText = durationText + " "+ String.format("%-2s %-3s", minutes, activity.getString(R.string.text_unit_minutes)); }

                TextView tval = new TextView(getApplicationContext());
                tval.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0, 0, 0);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tval.setTextAppearance(this, R.style.appointment_item_ok_style);
                } else {
                    tval.setTextAppearance(R.style.appointment_item_ok_style);
                }
                tval.setText(durationText);
                tval.setTextColor(0xfffcfcaa);
                tval.setSingleLine(true);
                tval.setEllipsize(TextUtils.TruncateAt.END);
                tval.setGravity(Gravity.CENTER_VERTICAL);

                //--------------------------------------------------------------------------------------------------------
                ContentValues servantValues = GroupRepository.getServantValues(servantId, activity, dbHelper);
                // An appointment whose servant record is not found gets no row in either list, so
                // the two lists stay paired.
                if (servantValues != null){

                    // The swatch colour is chosen from the servant's constant id, not from its row
                    // id.
                    int    colorResource = GroupRepository.getServantBackground(getApplicationContext(),
                            servantValues.getAsInteger(activity.getString(R.string.tc_servant_const_id)));
                    //--------------------------------------------------------------------------------------------------------
                    View colorView = new View(activity);
                    colorView.setClickable(false);
                    colorView.setBackgroundResource(colorResource);
                    //--------------------------------------------------------------------------------------------------------
                    String  note = cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_note))).replace("\n", " ");
                    if (note.length() > 100) { note = note.substring(0, 100) + "..."; }

                    TextView tcNote = new TextView(activity.getApplicationContext());
                    tcNote.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0,
                            activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0);
                    tcNote.setGravity(Gravity.CENTER_VERTICAL);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        tcNote.setTextAppearance(activity.getApplicationContext(), R.style.appointment_item_ok_style);
                    } else {
                        tcNote.setTextAppearance(R.style.appointment_item_ok_style);
                    }
                    tcNote.setText(note);
                    tcNote.setTextColor(0xffddffee);
                    tcNote.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    tcNote.setSingleLine(true);
                    tcNote.setEllipsize(TextUtils.TruncateAt.END);

                    // rowView carries the appointment id. Its container is posted before the
                    // matching data row, and a Handler runs posts in order, so the two lists line
                    // up by position.
                    AppointmentRowView rowView = new AppointmentRowView(activity, appointmentId);
                    CheckBox rowCheckBox = new CheckBox(activity);
                    rowCheckBox.setWidth(1);
                    rowView.setBackgroundColor(0x112233);

                    // Holds only the id-carrying rowView and is posted to the checkbox side;
                    // rowCheckBox itself sits in the data row.
                    LinearLayout container = new LinearLayout(activity);
                    container.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    container.setOrientation(LinearLayout.HORIZONTAL);
                    container.addView(rowView);
                    handler.post (new SearchAddCheckboxRowRunnable(this, container, checkRowParams));

                    LinearLayout dataRow = new LinearLayout(activity);
                    dataRow.setOrientation(LinearLayout.HORIZONTAL);
                    dataRow.addView(rowCheckBox, checkBoxParams);
                    dataRow.addView(colorView,   swatchParams);
                    dataRow.addView(tvdt,    textCellParams);
                    dataRow.addView(tval,    textCellParams);
                    dataRow.addView(tcNote , textCellParams);

                    dataRow.setBackgroundResource(R.drawable.td_row_selector);
                    dataRow.setPadding(0, 0, 0, 0);

                    // Each row keeps its own year, month, day and formatted time for
                    // RowClickListener.
                    dataRow.setOnClickListener(new RowClickListener(this, year, month, day, time));
                    handler.post (new AddRowContentRunnable(this, dataRow, dataRowParams));
                }

            } while (cursor.moveToNext());

        }}// cursor != null

        // Closed only after every row is built; the views hold copied strings, not the cursor.
        if (cursor != null){ cursor.close(); }

    }

    // ---------------------------------------------------------------------------------------------
    public boolean onOkClicked(View view) {

        // Sends the "no date chosen" result: -1 for each date part and an empty time. Other views
        // are ignored, and true is returned either way.
        if (view.getId() == R.id.ok_btn) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("to_year",  -1);
            returnIntent.putExtra("to_month", -1);
            returnIntent.putExtra("to_day",   -1);
            returnIntent.putExtra("to_time", "");
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
        return(true);
    }

    // ---------------------------------------------------------------------------------------------
    public boolean onSearchClicked(View view) {

        if (view.getId() == R.id.search_btn) {

            String customerName = customerEdit.getText().toString().trim();
            if ((customerName != null) && (customerName.length() != 0)) {

                // Starts at selectedUserId, so a name that matches no user leaves it unchanged and
                // no search starts. Only an exact, case-sensitive match against the trimmed names
                // counts.
                long customerId = selectedUserId;

                for(Map.Entry<Long, String> un: userNames.entrySet()) {
                    if (customerName.equals(un.getValue().trim())) {
                        customerId = un.getKey();
                        break;
                    }
                }

                // Cancels a search still running before starting the new one, so only one task is
                // active.
                if (customerId != selectedUserId) {
                    if ((loadTask != null) && (!loadTask.isCancelled())) {
                        loadTask.cancel(true);
                    }
                    loadTask = new ReservationSearchTask(this, handler, customerId);
                    loadTask.execute();
                }
                return (true);
            }
        }
        return(true);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results that carry all three date extras change the range; pendingOptionId
        // chooses which end.
        if (resultCode == Activity.RESULT_OK){
            if (data.hasExtra("to_year") && data.hasExtra("to_month") && data.hasExtra("to_day") ) {

                if (pendingOptionId == R.id.srch_opt_from) {
                    fromDate.set(Calendar.YEAR,  data.getExtras().getInt("to_year"));
                    fromDate.set(Calendar.MONTH, data.getExtras().getInt("to_month"));
                    fromDate.set(Calendar.DAY_OF_MONTH, data.getExtras().getInt("to_day"));
                    // fromDate goes to the start of its day and toDate to 23:56:00. The SQL
                    // compares dates only, so these times do not change which rows match.
                    fromDate.set(Calendar.HOUR_OF_DAY, 0);
                    fromDate.set(Calendar.MINUTE, 0);
                    fromDate.set(Calendar.SECOND, 0);

                } else {

                    toDate.set(Calendar.YEAR,  data.getExtras().getInt("to_year"));
                    toDate.set(Calendar.MONTH, data.getExtras().getInt("to_month"));
                    toDate.set(Calendar.DAY_OF_MONTH, data.getExtras().getInt("to_day"));

                    toDate.set(Calendar.HOUR_OF_DAY, 23);
                    toDate.set(Calendar.MINUTE, 56);
                    toDate.set(Calendar.SECOND, 00);
                }

                // Re-runs the search for the typed name with the new range. Unlike
                // onSearchClicked, it searches even when the id equals selectedUserId, and it does
                // nothing if no name matches.
                String customerName = customerEdit.getText().toString().trim();
                long customerId;

                for(Map.Entry<Long, String> un: userNames.entrySet()) {
                    if (customerName.equals(un.getValue().trim())) {
                        customerId = un.getKey();
                        if ((loadTask != null) && (!loadTask.isCancelled())) {
                            loadTask.cancel(true);
                        }
                        loadTask = new ReservationSearchTask(this, handler, customerId);
                        loadTask.execute();
                        break;
                    }
                } // for(Map.Entry<Long, String> un: userNames.entrySet())
            } // if (data.hasExtra
        } // if (resultCode == Activity.RESULT_OK){
    } // onActivityResult(int requestCode, int resultCode, Intent data) {}

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_reservation_layout);

        // The ad request marks the emulator and two listed device ids as test devices.
        adView = (AdView)findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID_1".toUpperCase())
                .addTestDevice("YOUR_TEST_DEVICE_ID_2".toUpperCase())
                .build());

        cacheDb            = new SettingsStore(getApplicationContext());
        settings           = SettingsStore.load(getApplicationContext());
        dbHelper           = new DatabaseHelper(getApplicationContext());

        customerEdit         = (AutoCompleteTextView) findViewById(R.id.customer_edit);
        customerEdit.setHint(getApplicationContext().getResources().getString(R.string.text_enter_name_prompt));

        selectedUserId     = -1;

        //--------------------
        ((ImageView)findViewById(R.id.search_btn)).setOnClickListener(new SearchClickListener(this));
        RowHelper.setupAllCheckBox(activity);
        ((ImageButton)findViewById(R.id.delBtn_btn)).setOnClickListener(new ClearClickListener(this));
        ((ImageButton)findViewById(R.id.ok_btn)).setOnClickListener(new ConfirmClickListener(this));


        // Fills only the ends that are still null, so a range chosen earlier in the process
        // carries over. The default runs from now to one month later.
        if (fromDate == null){ fromDate = Calendar.getInstance();}
        if (toDate   == null){ toDate   = Calendar.getInstance(); toDate.add(Calendar.MONTH, 1);}

        ((Button)findViewById(R.id.menu_btn)).setOnClickListener(new MenuClickListener(this));

        // Leaving with the back key gives the caller the same 'no date' result as OK; a tapped
        // row sets its own.
        Intent returnIntent = new Intent();
        // Sets the "no date chosen" result up front, so leaving with the back key returns it, the
        // same as OK. A tapped row sets its own result.
        returnIntent.putExtra("to_year",  -1);
        returnIntent.putExtra("to_month", -1);
        returnIntent.putExtra("to_day",   -1);
        returnIntent.putExtra("to_time", "");
        setResult(Activity.RESULT_OK, returnIntent);

    } // onCreate(Bundle savedInstanceState)

    // ---------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Shows the helper's own options view, anchored to the OK button, with both range ends as
        // zero-padded day, short month and year. Returning false keeps the standard options menu
        // from opening.
        OptionsMenuHelper.showOptionsMenu((ImageButton)findViewById(R.id.ok_btn),
                this.getBaseContext().getResources().getString(R.string.app_options_label_text),
                optionsCallback,
                String.format( Locale.getDefault(), "%td-%tb-%tY", fromDate, fromDate, fromDate),
                String.format( Locale.getDefault(), "%td-%tb-%tY",   toDate,   toDate,   toDate));

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {

        // Releases the ad view, closes the database and cancels any search still running.
        if (adView != null){ adView.destroy(); }
        if (dbHelper     != null){ dbHelper.close(); }
        if ((loadTask != null) && (!loadTask.isCancelled())){ loadTask.cancel(true); }

        super.onDestroy();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onPause() {

        // Pauses the ad view along with the activity; onResume resumes it.
        if (adView != null){ adView.pause(); }
        super.onPause();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {

        super.onResume();
        if (adView != null){ adView.resume();}

    } // onResume()

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onStart() {

        super.onStart();

        ((RelativeLayout)activity.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);    //  GONE
        ((ImageButton)activity.findViewById(R.id.delBtn_btn)).setVisibility(View.GONE);

        ((LinearLayout)activity.findViewById(R.id.cb_rows_ll)).removeAllViews();
        ((LinearLayout)activity.findViewById(R.id.text_rows_ll)).removeAllViews();

        // The lines above hide the select-all row and the delete button and empty both row lists,
        // so each start shows no results until a new search. Users are reloaded so the latest
        // names are offered.
        loadUsers();

        // With no users, the autocomplete keeps its previous adapter and no watcher is attached.
        if (!userNames.isEmpty()){
            int i = 0;
            customerNames = new String[userNames.size()];
            for(String un: userNames.values()) {
                // Trimmed the same way as in the search comparison, so a picked suggestion matches
                // its user.
                customerNames[i] = un.trim();
                i++;
            }

            customerEdit         = (AutoCompleteTextView) findViewById(R.id.customer_edit);
            customerAdapter      = new ServiceNameAdapter(this, android.R.layout.simple_dropdown_item_1line, customerNames, userNames);
            customerEdit.setAdapter(customerAdapter);

            customerEdit.removeTextChangedListener(customerWatcher);
            customerEdit.addTextChangedListener(customerWatcher);
        }


    } // onStart()


} // public class SearchReservationActivity extends Activity {
