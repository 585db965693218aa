/*
 * Robolectric tests of appointment reminders end to end. The new-appointment form is saved with a
 * chosen reminder mode and SMS reminder mode, and the commands it sends are delivered by hand to a
 * ReminderService built once per test. Robolectric's paused clock is then advanced to the reminder
 * time to check for a notification or a sent SMS. setUp fixes an appointment two days ahead at
 * 10:00, adds one customer with a phone number, lets alarms fire on their own and runs AsyncTasks
 * inline. Other tests use the appointment's long-click popup on the main screen to move or delete
 * it, and check that the alarm and any shown notification go away.
 */
package gmin.app.reservations.hourly.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import gmin.app.reservations.hr.free.rmd.ReminderService;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    Application app;
    DatabaseHelper db;
    ServiceController<ReminderService> service;
    /**
     * The shadow of the AlarmManager, used to peek at the next scheduled alarm.
     */
    ShadowAlarmManager alarms;
    Calendar appt;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Scheduled alarms fire on their own once the looper's clock passes their time; runClockTo
        // relies on this.
        ShadowAlarmManager.setAutoSchedule(true);
        // the main screen's day columns are built by an AsyncTask: run it in line
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Only created here; each command intent is delivered later through runService.
        service = Robolectric.buildService(ReminderService.class).create();
        // the day after tomorrow at 10:00
        appt = Calendar.getInstance();
        // The appointment is two days ahead, so the day-before reminder at 8:00 still lies in the
        // future.
        appt.add(Calendar.DAY_OF_MONTH, 2);
        appt.set(Calendar.HOUR_OF_DAY, 10);
        appt.set(Calendar.MINUTE, 0);
        appt.set(Calendar.SECOND, 0);
        // Zeroing the minutes, seconds and milliseconds gives an exact 10:00, so each expected
        // reminder time is a whole number of minutes earlier.
        appt.set(Calendar.MILLISECOND, 0);
        ContentValues u = new ContentValues();
        u.put(app.getString(R.string.tc_user_name), "Ann");
        u.put(app.getString(R.string.tc_user_surname), "Lee");
        u.put(app.getString(R.string.tc_user_tel_no), "5551234");
        // The customer is put in the group of the servant that CurrentServantStore reports as
        // current.
        u.put(app.getString(R.string.tc_user_group_id), CurrentServantStore.getCurrentServantId(app));
        db.getWritableDatabase().insert(app.getString(R.string.db_tbl_user), null, u);
    }

    @After
    public void closeDb() {
        db.close();
    }

    // delivers the commands the app sent to the reminder service
    void runService() {
        // Idles first so posted work that starts services has run, then delivers every queued
        // service intent in order, each with flags and start id 0.
        ShadowLooper.idleMainLooper();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null)
            service.withIntent(i).startCommand(0, 0);
    }

    // the new-appointment form, as the main screen opens it, saved with the chosen reminders
    void saveAppointment(int mode, int smsMode) {
        // The date comes from appt and the time is fixed at 10:00, so the saved appointment falls
        // exactly at appt.
        Intent i = new Intent(app, AddAppointmentActivity.class).putExtra("year", appt.get(Calendar.YEAR))
                .putExtra("month", appt.get(Calendar.MONTH)).putExtra("day", appt.get(Calendar.DAY_OF_MONTH))
                .putExtra("hour", 10).putExtra("minute", 0);
        AddAppointmentActivity a = Robolectric.buildActivity(AddAppointmentActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.customer_edit)).setText("Lee Ann");
        // A mode of -1 is used by the tests for no reminder, as offGivesNone shows; each test
        // pairs a mode with the time it expects.
        pick(a, R.id.rsv_rmdmins_btn, mode);
        pick(a, R.id.rsv_sms_rmdmins_btn, smsMode);
        a.findViewById(R.id.ok_btn).performClick();
        runService();
    }

    /**
     * Opens the picker for that button and clicks the child of picker_ll whose tag is the mode
     * written as a string.
     */
    void pick(AddAppointmentActivity a, int buttonId, int mode) {
        a.findViewById(buttonId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.picker_ll).findViewWithTag("" + mode).performClick();
        ShadowLooper.idleMainLooper();
    }

    long appointmentId() {
        android.database.Cursor c = db.getReadableDatabase().query(app.getString(R.string.db_tbl_appointment),
                new String[]{"_id"}, null, null, null, null, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    // Robolectric's clock runs until just before the reminder time, then past it
    void runClockTo(long reminderTime) {
        // Advances to 2 s before the reminder and checks that nothing fired early, then 4 s
        // further to 2 s past it; for 10:00 less 15 minutes, the clock stops at 9:44:58 and then
        // at 9:45:02.
        long delay = reminderTime - Calendar.getInstance().getTimeInMillis();
        ShadowLooper.idleMainLooper(delay - 2000, TimeUnit.MILLISECONDS);
        runService();
        assertTrue(notifications().isEmpty());
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        runService();
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void reminder15MinutesBeforeGivesNotificationAtThatTime() {
        // An app reminder with mode 2 and no SMS; the reminder is expected 15 minutes ahead.
        saveAppointment(2, -1);
        runClockTo(appt.getTimeInMillis() - 15 * 60000L);
        assertEquals(1, notifications().size());
        // The notification title is the customer's name followed by the surname.
        assertEquals("Ann Lee", shadowOf(notifications().get(0)).getContentTitle().toString());
        assertEquals(TimeFormatter.formatFullDateTime(app, appt), shadowOf(notifications().get(0)).getContentText().toString());
    }

    @Test
    public void smsReminderSendsTextToCustomer() {
        // An SMS reminder only, expected one hour ahead; it must go to the customer's number and
        // must not post a notification.
        saveAppointment(-1, 4);
        runClockTo(appt.getTimeInMillis() - 60 * 60000L);
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234", sms.getDestinationAddress());
        // The SMS text is rmd_sms_text filled with the appointment's full date and time.
        assertEquals(app.getString(R.string.rmd_sms_text, TimeFormatter.formatFullDateTime(app, appt)), sms.getText());
        assertTrue(notifications().isEmpty());
    }

    /**
     * Writes the value of the config row named by app_cfg_param_useGsm.
     */
    void setGsm(String value) {
        ContentValues cv = new ContentValues();
        cv.put(app.getString(R.string.tc_cfg_param_value), value);
        db.getWritableDatabase().update(app.getString(R.string.db_tbl_config), cv,
                app.getString(R.string.tc_cfg_param_name) + " = ?", new String[]{app.getString(R.string.app_cfg_param_useGsm)});
    }

    // the appointment's button on the main screen, long-clicked, and an entry of its popup chosen
    CsAppMl21Activity choose(int entryId) {
        // Before long-clicking, the test asserts an alarm exists, so a later null really shows a
        // cancellation.
        CsAppMl21Activity main = Robolectric.buildActivity(CsAppMl21Activity.class).setup().get();
        runService();
        assertTrue(alarms.peekNextScheduledAlarm() != null);
        // The appointment's button is searched for in the whole window, since the test does not
        // know where the day columns place it.
        findAppointmentButton(main.getWindow().getDecorView()).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(entryId).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Depth-first search: returns the view itself if it is an AppointmentButton, otherwise the
     * first match among the children, or null.
     */
    AppointmentButton findAppointmentButton(View v) {
        if (v instanceof AppointmentButton)
            return (AppointmentButton) v;
        // The instanceof check in the loop condition makes leaf views loop zero times.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AppointmentButton b = findAppointmentButton(((ViewGroup) v).getChildAt(i));
            if (b != null)
                return b;
        }
        return null;
    }

    @Test
    public void movingToCacheCancelsTheReminder() {
        saveAppointment(2, -1);
        choose(R.id.hour_item_menu_move2cache);
        runService();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void deletingCancelsTheReminderAndItsNotification() {
        // Both reminders are set; the app notification fires 15 minutes ahead before the delete,
        // so the test can check it is removed.
        saveAppointment(2, 1);
        runClockTo(appt.getTimeInMillis() - 15 * 60000L);
        assertEquals(1, notifications().size());
        choose(R.id.hour_item_menu_delete);
        // Deleting asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        runService();
        assertTrue(notifications().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void offGivesNone() {
        saveAppointment(-1, -1);
        // Nothing must be scheduled right after saving with both reminders off.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    // rules
    @Test
    public void smsReminderNeedsUseGsm() {
        // With "N", saving an SMS-only reminder must schedule nothing.
        setGsm("N");
        saveAppointment(-1, 4);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void fixedHourReminderRingsTheDayBefore() {
        // Mode 10 is expected to ring at 8:00 on the day before the appointment, that is tomorrow.
        saveAppointment(10, -1);
        Calendar dayBefore8am = (Calendar) appt.clone();
        dayBefore8am.add(Calendar.DAY_OF_MONTH, -1);
        dayBefore8am.set(Calendar.HOUR_OF_DAY, 8);
        runClockTo(dayBefore8am.getTimeInMillis());
        assertEquals(1, notifications().size());
    }
}
