/*
 * Robolectric tests for the servant editor and the list-position screen, over a database made by
 * DatabaseHelper. setUp adds Anna and Bob at list positions 1 and 2. The expected orders show that
 * the database already holds a servant named "Servant" ahead of them, so editor rows 0, 1 and 2
 * are Servant, Anna and Bob. order reads names through GroupRepository, so the checks compare what
 * a servant list would show. positionScreen follows the intent the editor starts for a result into
 * SetGrpListPositionAct, so the position tests go through the same handoff the editor uses.
 */
package gmin.app.reservations.hourly.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ServantsTest {

    DatabaseHelper dbh;
    /**
     * Row ids of the two servants added in setUp.
     */
    long anna, bob;

    /**
     * Writes a servant row straight into the table, without the editor, and returns the new row
     * id.
     */
    long servant(String name, int constId, int pos) {
        ContentValues v = new ContentValues();
        v.put("servant_name", name);
        v.put("servant_const_id", constId);
        v.put("servant_list_pos", pos);
        return dbh.getWritableDatabase().insert("servant", null, v);
    }

    /** Servant names in list order, as every servant list reads them. */
    String order() {
        String s = "";
        for (AppointmentRecord r : GroupRepository.getServantRecords(RuntimeEnvironment.getApplication(), dbh))
            s += r.getValues().getAsString("servant_name") + ",";
        return s;
    }

    @Before
    public void setUp() {
        dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        anna = servant("Anna", 2, 1);
        bob = servant("Bob", 3, 2);
    }

    UpdateServantActivity editor() {
        return Robolectric.buildActivity(UpdateServantActivity.class).setup().get();
    }

    void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks the servant of list row "row" in the editor and opens the position screen with its button. */
    SetGrpListPositionAct positionScreen(int row, long servantId) {
        UpdateServantActivity e = editor();
        ((LinearLayout) e.findViewById(R.id.servants_ll)).getChildAt(row).performClick();
        e.findViewById(R.id.set_pos_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(e).getNextStartedActivityForResult();
        // 12523 is the request code for the position screen, and the extra "id" carries the
        // selected servant's row id.
        assertEquals(12523, next.requestCode);
        assertEquals(servantId, next.intent.getLongExtra("id", -1));
        // The position screen is built from the captured intent, so it gets exactly the extras the
        // editor sent.
        return Robolectric.buildActivity(SetGrpListPositionAct.class, next.intent).setup().get();
    }

    void moveTo(SetGrpListPositionAct p, int place) {
        ((SeekBar) p.findViewById(R.id.item_position_sb)).setProgress(place);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editedServantIsSaved() {
        UpdateServantActivity e = editor();
        ((LinearLayout) e.findViewById(R.id.servants_ll)).getChildAt(1).performClick();
        assertEquals("Anna", ((EditText) e.findViewById(R.id.name_et)).getText().toString());
        type(e, R.id.name_et, "Ann");
        type(e, R.id.surname_et, "Lee");
        type(e, R.id.note_et, "Nails");
        ((LinearLayout) e.findViewById(R.id.colors_ll)).getChildAt(4).performClick();
        e.findViewById(R.id.ok_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // The result names the edited servant by row id under "servant_db_id".
        assertEquals(anna, shadowOf(e).getResultIntent().getLongExtra("servant_db_id", -1));
        ContentValues v = GroupRepository.getServantValues(anna, e, dbh);
        assertEquals("Ann Lee Nails 5", v.getAsString("servant_name") + " " + v.getAsString("servant_surname") + " "
                + v.getAsString("servant_note") + " " + v.getAsInteger("servant_const_id"));
    }

    @Test
    public void newServantGoesToTheEndOfTheList() {
        UpdateServantActivity e = editor();
        e.findViewById(R.id.add_btn).performClick();
        type(e, R.id.name_et, "Cid");
        e.findViewById(R.id.ok_btn).performClick();
        // A new servant is placed after all existing ones, whatever their positions.
        assertEquals("Servant,Anna,Bob,Cid,", order());
    }

    @Test
    public void namelessServantIsRefused() {
        UpdateServantActivity e = editor();
        e.findViewById(R.id.add_btn).performClick();
        // A blank surname does not stand in for a name: the editor shows a toast, stays open and
        // writes no row.
        type(e, R.id.surname_et, "  ");
        e.findViewById(R.id.ok_btn).performClick();
        assertFalse(e.isFinishing());
        assertEquals(e.getString(R.string.form_name_needed), ShadowToast.getTextOfLatestToast());
        assertEquals("Servant,Anna,Bob,", order());
    }

    @Test
    public void cancelChangesNothing() {
        UpdateServantActivity e = editor();
        // The name is typed into row 0's form, but cancel returns RESULT_CANCELED and the stored
        // list is unchanged.
        type(e, R.id.name_et, "Zed");
        e.findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
        assertEquals("Servant,Anna,Bob,", order());
    }

    @Test
    public void seekBarMovesTheServantAndOkStoresTheOrder() {
        SetGrpListPositionAct p = positionScreen(2, bob);
        // Moving Bob from index 2 to 0 pushes the others down one place, and OK stores the new
        // order.
        moveTo(p, 0);
        p.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("Bob,Servant,Anna,", order());
    }

    @Test
    public void tappedRowIsTheOneTheSeekBarMoves() {
        SetGrpListPositionAct p = positionScreen(2, bob);
        ((LinearLayout) p.findViewById(R.id.items_ll)).getChildAt(0).performClick();
        moveTo(p, 1);
        p.findViewById(R.id.ok_btn).performClick();
        assertEquals("Anna,Servant,Bob,", order());
    }

    @Test
    public void cancelAndResetKeepTheStoredOrder() {
        SetGrpListPositionAct p = positionScreen(1, anna);
        moveTo(p, 2);
        // Refresh restores the stored order, so the following OK keeps Anna second.
        p.findViewById(R.id.refresh_btn).performClick();
        p.findViewById(R.id.ok_btn).performClick();
        assertEquals("Servant,Anna,Bob,", order());

        p = positionScreen(1, anna);
        moveTo(p, 0);
        // Cancel after a move returns RESULT_CANCELED and stores nothing.
        p.findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
        assertEquals("Servant,Anna,Bob,", order());
    }

    @Test
    public void positionNeedsASavedServant() {
        UpdateServantActivity e = editor();
        e.findViewById(R.id.add_btn).performClick();
        // A new servant has no row id yet, so the position button starts no screen.
        e.findViewById(R.id.set_pos_btn).performClick();
        assertNull(shadowOf(e).getNextStartedActivityForResult());
    }
}
