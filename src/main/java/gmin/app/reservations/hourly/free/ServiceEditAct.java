/*
 * Edits one service record or creates a new one. onCreate reads the service id from the "id"
 * extra, where -1 means a new service. onStart fills the form from the database through
 * ServiceDao. handleButtonClick then deletes the record, or validates and inserts or updates it,
 * and finishes with RESULT_OK. The chosen default duration is kept in defaultDurationMins rather
 * than in a widget, and updateDurationButton turns it into the duration button's label.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

public class ServiceEditAct extends Activity {

	Activity activity = this;
	DatabaseHelper dbHelper;
	/**
	 * -1 marks a new service that has no stored row yet; it decides both insert versus update and
	 * whether the delete button is shown.
	 */
	long serviceId = -1;
	/**
	 * Minutes; -1 means no duration has been chosen yet, and saving is refused while it stays -1.
	 */
	int defaultDurationMins = -1;

	Handler.Callback durationCallback = new DurationMenuCallback(this);



	Handler.Callback deleteCallback = new ServiceEditMessageHandler(this);



	private void loadService() {
		if (serviceId != -1) {
			ContentValues service = ServiceDao.getService(serviceId, activity, dbHelper);

			if (service != null && service.size() != 0) {
				((EditText) findViewById(R.id.item_name)).setText(service.getAsString(activity
						.getString(R.string.tc_srvc_name)));
				((EditText) findViewById(R.id.item_descr)).setText(service.getAsString(activity
						.getString(R.string.tc_srvc_note)));

				// Example: 12.5 is shown as "12.50" and 12.0 as "12"; String.format uses the
				// default locale, so the separator can be a comma, which the save path turns back
				// into a dot.
				double price = service.getAsDouble(activity.getString(R.string.tc_srvc_price));
				// whole prices are shown without decimals
				String format = price % 1 != 0.0f ? "%.2f" : "%.0f";

				((EditText) findViewById(R.id.price_et)).setText(String.format(format, price));

				// A stored 0 clears the box; any other value checks it.
				if (service.getAsInteger(activity.getString(R.string.tc_srvc_enabled)) == 0)
					((CheckBox) findViewById(R.id.isEnabled_cb)).setChecked(false);
				else
					((CheckBox) findViewById(R.id.isEnabled_cb)).setChecked(true);

				// Filled only while still -1, so a duration already set during this activity's
				// life is not replaced by the stored one when onStart runs again.
				if (defaultDurationMins == -1)
					defaultDurationMins = service.getAsInteger(activity
							.getString(R.string.tc_srvc_def_dur_mins));

				updateDurationButton();
			}

		}
	}


	/**
	 * Delete removes the row and then falls through to finish; OK saves only after its checks
	 * pass; any other id just finishes, also with RESULT_OK and without saving.
	 */
	final void handleButtonClick(final int buttonId) {
		ContentValues values = new ContentValues();

		if (buttonId == R.id.delete_btn) {

			ServiceDao.deleteService(serviceId, activity, dbHelper);

		} else if (buttonId == R.id.ok_btn) {

			if (((EditText) findViewById(R.id.item_name)).getText().toString() == null
					|| ((EditText) findViewById(R.id.item_name)).getText().toString().isEmpty()) {

				// An empty name leaves the activity open and writes nothing.
				return;
			}

			if (defaultDurationMins == -1) {
				// A service with no chosen duration is not saved, and the activity stays open.
				return;
			}

			values.put(getResources().getString(R.string.tc_srvc_name),
					((EditText) findViewById(R.id.item_name)).getText().toString().trim());

			values.put(getResources().getString(R.string.tc_srvc_note),
					((EditText) findViewById(R.id.item_descr)).getText().toString().trim());

			values.put(getResources().getString(R.string.tc_srvc_def_dur_mins), defaultDurationMins);
			values.put(getResources().getString(R.string.tc_srvc_enabled), ((CheckBox) findViewById(R.id.isEnabled_cb)).isChecked() ? 1 : 0);

			double price = 0.0;

			if (((EditText) findViewById(R.id.price_et)).getText().toString() != null
					&& !((EditText) findViewById(R.id.price_et)).getText().toString().isEmpty()) {
				try {
					// Accepts a comma as decimal separator, so "12,5" becomes 12.5; text that
					// still fails to parse leaves the price at 0.0.
					price = Double.parseDouble(((EditText) findViewById(R.id.price_et))
							.getText().toString().replace(",", "."));
				} catch (Exception ignored) {
				}
			}
			values.put(getResources().getString(R.string.tc_srvc_price), price);

			if (serviceId == -1) {
				ServiceDao.insertService(values, activity, dbHelper);
			} else {
				ServiceDao.updateService(serviceId, values, activity, dbHelper);
			}
		}

		setResult(Activity.RESULT_OK);
		finish();

	}


	/**
	 * Minute values not listed below, such as 20, match no case and leave the button's current
	 * text unchanged.
	 */
	final void updateDurationButton() {

		int duration_text_value = -1;

		switch (defaultDurationMins) {

		case (5):
			duration_text_value = R.string.text_rsvDur_5min;
			break;

		case (10):
			duration_text_value = R.string.text_rsvDur_10min;
			break;

		case (15):
			duration_text_value = R.string.text_rsvDur_15min;
			break;

		case (30):
			duration_text_value = R.string.text_rsvDur_30min;
			break;

		case (45):
			duration_text_value = R.string.text_rsvDur_45min;
			break;

		case (60):
			duration_text_value = R.string.text_rsvDur_1h;
			break;

		case (90):
			duration_text_value = R.string.text_rsvDur_1h5;
			break;

		case (120):
			duration_text_value = R.string.text_rsvDur_2h;
			break;

		case (150):
			duration_text_value = R.string.text_rsvDur_2h5;
			break;

		case (180):
			duration_text_value = R.string.text_rsvDur_3h;
			break;

		case (210):
			duration_text_value = R.string.text_rsvDur_3h5;
			break;

		case (240):
			duration_text_value = R.string.text_rsvDur_4h;
			break;

		case (270):
			duration_text_value = R.string.text_rsvDur_4h5;
			break;

		case (300):
			duration_text_value = R.string.text_rsvDur_5h;
			break;

		case (360):
			duration_text_value = R.string.text_rsvDur_6h;
			break;

		case (420):
			duration_text_value = R.string.text_rsvDur_7h;
			break;

		case (480):
			duration_text_value = R.string.text_rsvDur_8h;
			break;

		case (600):
			duration_text_value = R.string.text_rsvDur_10h;
			break;

		case (720):
			duration_text_value = R.string.text_rsvDur_12h;
			break;
		}

		if (duration_text_value != -1)
			((Button) activity.findViewById(R.id.duration_btn))
					.setText(activity.getString(duration_text_value));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_edit_act);

		dbHelper = new DatabaseHelper(getApplicationContext());
		serviceId = getIntent().getLongExtra("id", -1);

		((Button) findViewById(R.id.duration_btn))
				.setOnClickListener(new ServiceEditDurationClick(this));
		((ImageButton) findViewById(R.id.ok_btn)).setOnClickListener(new ServiceEditClickListener(this));

		// Only an existing service can be deleted, so for a new one the button is removed from the
		// layout.
		if (serviceId != -1)
			((ImageButton) findViewById(R.id.delete_btn))
					.setOnClickListener(new ServiceEditHelpClick(this));
		else
			((ImageButton) findViewById(R.id.delete_btn)).setVisibility(View.GONE);

		((ImageButton) findViewById(R.id.cancel_btn))
				.setOnClickListener(new ServiceEditCancelClick(this));
	}

	@Override
	protected void onDestroy() {

		// Releases the database helper opened in onCreate.
		if (dbHelper != null)
			dbHelper.close();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so the name, note and price fields are refilled from the stored row
		// each time the activity becomes visible again, replacing any text typed there.
		loadService();

	}

}
