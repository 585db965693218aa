/*
 * Robolectric tests of the database helpers, with no form involved: settings on a fresh install,
 * conflict checks, pruning old rows, the serialize-and-restore round trip, moving a customer's
 * appointments, and the sync markers. Each test opens a bare Activity for its context and
 * resources, a DatabaseHelper on it and the current servant, and tearDown closes the helper.
 * Appointments are written through AppointmentWriter.saveAppointment and counted with
 * queryNumEntries.
 */
package gmin.app.reservations.hourly.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    Activity act;
    DatabaseHelper dbh;
    SQLiteDatabase db;
    long servant;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).create().get();
        dbh = new DatabaseHelper(act);
        db = dbh.getWritableDatabase();
        servant = CurrentServantStore.getCurrentServantId(act);
    }

    @After
    public void tearDown() {
        dbh.close();
    }

    long user(String name, long group) {
        ContentValues v = new ContentValues();
        v.put("user_name", name);
        v.put("user_group_id", group);
        return db.insert("user", null, v);
    }

    /**
     * The tests call a row with hour and minute -1 and state 2 cached; it holds no time on the
     * grid.
     */
    long appt(long user, long servant, Calendar c, int hour, int minute, int dur, int state) {
        ContentValues v = new ContentValues();
        v.put("appointment_user_id", user);
        v.put("appointment_servant_id", servant);
        v.put("appointment_year", c.get(Calendar.YEAR));
        v.put("appointment_month", c.get(Calendar.MONTH));
        v.put("appointment_day", c.get(Calendar.DAY_OF_MONTH));
        v.put("appointment_hour", hour);
        v.put("appointment_minute", minute);
        v.put("appointment_duration", dur);
        v.put("appointment_state", state);
        return AppointmentWriter.saveAppointment(act, dbh, v);
    }

    long count(String where) {
        return DatabaseUtils.queryNumEntries(db, "appointment", where);
    }

    @Test
    public void newInstallHasSettingsTheScreensParseAndADefaultServant() {
        ContentValues s = SettingsStore.load(act);
        // Every time setting must parse as "H:M". The bare parse of the minute part of
        // show_to_hour throws, and so fails the test, if it is not a number.
        int slot = Integer.parseInt(s.getAsString("time_slot_size"));
        int from = Integer.parseInt(s.getAsString("show_from_hour").split(":")[0].trim());
        int to = Integer.parseInt(s.getAsString("show_to_hour").split(":")[0].trim());
        Integer.parseInt(s.getAsString("show_to_hour").split(":")[1].trim());
        assertTrue(slot > 0 && from < to);
        assertEquals(7, (int) s.getAsInteger("view_days"));
        assertEquals(act.getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE), (int) s.getAsInteger("use_as_label"));
        assertTrue(s.getAsString("show_days").matches(".*[0-9].*"));
        assertEquals("Y", s.getAsString("useGsm"));
        assertEquals("ALWAYS", s.getAsString("keep_days"));
        assertEquals(0, (int) s.getAsInteger("appCfg_defaultRsvDur"));
        // The currency is the first token of the payment units, split on commas or spaces.
        assertEquals("EUR", new SettingsStore(act).getValue("appCfg_paymentUnits").trim().split("[,\\ ]")[0]);
        assertTrue(s.getAsString("appCfg_msgExtTemplate").contains("[date]"));
        assertTrue(s.getAsString("appCfg_msgSimpleTemplate").contains("[signature]"));
        assertFalse(s.getAsString("bcp_path").trim().isEmpty());

        ContentValues srv = CurrentServantStore.getServantValues(act, servant);
        // The servant created on install has const id 1.
        assertEquals(1, (int) srv.getAsInteger("servant_const_id"));
        long u = user("Ann", servant);
        assertTrue(appt(u, servant, Calendar.getInstance(), 9, 0, 30, 1) > 0);
        // With only a name stored, mode 0 of getUserName gives back "Ann".
        assertEquals("Ann", UserTable.getUserName(act, dbh, u, 0));
    }

    // SMS and calls are offered on a phone only: a device with no radio starts with useGsm "N"
    @Test
    public void newInstallWithoutARadioHasNoGsm() {
        // Closing and deleting the database makes load run the install again, this time seeing a
        // device whose phone type is none.
        dbh.close();
        act.deleteDatabase(dbh.getDatabaseName());
        shadowOf(act.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertEquals("N", SettingsStore.load(act).getAsString("useGsm"));
    }

    @Test
    public void conflictIsAnOverlapWithTheSameServantButNotATouch() {
        Calendar today = Calendar.getInstance();
        long u = user("Ann", servant);
        // Ann is booked from 10:00 to 11:00 with the current servant.
        appt(u, servant, today, 10, 0, 60, 1);
        // The cached row has no time. Its id is passed to every check below, and it never shows up
        // as an overlap.
        long cached = appt(user("Bob", servant), servant, today, -1, -1, 60, 2);
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DAY_OF_MONTH);
        ContentValues s = SettingsStore.load(act);
        // These results fit a one-hour candidate: starts at 10:30 and 9:30 overlap 10:00-11:00,
        // while starts at 11:00 and 9:00 only touch its ends and pass.
        assertTrue(AppointmentWriter.checkConflict(act, dbh, y, m, d, 10, 30, 99, servant, cached, s));
        assertTrue(AppointmentWriter.checkConflict(act, dbh, y, m, d, 9, 30, 99, servant, cached, s));
        assertFalse(AppointmentWriter.checkConflict(act, dbh, y, m, d, 11, 0, 99, servant, cached, s));
        assertFalse(AppointmentWriter.checkConflict(act, dbh, y, m, d, 9, 0, 99, servant, cached, s));
        // Another servant with a user id (99) that has no booking is free at 10:00.
        assertFalse(AppointmentWriter.checkConflict(act, dbh, y, m, d, 10, 0, 99, servant + 1, cached, s));
        // Passing Ann's id conflicts even with another servant, since she herself is already
        // booked at 10:00.
        assertTrue(AppointmentWriter.checkConflict(act, dbh, y, m, d, 10, 0, u, servant + 1, cached, s));
    }

    @Test
    public void deleteOlderThanKeepsTheLastDaysAndTheCache() {
        long u = user("Ann", servant);
        Calendar c = Calendar.getInstance();
        // 8 days back, then 6 days back after adding 2.
        c.add(Calendar.DAY_OF_MONTH, -8);
        long old = appt(u, servant, c, 9, 0, 30, 1);
        c.add(Calendar.DAY_OF_MONTH, 2);
        long recent = appt(u, servant, c, 9, 0, 30, 1);
        long cached = appt(u, servant, c, -1, -1, 30, 2);
        // -1 prunes nothing, as the count of all three rows shows.
        AppointmentWriter.deleteOlderThan(act, dbh, -1);
        assertEquals(3, count(null));
        // With 7 days, the row 8 days old goes and the row 6 days old stays. The cached row, dated
        // with the recent one, also stays.
        AppointmentWriter.deleteOlderThan(act, dbh, 7);
        assertNull(AppointmentTable.loadAppointmentValues(old, act, dbh));
        assertNotNull(AppointmentTable.loadAppointmentValues(recent, act, dbh));
        assertNotNull(AppointmentTable.loadAppointmentValues(cached, act, dbh));
    }

    @Test
    public void serializedAppointmentsRestoreWithTheirIdsAndText() {
        long u = user("Ann", servant);
        long a = appt(u, servant, Calendar.getInstance(), 9, 15, 45, 1);
        ContentValues v = new ContentValues();
        // Angle brackets, tag-like text, percent, hash marks and CR/LF in title and note must come
        // back unchanged through the text form.
        v.put("appointment_title", "<appo1>x</appo1> 100% #A15F# <rec7>");
        v.put("appointment_note", "line1\nline2\r\n> <");
        // Services in the "id:qty,id:qty" form.
        v.put("rsv_srvcs", "3:1,4:2");
        db.update("appointment", v, "_id = " + a, null);
        long b = appt(u, servant, Calendar.getInstance(), -1, -1, 30, 2);
        ContentValues before = AppointmentTable.loadAppointmentValues(a, act, dbh);
        ContentValues beforeB = AppointmentTable.loadAppointmentValues(b, act, dbh);

        ArrayList texts = AppointmentTable.serializeAllAppointments(act, dbh);
        AppointmentTable.deleteAllAppointments(act, dbh);
        assertEquals(0, count(null));
        for (Object text : texts) {
            // Splitting before every "<" cuts each text into tag-led pieces. The piece that starts
            // with the dr string holds the row id between that prefix and its last character.
            String[] lines = ((String) text).split("(?=<)");
            long id = -1;
            for (String line : lines) {
                if (line.startsWith(act.getString(R.string.dr))) {
                    id = Long.parseLong(line.substring(act.getString(R.string.dr).length(), line.length() - 1));
                }
            }
            // Restoring under the old id lets the rows be loaded again by a and b and compared,
            // value for value, with the copies taken before.
            AppointmentTable.restoreFromStrings(act, dbh, id, lines, false);
        }
        assertEquals(2, count(null));
        assertEquals(before, AppointmentTable.loadAppointmentValues(a, act, dbh));
        assertEquals(beforeB, AppointmentTable.loadAppointmentValues(b, act, dbh));
    }

    @Test
    public void updateServantIdMovesOnlyThatCustomersAppointments() {
        long ann = user("Ann", servant), bob = user("Bob", servant);
        long a1 = appt(ann, servant, Calendar.getInstance(), 9, 0, 30, 1);
        long a2 = appt(ann, servant, Calendar.getInstance(), 11, 0, 30, 2);
        long b1 = appt(bob, servant, Calendar.getInstance(), 10, 0, 30, 1);
        // 42 needs no servant row. Both of Ann's rows move whatever their state, and Bob's row
        // stays with the current servant.
        AppointmentTable.updateServantId(act, dbh, ann, 42);
        assertEquals(2, count("appointment_servant_id = 42 AND _id IN (" + a1 + "," + a2 + ")"));
        assertEquals(1, count("appointment_servant_id = " + servant + " AND _id = " + b1));
    }

    @Test
    public void syncCallsTouchExactlyTheNamedRows() {
        long u = user("Ann", servant);
        long synced = appt(u, servant, Calendar.getInstance(), 9, 0, 30, 1);
        long other = appt(u, servant, Calendar.getInstance(), 10, 0, 30, 1);
        // Every row first gets remote id 5, so markAppointmentsUnsynced has something to reset to
        // -1.
        db.execSQL("UPDATE appointment SET rdb_id = 5");
        AppointmentTable.markAppointmentsUnsynced(act, dbh);
        assertEquals(2, count("rdb_id = -1"));
        // Only synced gets a new remote id. deleteUnsyncedAppointments drops the row still at -1
        // and keeps this one.
        db.execSQL("UPDATE appointment SET rdb_id = 7 WHERE _id = " + synced);
        AppointmentTable.deleteUnsyncedAppointments(act, dbh);
        assertEquals(Arrays.asList(1L, 0L), Arrays.asList(count("_id = " + synced), count("_id = " + other)));
        // Empties the table whatever the rdb_id of each row.
        AppointmentTable.deleteAllAppointments(act, dbh);
        assertEquals(0, count(null));
    }
}
