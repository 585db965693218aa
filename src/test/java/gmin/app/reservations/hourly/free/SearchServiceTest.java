/*
 * Robolectric tests that drive the servant search screen as a user would, checking what it lists,
 * deletes and saves and what it returns to its caller. Each test seeds appointments with the
 * static helpers imported from SearchReservationTest and opens the activity. Most tests then pick
 * a servant through chooseCutter and read the rendered rows, the database or the result intent.
 * setUp runs before each test and books one appointment for the current servant. That row must
 * stay out of every chosen-servant list, and it is the one row left after the delete test.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Calendar;

import static gmin.app.reservations.hourly.free.SearchReservationTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The servant search screen, started directly (the main screen starts it for a result), on a real database.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchServiceTest {

    /**
     * Row id of the user created in setUp; every appointment in these tests is booked for this
     * user.
     */
    long smith;

    @Before
    public void setUp() {
        prepare();
        smith = user("Smith", "John");
        // the default servant's appointment, which the chosen servant's list leaves out
        appointment(smith, CurrentServantStore.getCurrentServantId(ctx), daysAhead(2), 1, "default servant");
    }

    /** Opens the screen and chooses the servant "Cutter Anna" through the servant button. */
    static SearchServiceReservationActivity chooseCutter() {
        // setup() runs the activity through create, start and resume, so the servant button and
        // the row list exist when it returns.
        SearchServiceReservationActivity a = Robolectric.buildActivity(SearchServiceReservationActivity.class).setup().get();
        a.findViewById(R.id.srchPerSrvc_service_spinner_btn).performClick();
        // Item 1 is the second entry in the servant dialog, which this method's doc names as the
        // servant these tests book appointments for.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Runs whatever the choice posted to the main thread, so the caller reads the rows of the
        // new search and not the previous ones.
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void opensOnTheCurrentServantListsTheChosenOnesAndARowReturnsItsDay() {
        appointment(smith, servant, daysAhead(3), 1, "trim");
        SearchServiceReservationActivity opened = Robolectric.buildActivity(SearchServiceReservationActivity.class).setup().get();
        // Before any choice the servant button shows the group label, not a servant name.
        assertEquals(ctx.getString(R.string.text_Group),
                ((Button) opened.findViewById(R.id.srchPerSrvc_service_spinner_btn)).getText().toString());
        // the back key gives the caller the same empty result as OK
        opened.onBackPressed();
        // Back gives RESULT_OK, the same as OK, so the caller must look at the extras to tell that
        // nothing was picked.
        assertEquals(Activity.RESULT_OK, shadowOf(opened).getResultCode());
        // The empty result has to_year set to -1; the default of 0 means a missing extra would
        // fail this check instead of passing.
        assertEquals(-1, shadowOf(opened).getResultIntent().getIntExtra("to_year", 0));

        SearchServiceReservationActivity a = chooseCutter();
        LinearLayout rows = rows(a);
        // Exactly one row: the setUp appointment belongs to the default servant, so it must not
        // appear here.
        assertEquals(1, rows.getChildCount());
        // Only the end of the row text is compared, so the date and time part at its start does
        // not affect the check.
        assertTrue(text((LinearLayout) rows.getChildAt(0)).endsWith("|Smith John|trim|"));

        // Tapping a row finishes the screen and hands the row's day and time back to the caller.
        rows.getChildAt(0).performClick();
        Calendar day = daysAhead(3);
        Intent result = shadowOf(a).getResultIntent();
        assertTrue(a.isFinishing());
        assertEquals(day.get(Calendar.YEAR), result.getIntExtra("to_year", 0));
        // The month is compared as Calendar's 0-based field, so the screen returns it without
        // adding 1.
        assertEquals(day.get(Calendar.MONTH), result.getIntExtra("to_month", 0));
        assertEquals(day.get(Calendar.DAY_OF_MONTH), result.getIntExtra("to_day", 0));
        // The time comes back as a string formatted for the locale; 10:30 is the start this test
        // expects for a booking made with the shared appointment helper.
        assertEquals(TimeFormatter.formatTimeOfDay(ctx, 10, 30), result.getStringExtra("to_time"));
    }

    @Test
    public void aChangedToDateRerunsTheSearch() {
        // Sixty days ahead is outside the default window, as the empty list asserted below shows.
        appointment(smith, servant, daysAhead(60), 1, "later");
        SearchServiceReservationActivity a = chooseCutter();
        assertEquals(0, rows(a).getChildCount());

        Calendar to = daysAhead(90);
        // Choosing the to-date option and picking a date 90 days ahead must rerun the search by
        // itself; no refresh is called before the count.
        option(a, R.id.srch_opt_to);
        pickDate(a, to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, rows(a).getChildCount());
    }

    @Test
    public void deleteModeDeletesAllTickedRowsAfterConfirming() {
        // With the setUp appointment, the table now holds three appointments, two of them for the
        // chosen servant.
        appointment(smith, servant, daysAhead(3), 1, "one");
        appointment(smith, servant, daysAhead(4), 1, "two");
        SearchServiceReservationActivity a = chooseCutter();
        assertEquals(2, rows(a).getChildCount());

        // The delete option shows the tick boxes, the all box and the delete button that the next
        // steps use.
        option(a, R.id.srch_opt_del);
        ((CheckBox) a.findViewById(R.id.all_cb)).setChecked(true);
        a.findViewById(R.id.delBtn_btn).performClick();
        // Nothing is deleted until the confirmation dialog's OK is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        assertEquals(0, rows(a).getChildCount());
        // One row is left: 3 seeded minus the 2 ticked. This shows the all box ticks only the
        // listed rows, not the other servant's appointment.
        assertEquals(1, db.query(ctx.getString(R.string.db_tbl_appointment), null, null, null, null, null, null).getCount());
    }

    @Test
    public void saveWritesTheServantReportAndSaysSo() throws Exception {
        // The report is expected under this folder, in its HTML subfolder.
        File dir = backupFolder();
        appointment(smith, servant, daysAhead(3), 1, "report me");
        SearchServiceReservationActivity a = chooseCutter();
        // Choosing the save option writes the report at once; no further click is needed.
        option(a, R.id.srch_opt_save);

        // The expected name is the servant button's text, then the static fromDate and toDate
        // formatted by ymd, joined by dashes, with an .html ending.
        File report = new File(dir, "HTML/" + ((Button) a.findViewById(R.id.srchPerSrvc_service_spinner_btn)).getText()
                + "-" + ymd(SearchServiceReservationActivity.fromDate) + "-" + ymd(SearchServiceReservationActivity.toDate) + ".html");
        // The path is the failure message, so a failing run shows where the file was looked for.
        assertTrue(report.getPath(), report.isFile());
        // The confirmation dialog must name the written file.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(report.getName()));
    }
}
