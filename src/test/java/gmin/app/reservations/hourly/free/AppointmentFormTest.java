/*
 * Robolectric tests that drive the appointment form and the customer form through their views,
 * then read the appointment and user tables directly to see what was saved. Before each test,
 * setUp opens the app's database, takes the current servant and inserts one customer in that
 * servant's group. Helpers insert rows, build the intents the main screen sends, and click views
 * while draining the main looper. Most checks go through dayRow, which demands exactly one
 * appointment of state 1 on today's date.
 */
package gmin.app.reservations.hourly.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AppointmentFormTest {

    SQLiteDatabase db;
    long servant, john;
    /**
     * Month values taken from it are Calendar's zero-based ones. They are stored and queried in
     * that same form, so rows and the dayRow query agree.
     */
    Calendar today = Calendar.getInstance();

    @Before
    public void setUp() {
        // The customer inserted next gets the current servant as its group, the same group the
        // form gives a customer it creates.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        servant = CurrentServantStore.getCurrentServantId(RuntimeEnvironment.getApplication());
        john = customer("John", "Smith", servant);
    }

    long customer(String name, String surname, long group) {
        ContentValues v = new ContentValues();
        v.put("user_name", name);
        v.put("user_surname", surname);
        v.put("user_group_id", group);
        return db.insert("user", null, v);
    }

    /**
     * Writes straight to the table, bypassing the form: today at 9:00 for 60 minutes, for john and
     * the current servant. appointment_state is not put, so it is left to the column's default,
     * while dayRow filters on state 1.
     */
    long appointment(String title) {
        ContentValues v = new ContentValues();
        v.put("appointment_year", today.get(Calendar.YEAR));
        v.put("appointment_month", today.get(Calendar.MONTH));
        v.put("appointment_day", today.get(Calendar.DAY_OF_MONTH));
        v.put("appointment_hour", 9);
        v.put("appointment_minute", 0);
        v.put("appointment_duration", 60);
        v.put("appointment_user_id", john);
        v.put("appointment_servant_id", servant);
        v.put("appointment_title", title);
        return db.insert("appointment", null, v);
    }

    // the form's intent as the main screen sends it for an hour
    Intent hourIntent() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddAppointmentActivity.class);
        i.putExtra("year", today.get(Calendar.YEAR));
        i.putExtra("month", today.get(Calendar.MONTH));
        i.putExtra("day", today.get(Calendar.DAY_OF_MONTH));
        // 10:30 is the time the tests expect back in appointment_hour and appointment_minute after
        // a save.
        i.putExtra("hour", 10);
        i.putExtra("minute", 30);
        return i;
    }

    AddAppointmentActivity newForm() {
        return Robolectric.buildActivity(AddAppointmentActivity.class, hourIntent()).setup().get();
    }

    // the form as the main screen opens it on an appointment
    AddAppointmentActivity editForm(long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddAppointmentActivity.class);
        // The id is the only extra, sent as a Long object. There is no date or hour, unlike
        // hourIntent.
        i.putExtra("appointment_db_id", Long.valueOf(id));
        return Robolectric.buildActivity(AddAppointmentActivity.class, i).setup().get();
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Lets anything the click posted run before the next assertion reads the views or the
        // result.
        ShadowLooper.idleMainLooper();
    }

    // the day's appointment rows as the day view selects them
    ContentValues dayRow() {
        // Filters the same way the day view does. The count assertion fails the test if the day
        // holds no row or more than one, so every caller must leave exactly one.
        Cursor c = db.query("appointment", null, "appointment_state = ? AND appointment_year = ? AND "
                + "appointment_month = ? AND appointment_day = ?", new String[]{"1", "" + today.get(Calendar.YEAR),
                "" + today.get(Calendar.MONTH), "" + today.get(Calendar.DAY_OF_MONTH)}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Copies the current row into ContentValues while the cursor is still open.
        ContentValues v = DatabaseHelper.rowValues(c);
        c.close();
        return v;
    }

    @Test
    public void newFromAnHourThenEditIt() {
        AddAppointmentActivity a = newForm();
        // The "surname name" text of an existing customer is enough for the form to match john; no
        // suggestion is picked.
        a.customerEdit.setText("Smith John");
        a.titleEdit.setText("Cut");
        click(a, R.id.ok_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ContentValues row = dayRow();
        assertEquals(10, (int) row.getAsInteger("appointment_hour"));
        assertEquals(30, (int) row.getAsInteger("appointment_minute"));
        // The intent carries no duration, so 30 comes from the form itself with no service and no
        // picked duration.
        assertEquals(30, (int) row.getAsInteger("appointment_duration"));
        assertEquals(john, (long) row.getAsLong("appointment_user_id"));
        assertEquals(servant, (long) row.getAsLong("appointment_servant_id"));

        // Reopening by _id checks the round trip. The form shows the stored customer as surname
        // then name, and saving updates that row instead of adding one, since dayRow still finds
        // exactly one.
        a = editForm(row.getAsLong("_id"));
        assertEquals("Smith John", a.customerEdit.getText().toString());
        assertEquals("Cut", a.titleEdit.getText().toString());
        a.titleEdit.setText("Colour");
        click(a, R.id.ok_btn);
        assertEquals("Colour", dayRow().getAsString("appointment_title"));
    }

    @Test
    public void customerByTypedNameSuggestion() {
        // With a second customer, the unfiltered suggestion list holds two entries.
        long ann = customer("Ann", "Brown", servant);
        AddAppointmentActivity a = newForm();
        ServiceNameAdapter adapter = (ServiceNameAdapter) a.customerEdit.getAdapter();
        SuggestionFilter filter = (SuggestionFilter) adapter.getFilter();
        // performFiltering is called by hand on the test thread. Upper-case "BRO" is expected to
        // narrow the list to Brown alone.
        var found = filter.performFiltering("BRO");
        assertEquals(2, adapter.getCount()); // the filter's thread leaves the shown list to the UI thread
        filter.publishResults("BRO", found);
        assertEquals(1, adapter.getCount());
        // The field gets the text the filter makes for the picked item, and the save must resolve
        // that text back to the same customer.
        a.customerEdit.setText(filter.convertResultToString(adapter.getItem(0)));
        click(a, R.id.ok_btn);
        assertEquals(ann, (long) dayRow().getAsLong("appointment_user_id"));
    }

    // a child screen over the form in the order of the manifest's target (25): the form is paused,
    // the child starts, the form stops; the child's result reaches the stopped form before it restarts
    <T extends Activity> T overForm(ActivityController<AddAppointmentActivity> form, int button, Class<T> child) {
        click(form.get(), button);
        // Takes the start request the form just queued, so each call sees the child of its own
        // button click.
        ShadowActivity.IntentForResult started = shadowOf(form.get()).getNextStartedActivityForResult();
        assertEquals(child.getName(), started.intent.getComponent().getClassName());
        form.pause();
        // The child is built from the exact intent the form sent, so it gets the form's extras,
        // such as the typed name.
        T c = Robolectric.buildActivity(child, started.intent).setup().get();
        form.stop();
        return c;
    }

    void backToForm(ActivityController<AddAppointmentActivity> form, Activity child, int button) {
        click(child, button);
        // The form and the child are built separately, so the child's result code and data are
        // handed to the form by hand, while it is still stopped.
        shadowOf(form.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Brings the form back to the foreground. Any setup it repeats on restart, such as adding
        // text watchers, runs again here.
        form.restart().resume();
    }

    @Test
    public void customerAndServicesThroughTheirScreens() {
        // One enabled service with a 30-minute default, so the service picker shows a single row.
        ContentValues v = new ContentValues();
        v.put("srvc_name", "Cut");
        v.put("srvc_price", 20);
        v.put("srvc_def_dur_mins", 30);
        v.put("srvc_enabled", 1);
        long cut = db.insert("service", null, v);
        ActivityController<AddAppointmentActivity> form =
                Robolectric.buildActivity(AddAppointmentActivity.class, hourIntent()).setup();
        AddAppointmentActivity a = form.get();
        // "Marta" matches no customer, and the customer screen is expected to open with it in its
        // name field.
        a.customerEdit.setText("Marta");

        CreateUserActivity u = overForm(form, R.id.add_edit_customer_btn, CreateUserActivity.class);
        assertEquals("Marta", ((EditText) u.findViewById(R.id.name_et)).getText().toString());
        ((EditText) u.findViewById(R.id.surname_et)).setText("Kowalska");
        ((EditText) u.findViewById(R.id.tel_et)).setText("555 12");
        backToForm(form, u, R.id.ok_btn);
        // After the customer screen returns, the form shows the new customer as surname then name.
        assertEquals("Kowalska Marta", a.customerEdit.getText().toString());

        ServiceSelectAct s = overForm(form, R.id.add_srvc_iv, ServiceSelectAct.class);
        ((LinearLayout) ((LinearLayout) s.findViewById(R.id.qty_rows_ll)).getChildAt(0)).getChildAt(0).performClick();
        backToForm(form, s, R.id.ok_btn);
        ViewGroup services = (ViewGroup) a.findViewById(R.id.rsv_srvcs_ll);
        assertEquals("Cut", ((TextView) services.getChildAt(0)).getText().toString());
        // each restart puts the form's one name watcher back, not one more
        assertEquals(1, shadowOf(a.customerEdit).getWatchers().stream().filter(w -> w instanceof AppointmentNameWatcher).count());

        click(a, R.id.ok_btn);
        ContentValues row = dayRow();
        // Services are saved as "id:qty" entries, here the new service id with quantity 1.
        assertEquals(cut + ":1", row.getAsString("rsv_srvcs"));
        ContentValues user = CustomerDao.getCustomer(a, row.getAsLong("appointment_user_id"));
        assertEquals("Marta", user.getAsString("user_name"));
        assertEquals("555 12", user.getAsString("user_tel_no"));
        // A customer created from the form lands in the current servant's group.
        assertEquals(servant, (long) user.getAsLong("user_group_id"));
    }

    @Test
    public void namelessCustomerIsRefused() {
        CreateUserActivity u = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        ((EditText) u.findViewById(R.id.surname_et)).setText(" ");
        ((EditText) u.findViewById(R.id.tel_et)).setText("555 12");
        click(u, R.id.ok_btn);
        // A refused save keeps the screen open and shows the form_name_needed text as a toast.
        assertFalse(u.isFinishing());
        assertEquals(u.getString(R.string.form_name_needed), ShadowToast.getTextOfLatestToast());
        // The one row is the customer from setUp, so nothing new was inserted.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "user"));
    }

    @Test
    public void durationReminderAndSmsReminderPickers() {
        AddAppointmentActivity a = newForm();
        a.customerEdit.setText("Smith John");
        click(a, R.id.rsv_duration_btn);
        // This duration button is saved as 90 minutes, as the row check below shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rsvDur_1h5).performClick();
        click(a, R.id.rsv_rmdmins_btn);
        // Picker entries are found by their tag, and the tag becomes the stored mode, here
        // reminder_mode 4. After this pick the SMS reminder button must be visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_ll).findViewWithTag("4").performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rsv_sms_rmdmins_btn).getVisibility());
        click(a, R.id.rsv_sms_rmdmins_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_ll).findViewWithTag("7").performClick();
        assertEquals(a.getString(R.string.text_rsvDur_1h5), ((Button) a.findViewById(R.id.rsv_duration_btn)).getText().toString());
        // The button shows reminder mode 4 as "1 h before".
        assertEquals("1 h before", ((Button) a.findViewById(R.id.rsv_rmdmins_btn)).getText().toString());
        click(a, R.id.ok_btn);
        ContentValues row = dayRow();
        assertEquals(90, (int) row.getAsInteger("appointment_duration"));
        assertEquals(4, (int) row.getAsInteger("reminder_mode"));
        assertEquals(7, (int) row.getAsInteger("sms_reminder_mode"));
    }

    @Test
    public void titleNoteAndProgressNoteWithStamps() {
        AddAppointmentActivity a = newForm();
        a.customerEdit.setText("Smith John");
        a.titleEdit.setText("Cut");
        a.noteEdit.setText("short");
        // Note separator, then note date, then progress date, then progress separator. The
        // patterns expect the note to read "short", a line starting "- - -", then a line holding
        // the year. The progress note must end with a year line and then a separator line that
        // ends in "-". (?s) lets .* cross line breaks.
        click(a, R.id.ico_hrsep);
        click(a, R.id.ico_dt);
        click(a, R.id.ico_dt2);
        click(a, R.id.ico_hrsep2);
        click(a, R.id.ok_btn);
        ContentValues row = dayRow();
        String year = "" + today.get(Calendar.YEAR);
        assertEquals("Cut", row.getAsString("appointment_title"));
        assertTrue(row.getAsString("appointment_note").matches("(?s)short\n- - -.*\n.*" + year + ".*"));
        assertTrue(row.getAsString("rsv_progress_note").matches("(?s).*" + year + ".*\n- - - .*-"));
    }

    @Test
    public void okWithoutACustomerSavesNothing() {
        AddAppointmentActivity a = newForm();
        // No customer is called "Nobody", so OK closes the form as cancelled and writes no row.
        a.customerEdit.setText("Nobody");
        click(a, R.id.ok_btn);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "appointment"));
    }

    @Test
    public void cancelKeepsTheRow() {
        AddAppointmentActivity a = editForm(appointment("Cut"));
        // The changed title exists only in the field, so cancel must leave the stored "Cut"
        // untouched.
        a.titleEdit.setText("Colour");
        click(a, R.id.cancel_btn);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("Cut", dayRow().getAsString("appointment_title"));
    }

    @Test
    public void deleteAfterConfirming() {
        AddAppointmentActivity a = editForm(appointment("Cut"));
        click(a, R.id.delete_btn);
        // This click goes to the confirmation dialog's own ok_btn, not through click(), so the
        // looper is drained by hand.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "appointment"));
    }

    @Test
    public void customerFormEditsGroupAndOpensPhotos() {
        ContentValues v = new ContentValues();
        // A second servant gives the group spinner a second entry to choose.
        v.put("servant_name", "Second");
        long second = db.insert("servant", null, v);
        long appt = appointment("Cut");
        v = new ContentValues();
        // One photo row for john, so the photos list holds exactly one view.
        v.put("cuphoto_user_id", john);
        v.put("cuphoto_fname", "front.jpg");
        long photo = db.insert("cuphoto", null, v);

        Intent i = new Intent(RuntimeEnvironment.getApplication(), CreateUserActivity.class);
        i.putExtra("user_db_id", john);
        CreateUserActivity u = Robolectric.buildActivity(CreateUserActivity.class, i).setup().get();
        assertEquals("Smith", ((EditText) u.findViewById(R.id.surname_et)).getText().toString());
        ViewGroup photos = (LinearLayout) u.findViewById(R.id.photos_ll);
        assertEquals(1, photos.getChildCount());
        photos.getChildAt(0).performClick();
        Intent p = shadowOf(u).getNextStartedActivity();
        assertEquals(PhotoViewAct.class.getName(), p.getComponent().getClassName());
        assertEquals(photo, p.getLongExtra("id", -1));
        // The photo screen gets the photo's id, the bcp_path setting as its folder, and the
        // customer's surname-then-name text.
        assertEquals(new SettingsStore(u).getValue("bcp_path"), p.getStringExtra("pfd"));
        assertEquals("Smith John", p.getStringExtra("cn"));

        ((Spinner) u.findViewById(R.id.group_sp)).setSelection(1);
        click(u, R.id.ok_btn);
        assertEquals(john, shadowOf(u).getResultIntent().getLongExtra("user_db_id", -1));
        assertEquals(second, (long) CustomerDao.getCustomer(u, john).getAsLong("user_group_id"));
        // Changing the customer's group also moves their existing appointment to the new servant,
        // and the row keeps its _id.
        assertEquals(second, (long) dayRow().getAsLong("appointment_servant_id"));
        assertEquals(appt, (long) dayRow().getAsLong("_id"));
    }

    // a customer matched and then typed over is no customer: nothing is saved
    @Test
    public void nameChangedAfterAMatchSavesNothing() {
        AddAppointmentActivity a = newForm();
        a.customerEdit.setText("Smith John");
        // The second setText runs the form's text watcher again. After the match, the new text
        // names no customer.
        a.customerEdit.setText("Smith Johnny");
        click(a, R.id.ok_btn);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "appointment"));
    }

    // after the service picker returns, a new customer still gets the current servant as group
    @Test
    public void serviceResultKeepsTheCurrentServant() {
        // Clears the default flag on every servant, so the servant inserted next is the only
        // default. The test expects the form to take it as current.
        db.execSQL("UPDATE servant SET servant_is_default = 0");
        ContentValues v = new ContentValues();
        v.put("servant_name", "Second");
        v.put("servant_is_default", 1);
        long second = db.insert("servant", null, v);
        ActivityController<AddAppointmentActivity> form =
                Robolectric.buildActivity(AddAppointmentActivity.class, hourIntent()).setup();
        AddAppointmentActivity a = form.get();
        ServiceSelectAct s = overForm(form, R.id.add_srvc_iv, ServiceSelectAct.class);
        backToForm(form, s, R.id.ok_btn);
        click(a, R.id.add_edit_customer_btn);
        // The customer screen gets the servant_id extra, the group a new customer would be given.
        assertEquals(second, shadowOf(a).getNextStartedActivityForResult().intent.getLongExtra("servant_id", -1));
    }
}
