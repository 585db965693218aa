/*
 * Robolectric tests for MassMessageActivity2, the bulk message screen, over a database seeded in
 * seed(). The seed has two servants, three customers (one with an empty phone, one in the second
 * servant's group) and four 10:00 appointments, three today and one two days ahead. The mode
 * button cycles through a group mode, a servant mode and an appointment mode, and in every mode
 * the count of messages counts only ticked recipients who have a phone. Sending is checked by
 * polling the shadow SMS manager and the toasts with short sleeps, because the send and its result
 * toast do not happen inside the click itself.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MassMessageTest {

    Context c;
    SQLiteDatabase db;
    long servant1 = 1; // the default servant of a new database
    /**
     * Row id of the second servant, Bob, inserted in seed().
     */
    long servant2;
    Calendar today = Calendar.getInstance();

    @Before
    public void seed() {
        c = RuntimeEnvironment.getApplication();
        // Clears what the shadow SMS manager last recorded, so a test's null check sees only its
        // own sends.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        db = new DatabaseHelper(c).getWritableDatabase();
        // The screen shows and sends this template with both name placeholders left empty and the
        // signature replaced by the sms_sign value, which gives "Hi , news from Anna".
        setting(R.string.appCfg_msgSimpleTemplate, "Hi [first name][name], news from [signature]");
        setting(R.string.app_cfg_param_sms_sign, "Anna");
        servant2 = insert(R.string.db_tbl_servant, R.string.tc_servant_name, "Bob", R.string.tc_servant_const_id, 2);
        long u1 = user("600100200", servant1);
        // An empty phone: this customer is listed but never counted or texted.
        long u2 = user("", servant1);
        long u3 = user("600300400", servant2);
        appointment(u1, servant1, 0);
        appointment(u2, servant1, 0);
        appointment(u3, servant2, 0);
        // The only appointment that is not today; only a date range that reaches two days ahead
        // shows it.
        appointment(u1, servant1, 2);
    }

    @Test
    public void opensWithTheTemplateInGroupMode() {
        MassMessageActivity2 a = start();
        assertEquals("Hi , news from Anna", text(a, R.id.msg_text));
        assertEquals(c.getString(R.string.text_smsCuGroup), text(a, R.id.to_mode_btn));
        // Group mode lists one row for each servant.
        assertEquals(2, rows(a).getChildCount());
    }

    @Test
    public void eachModeCountsOnlyCustomersWithAPhone() {
        MassMessageActivity2 a = start();
        // Group 1 holds u1 with a phone and u2 without one, so one message is counted.
        box(a, servant1).setChecked(true); // group 1: a customer with and one without a phone
        assertEquals("1", text(a, R.id.msgsnum_tv));
        all(a);
        // Ticking all counts u1 and u3; u2 is still left out.
        assertEquals("2", text(a, R.id.msgsnum_tv));

        mode(a); // servant mode: today's appointments of the ticked servant
        assertEquals(c.getString(R.string.text_smsRsvGroup), text(a, R.id.to_mode_btn));
        box(a, servant2).setChecked(true);
        // Servant mode with only servant2 ticked counts u3's appointment today.
        assertEquals("1", text(a, R.id.msgsnum_tv));

        mode(a); // appointment mode: today's three appointments
        assertEquals(c.getString(R.string.text_smsRsvDate), text(a, R.id.to_mode_btn));
        assertEquals(3, rows(a).getChildCount());
        all(a);
        // Three appointments today, but the one for u2 has no phone, so all of them ticked gives
        // 2.
        assertEquals("2", text(a, R.id.msgsnum_tv));
    }

    @Test
    public void theDatesChangeTheAppointmentList() {
        MassMessageActivity2 a = start();
        mode(a);
        mode(a);
        // Widening the end date to two days ahead adds u1's later appointment (4 rows); moving the
        // start date there too leaves only that one.
        pickDate(a, R.id.to_btn, 2);
        assertEquals(4, rows(a).getChildCount());
        pickDate(a, R.id.from_btn, 2);
        assertEquals(1, rows(a).getChildCount());
    }

    @Test
    public void sendTextsEachChosenNumberAndReportsTheOutcome() throws Exception {
        MassMessageActivity2 a = start();
        all(a);
        a.findViewById(R.id.send_btn).performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Waits up to 500 rounds of 10 ms for a message to be recorded, since the send does not
        // finish inside the click.
        for (int i = 0; i < 500 && sms.getLastSentTextMessageParams() == null; i++) {
            Thread.sleep(10);
        }
        // the radio answers as it would: the sent PendingIntent with the result code
        sms.getLastSentTextMessageParams().getSentIntent().send(c, Activity.RESULT_OK, null);
        assertEquals(c.getString(R.string.text_msgSent), waitForToast());
        // The last number recorded is u3's, so u1's message went out before it.
        assertEquals("600300400", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Hi , news from Anna", sms.getLastSentTextMessageParams().getText());
    }

    @Test
    public void anEmptyTextOrNoRecipientSendsNothing() throws Exception {
        MassMessageActivity2 a = start();
        a.findViewById(R.id.send_btn).performClick();
        // With nothing ticked the send is refused with a toast.
        assertEquals(c.getString(R.string.text_msgNothingToSend), waitForToast());
        all(a);
        ((EditText) a.findViewById(R.id.msg_text)).setText("  ");
        // Clears the first toast so the wait below returns the toast from the second press, not
        // the old one.
        ShadowToast.reset();
        a.findViewById(R.id.send_btn).performClick();
        assertEquals(c.getString(R.string.text_msgNothingToSend), waitForToast());
        // A text of only spaces counts as empty even with recipients ticked, so nothing is sent.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void cancelLeaves() {
        MassMessageActivity2 a = start();
        a.findViewById(R.id.cancel_btn).performClick();
        assertTrue(a.isFinishing());
    }

    MassMessageActivity2 start() {
        // Builds the screen to resumed and runs the looper so that its first lists are drawn.
        MassMessageActivity2 a = Robolectric.buildActivity(MassMessageActivity2.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static LinearLayout rows(Activity a) {
        return (LinearLayout) a.findViewById(R.id.cb_rows_ll);
    }

    static AppointmentRowView box(Activity a, long recordId) {
        for (int i = 0; i < rows(a).getChildCount(); i++) {
            // Each row is a LinearLayout whose first child is the checkbox row view; the id it
            // carries is a servant id in group mode and an appointment id otherwise.
            AppointmentRowView box = (AppointmentRowView) ((LinearLayout) rows(a).getChildAt(i)).getChildAt(0);
            if (box.getAppointmentId() == recordId) {
                return box;
            }
        }
        // Null when no row carries that id.
        return null;
    }

    static void all(Activity a) {
        ((CheckBox) a.findViewById(R.id.all_cb)).setChecked(true);
    }

    static void mode(Activity a) {
        // Each press moves to the next mode; two presses from the start reach the appointment
        // mode.
        a.findViewById(R.id.to_mode_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    void pickDate(MassMessageActivity2 a, int buttonId, int daysAhead) {
        ((Button) a.findViewById(buttonId)).performClick();
        // The date button starts the picker for a result, passing today's day as "d".
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DatePickerAct.class.getName(), request.getComponent().getClassName());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), request.getIntExtra("d", -1));
        Calendar day = (Calendar) today.clone();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Answers as the picker would, with to_year, to_month and to_day of the chosen day, then
        // lets the screen reload its list.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("to_year", day.get(Calendar.YEAR))
                .putExtra("to_month", day.get(Calendar.MONTH)).putExtra("to_day", day.get(Calendar.DAY_OF_MONTH)));
        ShadowLooper.idleMainLooper();
    }

    static String waitForToast() throws InterruptedException {
        // Runs the looper and sleeps 10 ms per round for up to 500 rounds, about five seconds, and
        // returns null if no toast appeared.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    void setting(int nameRes, String value) {
        ContentValues v = new ContentValues();
        // Table and column names come from string resources, the same names the app uses.
        v.put(c.getString(R.string.tc_cfg_param_value), value);
        db.update(c.getString(R.string.db_tbl_config), v, c.getString(R.string.tc_cfg_param_name) + " = ?",
                new String[] { c.getString(nameRes) });
    }

    long insert(int tableRes, Object... columns) {
        ContentValues v = new ContentValues();
        // Arguments are pairs of a column-name resource and a value, each value stored as its
        // string form; an odd count throws at the last pair.
        for (int i = 0; i < columns.length; i += 2) {
            v.put(c.getString((Integer) columns[i]), "" + columns[i + 1]);
        }
        return db.insert(c.getString(tableRes), null, v);
    }

    long user(String phone, long servantId) {
        // The name is "N" plus the phone, so the customer without a phone is named just "N".
        return insert(R.string.db_tbl_user, R.string.tc_user_name, "N" + phone, R.string.tc_user_tel_no, phone,
                R.string.tc_user_group_id, servantId);
    }

    void appointment(long userId, long servantId, int daysAhead) {
        Calendar day = (Calendar) today.clone();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Every seeded appointment is at 10:00 for 60 minutes; only the day and the customer
        // change.
        insert(R.string.db_tbl_appointment, R.string.tc_appointment_year, day.get(Calendar.YEAR),
                R.string.tc_appointment_month, day.get(Calendar.MONTH), R.string.tc_appointment_day, day.get(Calendar.DAY_OF_MONTH),
                R.string.tc_appointment_hour, 10, R.string.tc_appointment_minute, 0, R.string.tc_appointment_duration, 60,
                R.string.tc_appointment_user_id, userId, R.string.tc_appointment_servant_id, servantId);
    }
}
