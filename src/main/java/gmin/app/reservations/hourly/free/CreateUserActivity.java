/*
 * Loads a customer by the "user_db_id" extra, or starts a blank form. It fills six EditTexts from
 * the columns paired by index in FIELD_IDS and COLUMN_IDS, and offers the servants in a spinner
 * whose positions match groupIds. onResume lists the customer's photos, and one onClick tells OK,
 * Cancel and the photo rows apart. OK inserts or updates the row and, for an existing customer
 * whose group changed, moves that customer's appointments too. dbHelper lives from onCreate until
 * onDestroy.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

/**
 * The customer form: a new customer ("user_db_id" unknown; the typed name may come in the name
 * extra) or an existing one. OK saves the row and returns "user_db_id" and the names; the group
 * is one of the servants. An existing customer's photos are listed and open in PhotoViewAct.
 */
public class CreateUserActivity extends Activity implements View.OnClickListener {
    /**
     * Must keep the same length and order as COLUMN_IDS: entry i of one is filled from, and saved
     * to, column i of the other.
     */
    static final int[] FIELD_IDS = {R.id.name_et, R.id.surname_et, R.id.tel_et, R.id.email_et,
            R.id.address_et, R.id.note_et};
    static final int[] COLUMN_IDS = {R.string.tc_user_name, R.string.tc_user_surname,
            R.string.tc_user_tel_no, R.string.tc_user_email, R.string.tc_user_address, R.string.tc_user_note};

    DatabaseHelper dbHelper;
    /**
     * A userId equal to unknownId means a new customer. groupId is the group the form opened with,
     * which OK compares against the spinner's choice.
     */
    long unknownId, userId, groupId;
    ArrayList<Long> groupIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_user_layout);
        dbHelper = new DatabaseHelper(getApplicationContext());
        unknownId = getResources().getInteger(R.integer.UNKNOWN_ID);
        userId = getIntent().getLongExtra("user_db_id", unknownId);
        groupId = getIntent().getLongExtra("servant_id", unknownId);

        ContentValues user = CustomerDao.getCustomer(this, userId);
        // Whatever id came in, no row means a new customer: userId is reset to unknownId so that
        // OK inserts.
        if (user == null) {
            userId = unknownId;
            ((EditText) findViewById(R.id.name_et)).setText(getIntent().getStringExtra(getString(R.string.tc_user_name)));
        } else {
            for (int i = 0; i < FIELD_IDS.length; i++)
                ((EditText) findViewById(FIELD_IDS[i])).setText(user.getAsString(getString(COLUMN_IDS[i])));
            // For an existing customer the stored group replaces the servant_id extra.
            groupId = user.getAsLong(getString(R.string.tc_user_group_id));
        }

        ArrayList<String> names = new ArrayList<>();
        // Keys and names are added in the map's iteration order, so index i of groupIds matches
        // spinner position i.
        for (Map.Entry<Long, String> e : CurrentServantStore.getServants(this).entrySet()) {
            groupIds.add(e.getKey());
            names.add(e.getValue());
        }
        Spinner groupSpinner = (Spinner) findViewById(R.id.group_sp);
        groupSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        // If the group is not a current servant, the spinner keeps its first item, and OK saves
        // that servant.
        if (groupIds.contains(groupId))
            groupSpinner.setSelection(groupIds.indexOf(groupId));

        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The photo rows are read again on return, as PhotoViewAct may have deleted one.
        LinearLayout photosLayout = (LinearLayout) findViewById(R.id.photos_ll);
        // Clearing first keeps repeated returns from listing the rows twice.
        photosLayout.removeAllViews();
        Cursor c = dbHelper.getReadableDatabase().query(getString(R.string.db_tbl_cuphoto),
                new String[]{"_id", getString(R.string.tc_cuphoto_title), getString(R.string.tc_cuphoto_fname)},
                getString(R.string.tc_cuphoto_user_id) + " = ?", new String[]{"" + userId}, null, null, "_id");
        while (c.moveToNext()) {
            TextView tv = new TextView(this);
            tv.setText(c.getString(2) + "  " + c.getString(1));
            tv.setPadding(0, 16, 0, 16);
            // The tag holds the photo's _id as a Long, which onClick sends on to PhotoViewAct.
            tv.setTag(c.getLong(0));
            tv.setOnClickListener(this);
            photosLayout.addView(tv);
        }
        c.close();
    }

    @Override
    public void onClick(View v) {
        // Read before the branch because OK checks the names and the photo branch builds its title
        // from them.
        String name = ((EditText) findViewById(R.id.name_et)).getText().toString().trim();
        String surname = ((EditText) findViewById(R.id.surname_et)).getText().toString().trim();
        if (v.getId() == R.id.cancel_btn) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.ok_btn && name.isEmpty() && surname.isEmpty()) {
            // a customer without a name is not saved; the form stays open
            Toast.makeText(this, R.string.form_name_needed, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.ok_btn) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < FIELD_IDS.length; i++)
                values.put(getString(COLUMN_IDS[i]), ((EditText) findViewById(FIELD_IDS[i])).getText().toString().trim());
            // The spinner position maps back to a servant id through groupIds.
            long newGroupId = groupIds.get(((Spinner) findViewById(R.id.group_sp)).getSelectedItemPosition());
            values.put(getString(R.string.tc_user_group_id), newGroupId);
            String table = getString(R.string.db_tbl_user);
            if (userId == unknownId) {
                // insertOrThrow throws on failure instead of returning -1, so userId only ever
                // receives a real row id here.
                userId = dbHelper.getWritableDatabase().insertOrThrow(table, null, values);
            } else {
                dbHelper.getWritableDatabase().update(table, values, "_id = ?", new String[]{"" + userId});
                // the customer's appointments follow the customer to the new group
                if (newGroupId != groupId)
                    AppointmentTable.updateServantId(this, dbHelper, userId, newGroupId);
            }
            // The names sent back are the trimmed ones, as saved.
            Intent result = new Intent();
            result.putExtra("user_db_id", userId);
            result.putExtra(getString(R.string.tc_user_surname), surname);
            result.putExtra(getString(R.string.tc_user_name), name);
            setResult(RESULT_OK, result);
            finish();
        } else {
            // a photo row: its picture files lie in the bcp_path folder
            Intent intent = new Intent(this, PhotoViewAct.class);
            // Only photo rows reach this branch, and onResume set a Long tag on each of them.
            intent.putExtra("id", (Long) v.getTag());
            intent.putExtra("pfd", new SettingsStore(this).getValue(getString(R.string.app_cfg_param_bcp_path)));
            intent.putExtra("cn", surname + " " + name);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Closed here rather than in onPause, because onResume queries the database again after
        // PhotoViewAct returns.
        dbHelper.close();
        super.onDestroy();
    }
}
