/*
 * Tests of the customer search screen. Static helpers insert rows by string-resource column names,
 * type a customer name and press search, open popup options and hand back a date from
 * DatePickerAct. The tests check which appointments the date range lets through, the result
 * returned when a row is clicked or back is pressed, delete mode with confirmation, and the HTML
 * report saved into the backup folder. Both search activities keep their date ranges in static
 * fields, so prepare clears them before every test; otherwise one test's range would leak into the
 * next.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer search screen, started directly (the main screen starts it for a result), on a real
 * database; the AsyncTask search runs inline.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchReservationTest {

    /**
     * Static so the static helpers can reach them; prepare sets them again before every test.
     */
    static Context ctx;
    static SQLiteDatabase db;
    static long servant;

    @Before
    public void setUp() {
        prepare();
    }

    /** A fresh database with one servant beside the default one, and the default date ranges. */
    static void prepare() {
        // Runs every AsyncTask on the calling thread, so a search finishes inside the click that
        // starts it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // A null range makes the screens use their default dates again.
        SearchReservationActivity.fromDate = null;
        SearchReservationActivity.toDate = null;
        SearchServiceReservationActivity.fromDate = null;
        SearchServiceReservationActivity.toDate = null;
        ctx = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(ctx).getWritableDatabase();
        // The servant every helper-made customer and appointment belongs to.
        servant = insert(R.string.db_tbl_servant, R.string.tc_servant_name, "Anna", R.string.tc_servant_surname, "Cutter",
                R.string.tc_servant_const_id, 3);
    }

    /**
     * Pairs alternate a string resource id for the column name and a value, which is stored as a
     * string; the table name is also a resource id.
     */
    static long insert(int table, Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            cv.put(ctx.getString((Integer) pairs[i]), "" + pairs[i + 1]);
        }
        return db.insert(ctx.getString(table), null, cv);
    }

    /**
     * The new customer is put in the test servant's group.
     */
    static long user(String surname, String name) {
        return insert(R.string.db_tbl_user, R.string.tc_user_surname, surname, R.string.tc_user_name, name,
                R.string.tc_user_group_id, servant);
    }

    static Calendar daysAhead(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** An appointment at 10:30 for 90 minutes on day c. */
    static long appointment(long user, long servantId, Calendar c, int state, String note) {
        return insert(R.string.db_tbl_appointment, R.string.tc_appointment_user_id, user,
                R.string.tc_appointment_servant_id, servantId, R.string.tc_appointment_year, c.get(Calendar.YEAR),
                R.string.tc_appointment_month, c.get(Calendar.MONTH), R.string.tc_appointment_day, c.get(Calendar.DAY_OF_MONTH),
                R.string.tc_appointment_hour, 10, R.string.tc_appointment_minute, 30, R.string.tc_appointment_duration, 90,
                R.string.tc_appointment_state, state, R.string.tc_appointment_note, note);
    }

    /**
     * Idles first so results posted to the main thread are in the layout before it is read.
     */
    static LinearLayout rows(Activity a) {
        ShadowLooper.idleMainLooper();
        return (LinearLayout) a.findViewById(R.id.text_rows_ll);
    }

    /**
     * Joins the text of every TextView child, each followed by "|", skipping CheckBox because it
     * is a TextView too; a row ending with a "later" note gives "...|later|".
     */
    static String text(LinearLayout row) {
        String s = "";
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView && !(row.getChildAt(i) instanceof CheckBox)) {
                s += ((TextView) row.getChildAt(i)).getText() + "|";
            }
        }
        return s;
    }

    /** Clicks an option of the popup the options button opens. */
    static void option(Activity a, int optionId) {
        // The options button opens a popup; the chosen option is clicked in the latest dialog.
        a.findViewById(R.id.menu_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a date in DatePickerAct as started by the screen and hands the result back. */
    static void pickDate(Activity a, int year, int month, int day) {
        // The screen only records the start; the picker is built from that intent, set and
        // confirmed, and its result is fed back with receiveResult so the screen handles it as a
        // returned result.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(DatePickerAct.class.getName(), started.getComponent().getClassName());
        DatePickerAct picker = Robolectric.buildActivity(DatePickerAct.class, started).setup().get();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month, day);
        picker.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    static SearchReservationActivity search(String name) {
        // The name is typed surname first and the search button pressed; with inline tasks the
        // rows are filled at once.
        SearchReservationActivity a = Robolectric.buildActivity(SearchReservationActivity.class).setup().get();
        ((AutoCompleteTextView) a.findViewById(R.id.customer_edit)).setText(name);
        a.findViewById(R.id.search_btn).performClick();
        return a;
    }

    @Test
    public void searchListsTheCustomersAppointmentsAndARowReturnsItsDay() {
        long smith = user("Smith", "John");
        // Only the day-3 appointment qualifies: day 60 is outside the default range, the day-4 one
        // has state 2 and the last one belongs to another customer.
        appointment(smith, servant, daysAhead(3), 1, "cut\nand wash");
        appointment(smith, servant, daysAhead(60), 1, "later");
        appointment(smith, servant, daysAhead(4), 2, "in cache");
        appointment(user("Other", "Ann"), servant, daysAhead(3), 1, "other");

        SearchReservationActivity a = search("Smith John");
        LinearLayout rows = rows(a);
        assertEquals(1, rows.getChildCount());
        Calendar day = daysAhead(3);
        String shown = text((LinearLayout) rows.getChildAt(0));
        // The 90-minute duration reads "1  h   30 min", and the note's line break is shown as a
        // space.
        assertTrue(shown, shown.contains(day.get(Calendar.DAY_OF_MONTH) + "-") && shown.contains("1  h   30 min") && shown.endsWith("|cut and wash|"));

        // Clicking a row finishes the screen with that appointment's date and its 10:30 time.
        rows.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(day.get(Calendar.YEAR), result.getIntExtra("to_year", 0));
        assertEquals(day.get(Calendar.MONTH), result.getIntExtra("to_month", 0));
        assertEquals(day.get(Calendar.DAY_OF_MONTH), result.getIntExtra("to_day", 0));
        assertEquals(TimeFormatter.formatTimeOfDay(ctx, 10, 30), result.getStringExtra("to_time"));
    }

    // a restart (back from the date picker) keeps the one name watcher; the back key gives 'no date'
    @Test
    public void restartKeepsOneNameWatcherAndBackGivesNoDate() {
        user("Smith", "John");
        ActivityController<SearchReservationActivity> c = Robolectric.buildActivity(SearchReservationActivity.class).setup();
        // A full stop and restart cycle, as when returning from the date picker.
        c.pause().stop().restart().resume();
        SearchReservationActivity a = c.get();
        // Exactly one SearchTextWatcher must remain on the name field after the restart.
        assertEquals(1, shadowOf(a.customerEdit).getWatchers().stream().filter(w -> w instanceof SearchTextWatcher).count());
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Back still returns RESULT_OK, with -1 under to_year.
        assertEquals(-1, shadowOf(a).getResultIntent().getIntExtra("to_year", 0));
    }

    @Test
    public void changedDatesRerunTheSearch() {
        long smith = user("Smith", "John");
        appointment(smith, servant, daysAhead(3), 1, "soon");
        appointment(smith, servant, daysAhead(60), 1, "later");
        SearchReservationActivity a = search("Smith John");
        assertEquals(1, rows(a).getChildCount());

        // Moving the end to day 90 brings the day-60 appointment in.
        Calendar to = daysAhead(90);
        option(a, R.id.srch_opt_to);
        pickDate(a, to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        assertEquals(2, rows(a).getChildCount());

        // Moving the start to day 10 then drops the day-3 one.
        Calendar from = daysAhead(10);
        option(a, R.id.srch_opt_from);
        pickDate(a, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, rows(a).getChildCount());
        assertTrue(text((LinearLayout) rows(a).getChildAt(0)).endsWith("|later|"));
    }

    @Test
    public void deleteModeDeletesTheTickedRowAfterConfirming() {
        long smith = user("Smith", "John");
        long first = appointment(smith, servant, daysAhead(3), 1, "first");
        appointment(smith, servant, daysAhead(5), 1, "second");
        SearchReservationActivity a = search("Smith John");
        assertEquals(2, rows(a).getChildCount());

        // Delete mode shows a checkbox column in cb_rows_ll and the delete button.
        option(a, R.id.srch_opt_del);
        LinearLayout ticks = (LinearLayout) a.findViewById(R.id.cb_rows_ll);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.delBtn_btn).getVisibility());
        ((CheckBox) ((LinearLayout) ticks.getChildAt(0)).getChildAt(0)).setChecked(true);
        a.findViewById(R.id.delBtn_btn).performClick();
        // Nothing is deleted before confirmation.
        assertEquals(2, rows(a).getChildCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        assertEquals(1, rows(a).getChildCount());
        assertTrue(text((LinearLayout) rows(a).getChildAt(0)).endsWith("|second|"));
        // The row is gone from the table as well as from the list.
        assertEquals(0, db.query(ctx.getString(R.string.db_tbl_appointment), null, "_id = ?",
                new String[]{"" + first}, null, null, null).getCount());
    }

    static File backupFolder() throws Exception {
        // Creating and then deleting a temp file gives a unique path that does not exist; it
        // becomes the backup path, so a test can check whether anything created it.
        File dir = File.createTempFile("bcp", "");
        dir.delete();
        ContentValues cv = new ContentValues();
        cv.put(ctx.getString(R.string.tc_cfg_param_value), dir.getAbsolutePath());
        db.update(ctx.getString(R.string.db_tbl_config), cv, ctx.getString(R.string.tc_cfg_param_name) + " = ?",
                new String[]{ctx.getString(R.string.app_cfg_param_bcp_path)});
        return dir;
    }

    static String ymd(Calendar c) {
        // Formats c as year, month and day with no separators; 30 September 2030 gives "20300930".
        return String.format("%tY%tm%td", c, c, c);
    }

    @Test
    public void saveWritesTheCustomerReportAndSaysSo() throws Exception {
        File dir = backupFolder();
        appointment(user("Smith", "John"), servant, daysAhead(3), 1, "report me");
        SearchReservationActivity a = search("Smith John");
        option(a, R.id.srch_opt_save);

        // The report is named surname_name-from-to.html, with the dates the screen's range ended
        // up with.
        File report = new File(dir, "HTML/Smith_John-" + ymd(SearchReservationActivity.fromDate) + "-"
                + ymd(SearchReservationActivity.toDate) + ".html");
        assertTrue(report.getPath(), report.isFile());
        // The confirmation message names the file.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(report.getName()));
    }

    @Test
    public void rangeIncludesBothBoundDaysAndNothingBeyond() {
        long smith = user("Smith", "John");
        // The range starts at noon on 30 September 2030 and ends at midnight starting 12 October,
        // yet whole bound days count.
        SearchReservationActivity.fromDate = Calendar.getInstance();
        SearchReservationActivity.fromDate.set(2030, Calendar.SEPTEMBER, 30, 12, 0);
        SearchReservationActivity.toDate = Calendar.getInstance();
        SearchReservationActivity.toDate.set(2030, Calendar.OCTOBER, 12, 0, 0);
        // Months are zero-based, so 8 is September and 9 is October; each note is written as
        // month/day with the month shifted back to one-based.
        int[][] days = {{8, 29}, {8, 30}, {9, 5}, {9, 12}, {9, 13}};
        for (int[] d : days) {
            Calendar c = Calendar.getInstance();
            c.set(2030, d[0], d[1]);
            appointment(smith, servant, c, 1, (d[0] + 1) + "/" + d[1]);
        }
        LinearLayout rows = rows(search("Smith John"));
        // Only 30 September, 5 October and 12 October fall inside; 29 September and 13 October do
        // not.
        assertEquals(3, rows.getChildCount());
        assertTrue(text((LinearLayout) rows.getChildAt(0)).endsWith("|9/30|"));
        assertTrue(text((LinearLayout) rows.getChildAt(2)).endsWith("|10/12|"));
    }

    @Test
    public void aNameOfNoCustomerListsAndSavesNothing() throws Exception {
        File dir = backupFolder();
        appointment(user("Smith", "John"), servant, daysAhead(3), 1, "not for Smith");
        // The surname alone matches no customer, so no rows are shown.
        SearchReservationActivity a = search("Smith");
        assertEquals(0, rows(a).getChildCount());
        option(a, R.id.srch_opt_save);
        // Saving with no rows must not even create the backup folder.
        assertFalse(dir.exists());
    }
}
