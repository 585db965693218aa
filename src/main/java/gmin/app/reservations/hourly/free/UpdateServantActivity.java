/*
 * One screen both lists every servant and edits one. handleClick routes every button, row and
 * swatch tap, and tells rows from swatches by the type of their tag (a Long id or an Integer
 * colour). showServant loads a servant into the form, or blank values for -1, and rebuilds the
 * list and the swatch row. servantId and constId hold the editing state until saveServant inserts
 * or updates the row and finishes.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Edits the servants: a tap on a listed servant loads it into the form, "new" clears the form for
 * a new one, a colour swatch sets its const_id, ok saves and returns "servant_db_id".
 */
public class UpdateServantActivity extends Activity {

	private DatabaseHelper dbHelper;
	/**
	 * -1 means the form holds a new servant that is not stored yet.
	 */
	long servantId = -1;
	/**
	 * Colour index of the servant being edited; showServant and swatch taps set it.
	 */
	int constId = 1;

	final void handleClick(View v) {
		// Buttons are told apart by id first, so their tags are never read.
		if (v.getId() == R.id.ok_btn) {
			saveServant();
		} else if (v.getId() == R.id.cancel_btn) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (v.getId() == R.id.add_btn) {
			showServant(-1);
		} else if (v.getTag() instanceof Long) {
			// a row of the servant list
			showServant((Long) v.getTag());
		} else if (v.getTag() instanceof Integer) {
			// a colour swatch
			constId = (Integer) v.getTag();
			buildColorRow();
		}
	}

	private void showServant(long id) {
		servantId = id;
		// For -1 nothing is read, and the form falls back to blank fields and SERVANT1_CONST_ID.
		ContentValues values = id == -1 ? null : GroupRepository.getServantValues(id, this, dbHelper);
		((EditText) findViewById(R.id.name_et)).setText(values == null ? "" : values.getAsString(getString(R.string.tc_servant_name)));
		((EditText) findViewById(R.id.surname_et)).setText(values == null ? "" : values.getAsString(getString(R.string.tc_servant_surname)));
		((EditText) findViewById(R.id.note_et)).setText(values == null ? "" : values.getAsString(getString(R.string.tc_servant_note)));
		constId = values == null ? getResources().getInteger(R.integer.SERVANT1_CONST_ID)
				: values.getAsInteger(getString(R.string.tc_servant_const_id));
		// Both rows are rebuilt so that the bold row and the check mark follow the new selection.
		buildServantRows();
		buildColorRow();
	}

	private void buildServantRows() {
		LinearLayout rows = (LinearLayout) findViewById(R.id.servants_ll);
		rows.removeAllViews();
		// Rows appear in the order getServantRecords returns, and each row's tag is its id, which
		// handleClick reads back.
		for (AppointmentRecord servant : GroupRepository.getServantRecords(this, dbHelper)) {
			TextView tv = new TextView(this);
			tv.setText(servant.getValues().getAsString(getString(R.string.tc_servant_surname)) + " "
					+ servant.getValues().getAsString(getString(R.string.tc_servant_name)));
			tv.setTextAppearance(this, R.style.textInput_style);
			// white reads on every servant colour, dark ones included
			tv.setTextColor(Color.WHITE);
			tv.setPadding(16, 16, 16, 16);
			tv.setBackgroundResource(GroupRepository.getServantBackground(this,
					servant.getValues().getAsInteger(getString(R.string.tc_servant_const_id))));
			if (servant.getId() == servantId)
				tv.setTypeface(null, Typeface.BOLD);
			// Boxed as a Long so that the instanceof test in handleClick sends it to showServant
			// rather than to the colour branch.
			tv.setTag(Long.valueOf(servant.getId()));
			tv.setOnClickListener(new UpdateServantClick(this));
			rows.addView(tv);
		}
	}

	private void buildColorRow() {
		LinearLayout row = (LinearLayout) findViewById(R.id.colors_ll);
		row.removeAllViews();
		// Swatches are square, sized from the minimum width of the appointment buttons.
		int size = getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minWidth);
		// Every const_id from SERVANT1 to SERVANT15 inclusive gets a swatch tagged with its
		// Integer value.
		for (int c = getResources().getInteger(R.integer.SERVANT1_CONST_ID); c <= getResources().getInteger(R.integer.SERVANT15_CONST_ID); c++) {
			TextView swatch = new TextView(this);
			swatch.setBackgroundResource(GroupRepository.getServantBackground(this, c));
			swatch.setGravity(Gravity.CENTER);
			swatch.setTextColor(Color.WHITE);
			// Only the current constId shows the check mark; a tap rebuilds the row to move it.
			swatch.setText(c == constId ? "\u2713" : "");
			swatch.setTag(Integer.valueOf(c));
			swatch.setOnClickListener(new UpdateServantClick(this));
			row.addView(swatch, new LinearLayout.LayoutParams(size, size));
		}
	}

	/**
	 * A name or a surname is enough; only when both are blank after trimming is the save blocked.
	 */
	private void saveServant() {
		// a servant without a name is not saved; the screen stays open
		if (((EditText) findViewById(R.id.name_et)).getText().toString().trim().isEmpty()
				&& ((EditText) findViewById(R.id.surname_et)).getText().toString().trim().isEmpty()) {
			Toast.makeText(this, R.string.form_name_needed, Toast.LENGTH_SHORT).show();
			return;
		}
		// The saved values are the untrimmed text.
		ContentValues values = new ContentValues();
		values.put(getString(R.string.tc_servant_name), ((EditText) findViewById(R.id.name_et)).getText().toString());
		values.put(getString(R.string.tc_servant_surname), ((EditText) findViewById(R.id.surname_et)).getText().toString());
		values.put(getString(R.string.tc_servant_note), ((EditText) findViewById(R.id.note_et)).getText().toString());
		values.put(getString(R.string.tc_servant_const_id), constId);
		if (servantId == -1) {
			// a new servant goes to the end of the list
			values.put(getString(R.string.tc_servant_list_pos), GroupRepository.getServantRecords(this, dbHelper).size());
			// insert returns the new row id, or -1 on failure, and that id is what goes back as
			// servant_db_id.
			servantId = dbHelper.getWritableDatabase().insert(getString(R.string.db_tbl_servant), null, values);
		} else {
			// The list position is not in values, so an update keeps the servant's place in the
			// list.
			dbHelper.getWritableDatabase().update(getString(R.string.db_tbl_servant), values,
					BaseColumns._ID + " = ?", new String[] { "" + servantId });
		}
		Intent intent = new Intent();
		// Returned for both new and edited servants.
		intent.putExtra("servant_db_id", servantId);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the list order may have changed
		if (requestCode == 12523 && resultCode == Activity.RESULT_OK)
			buildServantRows();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_servant_act);
		// Built on the application context and closed in onDestroy.
		dbHelper = new DatabaseHelper(getApplicationContext());

		// ok, cancel and add share one listener type; handleClick tells them apart by view id.
		findViewById(R.id.ok_btn).setOnClickListener(new UpdateServantClick(this));
		findViewById(R.id.cancel_btn).setOnClickListener(new UpdateServantClick(this));
		findViewById(R.id.add_btn).setOnClickListener(new UpdateServantClick(this));
		findViewById(R.id.set_pos_btn).setOnClickListener(new UpdateServantSetGrpClick(this));

		// opens on the default servant
		showServant(CurrentServantStore.getCurrentServantId(this));
	}

	@Override
	protected void onDestroy() {
		if (dbHelper != null)
			dbHelper.close();
		super.onDestroy();
	}
}
