/*
 * Lets the user reorder servants: refreshList loads them in stored order, the seek bar moves the
 * selected one through moveServant, and showServants redraws the list. The new order lives only in
 * servantIds until saveOrder writes each index into the servant's list-position column and closes
 * with RESULT_OK.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Moves one servant (extra "id") to another place in the servant list. A tapped row becomes the
 * servant that the seek bar moves; ok stores the new order, cancel keeps the old one.
 */
public class SetGrpListPositionAct extends Activity {

	Activity activity = this;
	private DatabaseHelper dbHelper;
	private Handler handler = new Handler();

	/**
	 * Servant ids in the order shown; each index is the list position that saveOrder will store.
	 */
	long[] servantIds = new long[0];
	/**
	 * Current index of selectedId in servantIds; refreshList sets previousPosition equal to it.
	 */
	int position = 0;
	int previousPosition = 0;
	/**
	 * -1 when the intent has no id extra; no row is then bold, and position keeps its old value.
	 */
	long selectedId = -1;

	/**
	 * Reloads the stored order; moves not yet confirmed are dropped.
	 */
	final void refreshList() {
		ArrayList<AppointmentRecord> list = GroupRepository.getServantRecords(this, dbHelper);
		servantIds = new long[list.size()];
		// When the selected id is found, position and previousPosition both start at its index.
		for (int i = 0; i < servantIds.length; i++) {
			servantIds[i] = list.get(i).getId();
			if (servantIds[i] == selectedId)
				position = previousPosition = i;
		}
		// setMax and setProgress call the listener too: it is set after them
		SeekBar seekBar = (SeekBar) findViewById(R.id.item_position_sb);
		seekBar.setOnSeekBarChangeListener(null);
		// The last index is the top of the bar, e.g. 5 servants give the range 0..4.
		seekBar.setMax(servantIds.length - 1);
		seekBar.setProgress(position);
		seekBar.setOnSeekBarChangeListener(new SetGrpSeekBarListener(this));
		showServants();
	}

	/**
	 * Moves the selected servant from place from to place to.
	 */
	final void moveServant(int from, int to) {
		// The id is saved before the copy below overwrites servantIds[from].
		long id = servantIds[from];
		// Example: moving from 1 to 3 in [a,b,c,d,e] shifts c and d left to give [a,c,d,d,e], then
		// b lands at 3 to give [a,c,d,b,e]; a move toward the front shifts the range right
		// instead.
		if (from < to)
			System.arraycopy(servantIds, from + 1, servantIds, from, to - from);
		else
			System.arraycopy(servantIds, to, servantIds, to + 1, from - to);
		servantIds[to] = id;
		// The follow-up work is posted to the UI thread's queue, so it runs after the current
		// callback returns.
		handler.post(new SetGrpPositionRunnable(this));
	}

	/**
	 * Shows the list in its current order with the selected servant in bold.
	 */
	final void showServants() {
		((TextView) findViewById(R.id.position_tv)).setText((position + 1) + " / " + servantIds.length);
		// Rows are rebuilt from scratch on every call, with one database read per servant.
		LinearLayout rows = (LinearLayout) findViewById(R.id.items_ll);
		rows.removeAllViews();
		for (long id : servantIds) {
			ContentValues values = GroupRepository.getServantValues(id, this, dbHelper);
			TextView tv = new TextView(this);
			tv.setText(values.getAsString(getString(R.string.tc_servant_surname)) + " "
					+ values.getAsString(getString(R.string.tc_servant_name)));
			tv.setTextAppearance(this, R.style.textInput_style);
			// white reads on every servant colour, dark ones included
			tv.setTextColor(Color.WHITE);
			tv.setPadding(16, 16, 16, 16);
			tv.setBackgroundResource(GroupRepository.getServantBackground(this,
					values.getAsInteger(getString(R.string.tc_servant_const_id))));
			if (id == selectedId)
				tv.setTypeface(null, Typeface.BOLD);
			tv.setOnClickListener(new SetGrpItemClick(this, id));
			rows.addView(tv);
		}
	}

	/**
	 * Stores the shown order as the servants' list positions.
	 */
	final void saveOrder() {
		// Every servant gets its index, so the stored positions become 0..n-1 with no gaps,
		// whatever they were before.
		for (int i = 0; i < servantIds.length; i++) {
			ContentValues values = new ContentValues();
			values.put(getString(R.string.tc_servant_list_pos), i);
			dbHelper.getWritableDatabase().update(getString(R.string.db_tbl_servant), values,
					BaseColumns._ID + " = ?", new String[] { "" + servantIds[i] });
		}
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_grp_list_position_act);
		// Built on the application context and closed in onDestroy.
		dbHelper = new DatabaseHelper(getApplicationContext());
		selectedId = getIntent().getLongExtra("id", -1);

		findViewById(R.id.ok_btn).setOnClickListener(new SetGrpCheckClick(this));
		findViewById(R.id.cancel_btn).setOnClickListener(new SetGrpCancelClick(this));
		findViewById(R.id.refresh_btn).setOnClickListener(new SetGrpRefreshClick(this));
		// Runs after setContentView, because refreshList looks up the seek bar and the list views.
		refreshList();
	}

	@Override
	protected void onDestroy() {
		if (dbHelper != null)
			dbHelper.close();
		super.onDestroy();
	}
}
