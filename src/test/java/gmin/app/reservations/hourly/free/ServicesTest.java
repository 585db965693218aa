/*
 * Robolectric tests for the service picker and the service editor, over a database made by
 * DatabaseHelper. setUp adds Cut, Dye and a disabled Perm, which the picker lists as rows 0, 1 and
 * 2. The picker gets and returns the chosen services in the "svi" extra as comma-separated "id:1"
 * pairs. For adding or editing it starts ServiceEditAct for result 20392, which editorFrom follows
 * with the same intent. The tests cover the picker's time and price totals, the footer summary
 * built from svi, prices typed with a comma or a point, the duration dialog, and the editor's
 * delete, cancel and refusal of incomplete input.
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    SQLiteDatabase db;
    /**
     * Row ids of the three services added in setUp.
     */
    long cut, dye, perm;

    /**
     * Writes a service row straight into the table; enabled is 1 for usable and 0 for disabled,
     * and the new row id is returned.
     */
    long service(String name, double price, int mins, int enabled) {
        ContentValues v = new ContentValues();
        v.put("srvc_name", name);
        v.put("srvc_note", "");
        v.put("srvc_price", price);
        v.put("srvc_def_dur_mins", mins);
        v.put("srvc_enabled", enabled);
        return db.insert("service", null, v);
    }

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        cut = service("Cut", 20, 30, 1);
        dye = service("Dye", 35.5, 60, 1);
        perm = service("Perm", 50, 90, 0);
    }

    ServiceSelectAct select(String svi) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceSelectAct.class).putExtra("svi", svi);
        return Robolectric.buildActivity(ServiceSelectAct.class, i).setup().get();
    }

    CheckBox box(Activity a, int row) {
        // Each row of qty_rows_ll has its tick box as its first child, in the same order as the
        // text rows.
        return (CheckBox) ((LinearLayout) ((LinearLayout) a.findViewById(R.id.qty_rows_ll)).getChildAt(row)).getChildAt(0);
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    ContentValues row(String column, Object value) {
        // The value goes in as a text argument, so both names and ids can be looked up. An empty
        // ContentValues is returned when no row matches.
        Cursor c = db.query("service", null, column + " = ?", new String[] { value + "" }, null, null, null);
        ContentValues v = new ContentValues();
        if (c.moveToFirst())
            DatabaseUtils.cursorRowToContentValues(c, v);
        c.close();
        return v;
    }

    /** Starts ServiceEditAct with the intent ServiceSelectAct started for request 20392. */
    ServiceEditAct editorFrom(ServiceSelectAct a) {
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        // 20392 is the request code both the add button and a row tap use to start the editor.
        assertEquals(20392, next.requestCode);
        return Robolectric.buildActivity(ServiceEditAct.class, next.intent).setup().get();
    }

    void pickDuration(ServiceEditAct e, int buttonId) {
        // Opens the duration dialog and presses one of its preset buttons.
        e.findViewById(R.id.duration_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    @Test
    public void listTicksGivenServicesGreysDisabledAndKeepsTotals() {
        // Cut and the disabled Perm are passed in as already chosen.
        ServiceSelectAct a = select(cut + ":1," + perm + ":1");
        LinearLayout texts = (LinearLayout) a.findViewById(R.id.text_rows_ll);
        assertEquals(3, texts.getChildCount());
        LinearLayout dyeRow = (LinearLayout) texts.getChildAt(1);
        assertEquals("Dye", ((TextView) dyeRow.getChildAt(0)).getText().toString());
        // 60 minutes shows as "  1h", with two leading spaces.
        assertEquals("  1h", ((TextView) dyeRow.getChildAt(1)).getText().toString());
        // The price is followed by more text, so only its start is compared.
        assertTrue(((TextView) dyeRow.getChildAt(2)).getText().toString().startsWith("  35.5 "));
        assertTrue(box(a, 0).isChecked());
        // Perm was passed in but is disabled, so it shows unticked and its box cannot be changed.
        assertFalse(box(a, 2).isChecked());
        assertFalse(box(a, 2).isEnabled());
        // Only Cut counts: 30 minutes gives 0.5 h, and the price is 20.0.
        assertEquals("0.5 h", text(a, R.id.sum_time_tv));
        assertTrue(text(a, R.id.sum_price_tv).startsWith("20.0 "));

        // Ticking Dye adds 60 minutes and 35.5, giving 90 minutes = 1.5 h and 20 + 35.5 = 55.5.
        box(a, 1).performClick();
        assertEquals("1.5 h", text(a, R.id.sum_time_tv));
        assertTrue(text(a, R.id.sum_price_tv).startsWith("55.5 "));
    }

    @Test
    public void okReturnsTheTickedServices() {
        // Perm is disabled and so not ticked; tapping box 0 adds Cut to the already ticked Dye.
        ServiceSelectAct a = select(perm + ":1," + dye + ":1");
        box(a, 0).performClick();
        a.findViewById(R.id.ok_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String svi = shadowOf(a).getResultIntent().getStringExtra("svi");
        // The result lists the ticked services in list order, Cut before Dye, whatever the input
        // order was, and leaves out Perm.
        assertEquals(cut + ":1," + dye + ":1", svi);
        // the main screen's footer lists them with their totals
        assertTrue(AppointmentTable.buildServiceSummary(svi, a, new DatabaseHelper(a))
                .startsWith("Cut\nDye\n    ( 1.5 h / 55.5 "));
    }

    @Test
    public void addServiceWithCommaPrice() {
        // An empty svi opens the picker with nothing ticked.
        ServiceSelectAct a = select("");
        a.findViewById(R.id.add_btn).performClick();
        ServiceEditAct e = editorFrom(a);
        ((EditText) e.findViewById(R.id.item_name)).setText("Wash");
        ((EditText) e.findViewById(R.id.price_et)).setText("12,50");
        pickDuration(e, R.id.btn_rsvDur_45min);
        assertEquals(e.getString(R.string.text_rsvDur_45min), text(e, R.id.duration_btn));
        // "12,50" is read as 12.5, so a comma decimal separator is accepted; the check below
        // confirms it.
        e.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());

        ContentValues v = row("srvc_name", "Wash");
        assertEquals(12.5, v.getAsDouble("srvc_price"), 0);
        assertEquals(45, (int) v.getAsInteger("srvc_def_dur_mins"));
        // A new service is saved as enabled.
        assertEquals(1, (int) v.getAsInteger("srvc_enabled"));
    }

    @Test
    public void editServiceWithPointPrice() {
        ServiceSelectAct a = select("");
        ((LinearLayout) a.findViewById(R.id.text_rows_ll)).getChildAt(1).performClick();
        // Tapping Dye's text row opens the editor loaded with Dye.
        ServiceEditAct e = editorFrom(a);
        assertEquals("Dye", text(e, R.id.item_name));
        // The stored 35.5 is shown with two decimals.
        assertEquals("35.50", text(e, R.id.price_et));
        assertEquals(e.getString(R.string.text_rsvDur_1h), text(e, R.id.duration_btn));
        ((EditText) e.findViewById(R.id.item_name)).setText("Dye long");
        ((EditText) e.findViewById(R.id.price_et)).setText("40.75");
        ((CheckBox) e.findViewById(R.id.isEnabled_cb)).setChecked(false);
        pickDuration(e, R.id.btn_rsvDur_2h5);
        e.findViewById(R.id.ok_btn).performClick();

        ContentValues v = row("_id", dye);
        assertEquals("Dye long", v.getAsString("srvc_name"));
        assertEquals(40.75, v.getAsDouble("srvc_price"), 0);
        // The 2h5 preset stores 150 minutes.
        assertEquals(150, (int) v.getAsInteger("srvc_def_dur_mins"));
        // Unticking the enabled box saves 0.
        assertEquals(0, (int) v.getAsInteger("srvc_enabled"));
    }

    @Test
    public void deleteAfterConfirming() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceEditAct.class).putExtra("id", cut);
        // The "id" extra opens the editor on the existing Cut row.
        ServiceEditAct e = Robolectric.buildActivity(ServiceEditAct.class, i).setup().get();
        e.findViewById(R.id.delete_btn).performClick();
        // Pressing delete only asks first; the row is still there.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "service", "_id = " + cut));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Runs any work the confirmation posted before the row is counted again.
        ShadowLooper.idleMainLooper();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "service", "_id = " + cut));
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
    }

    @Test
    public void cancelChangesNothing() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceEditAct.class).putExtra("id", cut);
        ServiceEditAct e = Robolectric.buildActivity(ServiceEditAct.class, i).setup().get();
        ((EditText) e.findViewById(R.id.item_name)).setText("Other");
        e.findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
        assertEquals("Cut", row("_id", cut).getAsString("srvc_name"));
    }

    @Test
    public void emptyNameOrNoDurationIsNotSaved() {
        // An id of -1 opens the editor for a new service.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceEditAct.class).putExtra("id", -1L);
        ServiceEditAct e = Robolectric.buildActivity(ServiceEditAct.class, i).setup().get();
        ((EditText) e.findViewById(R.id.item_name)).setText("Nails");
        // This first OK has a name but no duration chosen yet, so nothing may be saved.
        e.findViewById(R.id.ok_btn).performClick();
        ((EditText) e.findViewById(R.id.item_name)).setText("");
        pickDuration(e, R.id.btn_rsvDur_30min);
        // The second OK has a duration but an empty name, and is refused too.
        e.findViewById(R.id.ok_btn).performClick();
        assertFalse(e.isFinishing());
        // Still only the three services from setUp.
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "service"));
    }
}
