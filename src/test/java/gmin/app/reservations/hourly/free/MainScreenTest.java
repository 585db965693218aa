/*
 * Robolectric tests drive the CsAppMl21Activity main screen over a real SQLite database. setUp
 * adds one customer, John, whose group is the current servant, and each test then adds its own
 * settings and appointments before start() builds the activity. Small helpers find hour rows, day
 * headers, day columns, grid appointment buttons and cache items, and popup() long-presses a view
 * and taps one entry of the dialog it opens. Results are read back through the database (where(),
 * count()), through the intents the activity started, and through toasts. idle() after each action
 * lets work posted to the main looper run before anything is asserted.
 */
package gmin.app.reservations.hourly.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;
import gmin.app.reservations.hr.free.shape.HourButton;
import gmin.app.reservations.hr.free.shape.TimeSlotButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    DatabaseHelper helper;
    SQLiteDatabase db;
    /**
     * Row ids: servant is the current servant's id, and john is the row id insert returned for the
     * customer, or -1 if the insert failed.
     */
    long servant, john;
    /**
     * Set when JUnit creates the test instance, which it does once per test; every expected day is
     * derived from it through plusDays.
     */
    Calendar today = Calendar.getInstance();
    ActivityController<CsAppMl21Activity> controller;
    CsAppMl21Activity act;

    @Before
    public void setUp() {
        // the day columns are built by an AsyncTask: run it in line
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db = helper.getWritableDatabase();
        // The customer is tied to this servant, and so is every appointment inserted later.
        servant = CurrentServantStore.getCurrentServantId(RuntimeEnvironment.getApplication());
        ContentValues v = new ContentValues();
        v.put("user_name", "John");
        v.put("user_surname", "Smith");
        v.put("user_tel_no", "555123");
        v.put("user_email", "john@example.org");
        v.put("user_group_id", servant);
        john = db.insert("user", null, v);
    }

    @After
    public void tearDown() {
        // Closes the helper after each test so that the next test opens a fresh connection.
        helper.close();
    }

    /**
     * Changes the value of an existing config row found by its name; if no row has that name,
     * update touches nothing and no row is added.
     */
    void setting(String name, String value) {
        ContentValues v = new ContentValues();
        v.put("cfg_param_value", value);
        db.update("config", v, "cfg_param_name = ?", new String[] { name });
    }

    // daysFromToday -1 puts it in the cache
    long appointment(int daysFromToday, int hour, int minute, int duration, String title) {
        Calendar c = plusDays(daysFromToday);
        ContentValues v = new ContentValues();
        // A cached appointment gets -1 for every date and time column and state 2, so where()
        // reads "2 -1 -1:-1" for it; a placed one gets state 1 and its real date and time.
        boolean cached = daysFromToday == -1;
        v.put("appointment_year", cached ? -1 : c.get(Calendar.YEAR));
        v.put("appointment_month", cached ? -1 : c.get(Calendar.MONTH));
        v.put("appointment_day", cached ? -1 : c.get(Calendar.DAY_OF_MONTH));
        v.put("appointment_hour", cached ? -1 : hour);
        v.put("appointment_minute", cached ? -1 : minute);
        v.put("appointment_duration", duration);
        v.put("appointment_state", cached ? 2 : 1);
        v.put("appointment_user_id", john);
        v.put("appointment_servant_id", servant);
        v.put("appointment_title", title);
        // insertAppointment is handed a newly set up plain Activity, not the screen under test,
        // and the id it returns is what the tests later search for.
        return AppointmentTable.insertAppointment(v, Robolectric.setupActivity(android.app.Activity.class), helper);
    }

    void start() {
        // setup() takes the activity through creation to resumed, so the database must already
        // hold everything the test wants shown.
        controller = Robolectric.buildActivity(CsAppMl21Activity.class).setup();
        act = controller.get();
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    HourButton hour(int i) {
        // Children run from 8:00 in 30-minute steps, so hour(4) is the 10:00 row and hour(6) is
        // 11:00.
        return (HourButton) ((LinearLayout) act.findViewById(R.id.hours)).getChildAt(i);
    }

    TimeSlotButton header(int i) {
        // Headers sit at the even child positions, so header i is child 2i; the odd positions hold
        // other views.
        return (TimeSlotButton) ((LinearLayout) act.findViewById(R.id.days_header)).getChildAt(2 * i);
    }

    DayLinearLayout dayColumn(int i) {
        // Uses the same even-index layout as header(), so dayColumn(i) lines up with header(i).
        return (DayLinearLayout) ((LinearLayout) act.findViewById(R.id.days_container)).getChildAt(2 * i);
    }

    /**
     * Depth-first search of the view tree for the AppointmentButton with this id; it returns null
     * when none is found, which the tests use to check that a button left the grid.
     */
    AppointmentButton shown(long id, View v) {
        if (v instanceof AppointmentButton && ((AppointmentButton) v).getAppointmentId() == id) {
            return (AppointmentButton) v;
        }
        // The instanceof test is part of the loop condition, so a view that is not a group has no
        // children to walk and the search falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AppointmentButton b = shown(id, ((ViewGroup) v).getChildAt(i));
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * Searches only the day grid, so an appointment that sits only in the cache is reported as
     * null.
     */
    AppointmentButton shown(long id) {
        return shown(id, act.findViewById(R.id.days_container));
    }

    AppointmentButton cached(int i) {
        // Cache items keep their insertion order; once the first one is moved out, the items after
        // it move up one index.
        return (AppointmentButton) ((LinearLayout) act.findViewById(R.id.cache_layout)).getChildAt(i);
    }

    // long-presses the view and taps one entry of the popup it opens
    void popup(View v, int entryId) {
        // The long-press opens a dialog; idle() lets it show before the latest dialog is looked up
        // for the entry.
        v.performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(entryId).performClick();
        idle();
    }

    void confirm() {
        // Presses OK on the newest dialog, which is how a delete is confirmed; until then the row
        // stays in the table.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
    }

    String where(long id) {
        // Produces "state day hour:minute" with plain integers, so 10:00 on the 15th reads "1 15
        // 10:0" and a cached row reads "2 -1 -1:-1".
        return DatabaseUtils.stringForQuery(db, "SELECT appointment_state || ' ' || appointment_day || ' ' || appointment_hour"
                + " || ':' || appointment_minute FROM appointment WHERE _id = ?", new String[] { "" + id });
    }

    long count(String where) {
        // The where string goes to SQL unchanged; a null where would count every appointment.
        return DatabaseUtils.queryNumEntries(db, "appointment", where);
    }

    Calendar plusDays(int n) {
        // Clones so that today stays the same for all later calls.
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DATE, n);
        return c;
    }

    Intent started() {
        // Takes the next queued started intent off the queue, so each intent can be read only
        // once; it returns null when nothing more was started.
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void opensOnTodayWithTheHoursAndConfiguredDays() {
        start();
        assertEquals(today.get(Calendar.DAY_OF_MONTH), act.selectedDay);
        // Expects the label to end in day-month-year, for example "15-May-2030"; the day is not
        // zero-padded and the month name follows the default locale.
        assertTrue(((Button) act.findViewById(R.id.date_buttonH)).getText().toString()
                .endsWith(today.get(Calendar.DAY_OF_MONTH) + "-" + String.format("%tb-%tY", today, today)));
        // 8:00 to 20:00 in 30-minute slots
        assertEquals(25, ((LinearLayout) act.findViewById(R.id.hours)).getChildCount());
        // The first row is labelled "8:00"; with 25 rows of 30 minutes, (20 - 8) * 2 + 1 = 25, the
        // last row is 20:00.
        assertEquals("8:00", hour(0).getText().toString());
        assertEquals(20, hour(24).hour);
        // seven days from today; Sunday is not among the configured days
        for (int i = 0; i < 7; i++) {
            assertEquals(plusDays(i).get(Calendar.DAY_OF_MONTH), header(i).day);
            // A header is enabled only when its day is not a Sunday.
            assertEquals(plusDays(i).get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY, header(i).enabled);
        }
    }

    @Test
    public void arrowsAndTheDateButtonChangeTheDate() {
        start();
        act.findViewById(R.id.date_arr_right).performClick();
        idle();
        // With seven days shown, the right arrow moves the first column a whole week ahead and the
        // left arrow moves it back.
        assertEquals(plusDays(7).get(Calendar.DAY_OF_MONTH), header(0).day);
        act.findViewById(R.id.date_arr_left).performClick();
        idle();
        assertEquals(today.get(Calendar.DAY_OF_MONTH), header(0).day);

        act.findViewById(R.id.date_buttonH).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 4 is May.
        picker.updateDate(2030, 4, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2030, header(0).year);
        assertEquals(15, act.selectedDay);
        assertTrue(((Button) act.findViewById(R.id.date_buttonH)).getText().toString().contains("15-"));
    }

    @Test
    public void aDayHeaderJumpsToThatDay() {
        start();
        // No idle() follows this tap, so the columns have not yet been redrawn when the second
        // header is tapped.
        header(2).performClick();
        // a second tap before the columns are redrawn marks its own column
        header(1).performClick();
        assertTrue(dayColumn(1).isSelected());
        assertFalse(dayColumn(2).isSelected());
        header(2).performClick();
        // Once the looper runs, the tapped day becomes the selected day and also the first column
        // shown.
        idle();
        assertEquals(plusDays(2).get(Calendar.DAY_OF_MONTH), act.selectedDay);
        assertEquals(plusDays(2).get(Calendar.DAY_OF_MONTH), header(0).day);
    }

    @Test
    public void tappingAnHourSelectsIt() {
        start();
        hour(3).performClick();
        hour(5).performClick();
        // Only one hour is selected at a time; selecting 5 clears 3.
        assertTrue(hour(5).selected);
        assertFalse(hour(3).selected);
    }

    @Test
    public void hourPopupAddsAndPutsFromTheCache() {
        long cachedId = appointment(-1, 0, 0, 30, "cached");
        start();
        popup(hour(4), R.id.hour_menu_add);
        Intent form = started();
        assertEquals(AddAppointmentActivity.class.getName(), form.getComponent().getClassName());
        // hour(4) is the 10:00 row, so the add form is opened with hour 10 and today's day.
        assertEquals(10, form.getIntExtra("hour", -1));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), form.getIntExtra("day", -1));

        popup(hour(4), R.id.hour_menu_put_from_cache);
        // Putting the item from the cache gives it state 1 at today 10:00, takes it out of the
        // cache list and shows it in the grid.
        assertEquals("1 " + today.get(Calendar.DAY_OF_MONTH) + " 10:0", where(cachedId));
        assertEquals(0, ((LinearLayout) act.findViewById(R.id.cache_layout)).getChildCount());
        assertNotNull(shown(cachedId));
    }

    @Test
    public void freePlacePopupCopiesFromTheCache() {
        long cachedId = appointment(-1, 0, 0, 30, "cached");
        start();
        // a press on the second day at the 10:00 row selects that day and hour
        int rowHeight = act.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);
        // Arguments are downTime, eventTime, action, x, y and metaState.
        dayColumn(1).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 4 * rowHeight + 1, 0));
        assertTrue(hour(4).selected);
        popup(dayColumn(1), R.id.hour_item_menu_copy_from_cache);
        // Copying adds a new state-1 row on that day at 10:00, while the cached original keeps its
        // -1 values and state 2.
        assertEquals(1, count("appointment_state = 1 AND appointment_hour = 10 AND appointment_day = "
                + plusDays(1).get(Calendar.DAY_OF_MONTH)));
        assertEquals("2 -1 -1:-1", where(cachedId));
    }

    @Test
    public void tappingAnAppointmentShowsTheFooter() {
        long id = appointment(0, 9, 0, 60, "Haircut");
        start();
        shown(id).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.listview_footerA).getVisibility());
        // The footer shows surname, name and phone in that order.
        assertEquals("Smith John / 555123", ((TextView) act.findViewById(R.id.fotter_cu_name)).getText().toString());
        assertEquals("9:00", ((TextView) act.findViewById(R.id.fotter_hour_tv)).getText().toString());
    }

    @Test
    public void appointmentPopupEntries() {
        long a = appointment(1, 9, 0, 60, "A");
        long b = appointment(1, 11, 0, 30, "B");
        start();
        popup(shown(a), R.id.hour_item_menu_edit);
        // The edit form is given the appointment's database id.
        assertEquals(a, started().getLongExtra("appointment_db_id", -1));

        // the message carries the appointment's own day, not the first day shown
        String date = String.format("%te %tb %tY  09:00", plusDays(1), plusDays(1), plusDays(1));
        popup(shown(a), R.id.hour_item_menu_send_email);
        // The mail intent comes wrapped inside the started intent's EXTRA_INTENT, so the address
        // and text are read from the inner intent.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("john@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(date));
        popup(shown(a), R.id.hour_item_menu_send_sms);
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("555123", sms.getDestinationAddress());
        assertTrue(sms.getText().contains(date));
        // Clearing here means the null check further on sees only what the no-phone attempts sent.
        shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentTextMessageParams();
        popup(shown(a), R.id.hour_item_menu_call);
        assertEquals("tel:555123", started().getDataString());
        // a customer with no phone stored gets neither
        ContentValues noPhone = new ContentValues();
        noPhone.putNull("user_tel_no");
        // A null where updates every user row; John is the only one.
        db.update("user", noPhone, null, null);
        popup(shown(a), R.id.hour_item_menu_send_sms);
        popup(shown(a), R.id.hour_item_menu_call);
        assertNull(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());
        // The dial intent started above was already taken off the queue, so null here means the
        // second call started nothing.
        assertNull(started());

        popup(shown(a), R.id.hour_item_menu_copy2cache);
        // Copying to the cache adds one state-2 row and leaves "a" in the grid.
        assertEquals(1, count("appointment_state = 2"));
        popup(shown(a), R.id.hour_item_menu_move2cache);
        assertEquals("2 -1 -1:-1", where(a));
        assertNull(shown(a));
        // Moving sends "a" itself to the cache, next to the copy made above, so the cache now
        // holds two items.
        assertEquals(2, ((LinearLayout) act.findViewById(R.id.cache_layout)).getChildCount());

        popup(shown(b), R.id.hour_item_menu_delete);
        // The row is still there until the confirmation dialog is accepted.
        assertEquals(1, count("_id = " + b));
        confirm();
        assertEquals(0, count("_id = " + b));
        assertNull(shown(b));
    }

    @Test
    public void cacheItemsMarkMoveCopyAndDelete() {
        long c1 = appointment(-1, 0, 0, 30, "first");
        long c2 = appointment(-1, 0, 0, 30, "second");
        long c3 = appointment(-1, 0, 0, 30, "third");
        start();
        cached(1).performClick();
        // A tapped cache item is marked with yellow text; the other items are not.
        assertEquals(Color.YELLOW, cached(1).getCurrentTextColor());
        assertNotEquals(Color.YELLOW, cached(0).getCurrentTextColor());

        popup(cached(0), R.id.cache_item_menu_move2hr);
        // With no hour selected the move is refused with a toast and c1 stays cached.
        assertEquals(act.getString(R.string.alert_none_hour_selected), ShadowToast.getTextOfLatestToast());
        assertEquals("2 -1 -1:-1", where(c1));

        hour(4).performClick();
        popup(cached(0), R.id.cache_item_menu_move2hr);
        // With hour(4) selected, c1 is placed today at 10:00 and leaves the cache, so c2 becomes
        // cached(0).
        assertEquals("1 " + today.get(Calendar.DAY_OF_MONTH) + " 10:0", where(c1));
        hour(6).performClick();
        popup(cached(0), R.id.cache_item_menu_copy2hr);
        // hour(6) is 11:00; copying adds a new placed row there while c2 remains in the cache.
        assertEquals(1, count("appointment_state = 1 AND appointment_hour = 11"));
        assertEquals("2 -1 -1:-1", where(c2));

        popup(cached(0), R.id.cache_item_menu_edit);
        assertEquals(c2, started().getLongExtra("appointment_db_id", -1));
        // After c1 left, cached(1) is c3, and it is deleted only after the confirmation.
        popup(cached(1), R.id.cache_item_menu_delete);
        confirm();
        assertEquals(0, count("_id = " + c3));
        assertEquals(1, ((LinearLayout) act.findViewById(R.id.cache_layout)).getChildCount());
    }

    @Test
    public void conflictsAreRefused() {
        // "taken" fills today from 10:00 to 11:00, so the 10:30 row, hour(5), overlaps it.
        appointment(0, 10, 0, 60, "taken");
        long c = appointment(-1, 0, 0, 30, "cached");
        start();
        // Putting an item from the cache onto an hour that is taken is refused.
        popup(hour(5), R.id.hour_menu_put_from_cache);
        hour(5).performClick();
        // Moving a cache item onto the same taken hour is refused too, so c stays cached.
        popup(cached(0), R.id.cache_item_menu_move2hr);
        assertEquals("2 -1 -1:-1", where(c));
        assertEquals(1, count("appointment_state = 1"));
        // both refusals tell the user why
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(act.getString(R.string.main_hour_taken), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldAppointmentsArePrunedOnExitByKeepDays() {
        // With keep_days set to WEEK, the appointment from 30 days ago is deleted when the
        // activity is destroyed and the one from 3 days ago is kept.
        setting("keep_days", "WEEK");
        long old = appointment(-30, 9, 0, 30, "old");
        long recent = appointment(-3, 9, 0, 30, "recent");
        start();
        // The activity runs its teardown steps in this order before the database is checked.
        controller.pause().stop().destroy();
        assertEquals(0, count("_id = " + old));
        assertEquals(1, count("_id = " + recent));
    }

    @Test
    public void optionsPopupEntriesStartTheirScreensAndReports() {
        start();
        // This button opens the options dialog, and the three-day entry saves "3" as view_days and
        // redraws the grid.
        act.findViewById(R.id.hour_btns_topSpare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.opt_days_3).performClick();
        idle();
        assertEquals("3", SettingsStore.load(act).getAsString("view_days"));
        // Counts the touchable views in the header row, one for each day shown.
        assertEquals(3, act.findViewById(R.id.days_header).getTouchables().size());

        // Each entry holds a dialog entry id, the screen it should start and the resource of the
        // request code; null means the screen is expected with request code -1.
        Object[][] screens = { { R.id.opt_search, SearchReservationActivity.class, R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID },
                { R.id.opt_group_search, SearchServiceReservationActivity.class, R.integer.SEARCH_GROUP_RESERVATIONS_ACT_ID },
                { R.id.opt_servants, UpdateServantActivity.class, R.integer.EDIT_SERVANT_ACTIVITY_ID },
                { R.id.opt_mass_message, MassMessageActivity2.class, null } };
        for (Object[] s : screens) {
            // Called with null to open the options dialog again before each entry, since every tap
            // uses up the dialog.
            act.onCreateOptionsMenu(null);
            ShadowDialog.getLatestDialog().findViewById((Integer) s[0]).performClick();
            idle();
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
            assertEquals(((Class) s[1]).getName(), r.intent.getComponent().getClassName());
            assertEquals(s[2] == null ? -1 : act.getResources().getInteger((Integer) s[2]), r.requestCode);
        }

        // Reports are written under the configured backup path in its HTML folder.
        String dir = SettingsStore.load(act).getAsString("bcp_path") + "/HTML/";
        int[] reports = { R.id.opt_summary_report, R.id.opt_period_report, R.id.opt_tasks_report };
        // The dated names use today as yyyyMMdd, for example 20300515.
        String[] files = { "reservations_summary_" + String.format("%tY%tm%td", today, today, today) + ".html",
                "Rpt_" + String.format("%tY%tm%td", today, today, today) + ".html", "tasks.html" };
        for (int i = 0; i < reports.length; i++) {
            act.onCreateOptionsMenu(null);
            ShadowDialog.getLatestDialog().findViewById(reports[i]).performClick();
            idle();
            assertTrue(files[i], new File(dir + files[i]).exists());
            // the dialog says where the report went
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(dir + files[i]));
        }
    }

    @Test
    public void theBackKeyLeaves() {
        start();
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key finishes the activity.
        assertTrue(act.isFinishing());
    }

    // rules

    @Test
    public void overlappingAppointmentsTakeSideBySideColumnsInTheirSlotRows() {
        // Rows count from 8:00, so A at 9:00 for 60 minutes fills rows 2 and 3, B at 9:30 falls in
        // row 3 and overlaps A, and C at 10:00 starts after A ends.
        long a = appointment(0, 9, 0, 60, "A");
        long b = appointment(0, 9, 30, 30, "B");
        long c = appointment(0, 10, 0, 30, "C");
        start();
        int row = act.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);
        int gap = act.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
        // from 8:00 in 30-minute rows: A fills rows 2 and 3, B sits beside it, C reuses A's column
        assertEquals("daySubCol0", ((View) shown(a).getParent()).getContentDescription());
        // A button starts one margin below its first row and is one margin short of its span, so
        // the top is 2*row + gap and the height 2*row - gap.
        assertEquals(2 * row + gap, ((RelativeLayout.LayoutParams) shown(a).getLayoutParams()).topMargin);
        assertEquals(2 * row - gap, shown(a).getLayoutParams().height);
        assertEquals("daySubCol1", ((View) shown(b).getParent()).getContentDescription());
        assertEquals(3 * row + gap, ((RelativeLayout.LayoutParams) shown(b).getLayoutParams()).topMargin);
        assertEquals("daySubCol0", ((View) shown(c).getParent()).getContentDescription());
        // the day's header is as wide as its two columns with their margins
        int width = act.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minWidth);
        int margin = act.getResources().getDimensionPixelSize(R.dimen.calView_reserv_btn_marginLeft);
        // Two sub-columns each take width plus margin, plus one more margin; for a width of 100
        // and a margin of 4 that is 212.
        assertEquals(2 * (width + margin) + margin, header(0).getLayoutParams().width);
    }

    @Test
    public void arrowsStepToTheNextConfiguredDayWhenFewerThanSevenDaysAreShown() {
        setting("view_days", "3");
        // Only three days are shown, drawn from the days listed in show_days.
        setting("show_days", "1,2,3,4,5");
        start();
        act.setSelectedDate(2026, Calendar.DECEMBER, 18); // a Friday
        act.findViewById(R.id.date_arr_right).performClick();
        idle();
        // From Friday the 18th the right arrow skips the weekend and lands on Monday the 21st, and
        // the left arrow goes back to the 18th.
        assertEquals(21, act.selectedDay);
        act.findViewById(R.id.date_arr_left).performClick();
        assertEquals(18, act.selectedDay);
        // the date stays inside 1971 to 2100
        act.setSelectedDate(1971, Calendar.JANUARY, 1);
        act.findViewById(R.id.date_arr_left).performClick();
        // The left arrow on 1 January 1971 leaves the year at 1971.
        assertEquals(1971, act.selectedYear);
    }

    @Test
    public void longCacheLabelsAreCut() {
        appointment(-1, 0, 0, 30, "A title of twenty-five!!");
        start();
        // The 24-character title is cut to its first 18 characters plus "..", 20 in all.
        assertEquals("A title of twenty-..", cached(0).getText().toString());
    }
}
