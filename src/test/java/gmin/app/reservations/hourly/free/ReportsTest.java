/*
 * Robolectric tests of ReportWriter's HTML reports on a real database, with table and column names
 * written as literals. setUp points the bcp_path config at a temporary folder and inserts a
 * servant, a service and a customer in that servant's group. It also adds two appointments for
 * them at 10:00 lasting 60 minutes, one today and one yesterday. Each test writes a report, reads
 * the file back and looks for expected text. Reports starting today must leave out yesterday's
 * appointment, and a path that cannot hold the HTML folder must give "Failed" and a dialog.
 */
package gmin.app.reservations.hourly.free;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import gmin.app.reservations.hr.free.report.ReportWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Activity activity;
    DatabaseHelper dbh;
    SQLiteDatabase db;
    long trimId;

    /**
     * The arguments alternate column name and value; every value is stored in its string form.
     * Returns the new row id.
     */
    long insert(String table, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2)
            v.put((String) kv[i], kv[i + 1] + "");
        return db.insert(table, null, v);
    }

    /**
     * Always at 10:00 for 60 minutes with the same note, so only the date, the people and the
     * title vary.
     */
    long appointment(Calendar c, long user, long servant, String title) {
        return insert("appointment", "appointment_year", c.get(Calendar.YEAR), "appointment_month", c.get(Calendar.MONTH),
                "appointment_day", c.get(Calendar.DAY_OF_MONTH), "appointment_hour", 10, "appointment_minute", 0,
                "appointment_duration", 60, "appointment_user_id", user, "appointment_servant_id", servant,
                "appointment_title", title, "appointment_note", "Bring towel");
    }

    /**
     * Reports are written under the folder held in the bcp_path config row.
     */
    void setPath(String path) {
        ContentValues v = new ContentValues();
        v.put("cfg_param_value", path);
        db.update("config", v, "cfg_param_name = ?", new String[] { "bcp_path" });
    }

    String read(String name) throws Exception {
        // Reports land in an HTML subfolder of the configured path.
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "HTML/" + name).toPath()), "UTF-8");
    }

    /**
     * Idles first so a dialog posted by the writer is shown; returns an empty string when no alert
     * dialog exists.
     */
    String dialogText() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
                : ((android.widget.TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Before
    public void setUp() {
        // A plain Activity gives the writer a context that can show dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dbh = new DatabaseHelper(activity);
        db = dbh.getWritableDatabase();
        setPath(tmp.getRoot().getAbsolutePath());
        // Each insert returns its row id, so the customer below joins this servant's group.
        long mia = insert("servant", "servant_name", "Mia", "servant_surname", "Stone", "servant_note", "Nails", "servant_const_id", 3);
        insert("service", "srvc_name", "Cut", "srvc_note", "Short", "srvc_price", 20, "srvc_def_dur_mins", 30);
        long john = insert("user", "user_name", "John", "user_surname", "Doe", "user_tel_no", "555", "user_group_id", mia);
        Calendar c = Calendar.getInstance();
        // Today's appointment id is kept so the task tests can link a task to it.
        trimId = appointment(c, john, mia, "Trim");
        // Yesterday's appointment must never appear in a report that starts today.
        c.add(Calendar.DATE, -1);
        appointment(c, john, mia, "Oldie");
    }

    @Test
    public void summaryReportShowsServantsServicesCustomersAndAppointmentsFromToday() throws Exception {
        // The returned path is relative to the configured folder.
        String path = ReportWriter.createSummaryReport(activity, dbh);
        String html = new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), "UTF-8");
        // The assertion message is the string itself, so a failure names the missing text.
        for (String s : new String[] { "Stone Mia", "Nails", "Cut", "Short", "20 EUR", "Doe John", "555", "Trim", "Bring towel" })
            assertTrue(s, html.contains(s));
        assertFalse(html.contains("Oldie"));
    }

    @Test
    public void periodReportDrawsTheShownDaysInTheServantsColour() throws Exception {
        // The period runs from today at midnight to nine days later.
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DATE, 9);
        // a late appointment past the first week, whose hours the time labels don't reach
        Calendar late = (Calendar) from.clone();
        late.add(Calendar.DATE, 8);
        ContentValues v = new ContentValues();
        v.put("appointment_hour", 22);
        // The appointment is inserted and then updated to 22:00 so it lies past the first week and
        // beyond the hours the time labels reach.
        db.update("appointment", v, "_id = ?", new String[] { "" + appointment(late, 1, 2, "Late") });
        HourScheduler.setStartHour(8); // as the main screen showing these days from 8:00 sets it
        String path = ReportWriter.createPeriodReport(activity, dbh, new SettingsStore(activity), -1, from, to);
        // The returned path starts with "/HTML/", which is stripped before reading.
        String html = read(path.substring("/HTML/".length()));
        assertTrue(html.startsWith("<!DOCTYPE html>"));
        // 10:00 is row 4 below 8:00, and the first day starts at x = 81; cu_group3_hColor for Mia's const_id 3
        assertTrue(html.contains("solid #2e7d32; top: 167px; left: 81px;"));
        assertTrue(html.contains(">Trim</div>") && html.contains(">Late</div>"));
        assertFalse(html.contains("Oldie"));
    }

    @Test
    public void missingNotesAndAddressesAreEmptyCells() throws Exception {
        // All optional note and address columns are set to null, and every report must still list
        // its rows.
        ContentValues none = new ContentValues();
        none.putNull("user_address");
        none.putNull("user_note");
        db.update("user", none, null, null);
        none = new ContentValues();
        none.putNull("servant_note");
        db.update("servant", none, null, null);
        none = new ContentValues();
        none.putNull("appointment_note");
        none.putNull("rsv_progress_note");
        db.update("appointment", none, null, null);
        String html = new String(Files.readAllBytes(new File(tmp.getRoot(), ReportWriter.createSummaryReport(activity, dbh)).toPath()), "UTF-8");
        for (String s : new String[] { "Stone Mia", "Doe John", "Trim" })
            assertTrue(s, html.contains(s));
        Calendar from = Calendar.getInstance();
        // A range from today to today covers only today's appointment.
        ReportWriter.writeCustomerReport(activity, dbh, 1, from, from, tmp.getRoot().getAbsolutePath(), "john.html");
        assertTrue(read("john.html").contains("Trim"));
        ReportWriter.writeServantReport(activity, dbh, 2, from, from, tmp.getRoot().getAbsolutePath(), "mia.html");
        assertTrue(read("mia.html").contains("Trim"));
    }

    @Test
    public void tasksReportListsOpenTasksAndSaysWhereItIs() throws Exception {
        long now = System.currentTimeMillis();
        // Three tasks: an open one with a description, a done one, and one without a title that is
        // linked to today's appointment.
        insert("todotask", "todotask_title", "Call back", "todotask_due_ts", now, "todotask_desc", "about price");
        insert("todotask", "todotask_title", "Filed", "todotask_due_ts", now, "todotask_done", 1);
        insert("todotask", "todotask_due_ts", now, "todotask_rsv_id", trimId);
        // With the last argument at Long.MAX_VALUE no due time is too late, so only the done task
        // is left out.
        ReportWriter.writeTasksReport(0, 0, 0, Long.MAX_VALUE, activity, dbh);
        String html = read("tasks.html");
        // The linked task shows up through its appointment's title.
        assertTrue(html.contains("Call back") && html.contains("about price") && html.contains("Trim"));
        assertFalse(html.contains("Filed"));
        // The closing dialog names the absolute path of the written file.
        assertTrue(dialogText().contains(new File(tmp.getRoot(), "HTML/tasks.html").getAbsolutePath()));
    }

    @Test
    public void tasksReportKeepsUnlinkedTasksDueByTheGivenTime() throws Exception {
        long now = System.currentTimeMillis();
        insert("todotask", "todotask_title", "Call back", "todotask_due_ts", now);
        insert("todotask", "todotask_title", "Later", "todotask_due_ts", now + 86400000L);
        insert("todotask", "todotask_due_ts", now, "todotask_rsv_id", trimId);
        // With these arguments only the unlinked task due by now is kept: the later task and the
        // linked one are both dropped.
        ReportWriter.writeTasksReport(2, 0, 0, now, activity, dbh);
        String html = read("tasks.html");
        assertTrue(html.contains("Call back"));
        assertFalse(html.contains("Later") || html.contains("Trim"));
    }

    @Test
    public void customerReportKeepsTheCustomersAppointmentsInTheRange() throws Exception {
        Calendar from = Calendar.getInstance();
        ReportWriter.writeCustomerReport(activity, dbh, 1, from, from, tmp.getRoot().getAbsolutePath(), "john.html");
        String html = read("john.html");
        assertTrue(html.contains("Doe John") && html.contains("Stone Mia") && html.contains("Trim"));
        assertFalse(html.contains("Oldie"));
    }

    @Test
    public void reportThatCannotBeWrittenSaysSo() throws Exception {
        // A plain file put where the folder should be makes the HTML subfolder impossible to
        // create.
        File notAFolder = tmp.newFile("plain");
        setPath(notAFolder.getAbsolutePath());
        assertEquals("Failed", ReportWriter.createSummaryReport(activity, dbh));
        assertEquals("File not saved", dialogText());
    }
}
