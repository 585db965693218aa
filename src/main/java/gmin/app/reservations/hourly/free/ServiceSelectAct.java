/*
 * Lets the user pick services and returns them as text. onCreate parses the "svi" extra into
 * selectedServices and reads the payment unit. onStart calls buildServiceRows, which reads every
 * service from the database and builds two parallel columns: qty_rows_ll with one check box per
 * service, and text_rows_ll with its name, duration and price. rowInfos keeps each service's id,
 * duration and price so updateTotals can sum the checked rows, rebuild selectedServices and show
 * the totals. saveSelection encodes the checked boxes as "id:1" pairs in the "svi" result extra.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gmin.app.reservations.hr.free.shape.ServiceRef;

public class ServiceSelectAct extends Activity {

	Activity activity = this;
	private DatabaseHelper dbHelper;

	/**
	 * Holds ServiceRef entries: first the preselection from the intent, then the checked services
	 * each time updateTotals runs, so a later rebuild of the rows keeps the user's ticks.
	 */
	ArrayList selectedServices = new ArrayList();
	/**
	 * ServiceRow entries rebuilt together with the rows; updateTotals looks up price and duration
	 * here by service id.
	 */
	ArrayList rowInfos = new ArrayList();
	private SettingsStore settings;
	/**
	 * Starts with a space so it can be appended directly after a number.
	 */
	String paymentUnit = " ";

	private String serviceIdsExtra = "?";

	private int minRowHeight = 48;



	/**
	 * Both layouts and rowInfos are emptied first, so a repeat call from onStart replaces the rows
	 * instead of adding duplicates.
	 */
	private void buildServiceRows() {

		LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		_params.setMargins(0, 0, 0, 0);
		_params.gravity = Gravity.CENTER_VERTICAL;

		LinearLayout.LayoutParams _params_w = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only a right margin, which spaces neighbouring views within a row.
		_params_w.setMargins(0, 0, activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 0);
		_params_w.gravity = Gravity.CENTER_VERTICAL;

		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT);
		spacerParams.setMargins(0, 0, 0, 0);
		spacerParams.gravity = Gravity.CENTER_VERTICAL;

		((LinearLayout) findViewById(R.id.qty_rows_ll)).removeAllViews();
		((LinearLayout) findViewById(R.id.text_rows_ll)).removeAllViews();
		rowInfos.clear();

		for (AppointmentRecord service : (ArrayList<AppointmentRecord>) ServiceDao
				.getAllServices(activity, dbHelper)) {

			rowInfos.add(new ServiceRow(this, service.getId(),
					service.getValues().getAsInteger(activity.getString(R.string.tc_srvc_def_dur_mins)),
					service.getValues().getAsDouble(activity.getString(R.string.tc_srvc_price))));

			ServiceSelectCheckBox checkBox = new ServiceSelectCheckBox(this, activity, service.getId());

			checkBox.setPadding(0,0,0,0);
			// A box starts checked when its id appears among selectedServices.
			for (ServiceRef selectedService : (ArrayList<ServiceRef>)selectedServices) {
				if(selectedService.getServiceId()==service.getId()) {
					checkBox.setChecked(true);
					break;
				}
			}
			// A disabled service is unchecked and locked even if it was preselected, so it cannot
			// enter the totals or the result.
			if (service.getValues().getAsInteger(activity.getString(R.string.tc_srvc_enabled)) == 0) {
				checkBox.setChecked(false);
				checkBox.setEnabled(false);
			}
			checkBox.setOnCheckedChangeListener(new ServiceSelectCheckedListener(this));

			// A check box limited to 1 pixel of width goes into the text row, so that row has at
			// least a check box's height, like the check box row beside it.
			CheckBox spacer = new CheckBox(activity);
			spacer.setMaxWidth(1);
			spacer.setPadding(0,0,0,0);

			EditText quantityEdit = new EditText(activity);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				quantityEdit.setTextAppearance(activity, R.style.textInput_style);
			} else {
				quantityEdit.setTextAppearance(R.style.textInput_style);
			}
			quantityEdit.setTextColor(Color.WHITE);
			quantityEdit.setSingleLine();
			quantityEdit.setBackgroundResource(R.drawable.edit_text_selector);
			quantityEdit.setEms(2);
			quantityEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			quantityEdit.setText("");
			quantityEdit.setGravity(Gravity.CENTER);

			EditText hiddenEdit = new EditText(activity);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				hiddenEdit.setTextAppearance(activity, R.style.textInput_style);
			} else {
				hiddenEdit.setTextAppearance(R.style.textInput_style);
			}
			hiddenEdit.setTextColor(Color.WHITE);
			hiddenEdit.setSingleLine();
			hiddenEdit.setBackgroundResource(R.drawable.edit_text_selector);
			hiddenEdit.setText("");
			hiddenEdit.setVisibility(View.INVISIBLE);


			TextView nameTv = new TextView(activity);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				nameTv.setTextAppearance(activity, R.style.textInput_style);
			} else {
				nameTv.setTextAppearance(R.style.textInput_style);
			}
			nameTv.setTextColor(Color.WHITE);

			if (service.getValues().getAsInteger(activity.getString(R.string.tc_srvc_enabled)) == 0)
				nameTv.setTextColor(Color.LTGRAY);

			nameTv.setSingleLine();
			nameTv.setText(service.getValues().getAsString(
					activity.getString(R.string.tc_srvc_name)));


			int _duration = service.getValues().getAsInteger(activity
					.getString(R.string.tc_srvc_def_dur_mins));

			// Example: 90 minutes gives "1" plus the hours text, then a space, then " 30 " and the
			// minutes text, so two spaces stand before 30; 45 gives " 45 " plus the minutes text;
			// 0 gives an empty string.
			String _duration_string = "";
			if(_duration/60>0){
				_duration_string = _duration/60 + activity.getString(R.string.text_unit_hours);
			}
			if(_duration%60>0){
				if(!_duration_string.isEmpty()) _duration_string+=" ";
				_duration_string  += " " + _duration%60;
				_duration_string  += " " + activity.getString(R.string.text_unit_minutes);
			}


			TextView durationTv = new TextView(activity);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				durationTv.setTextAppearance(activity, R.style.textInput_style);
			} else {
				durationTv.setTextAppearance(R.style.textInput_style);
			}
			durationTv.setTextColor(0xffccf0f0);
			durationTv.setSingleLine();
			durationTv.setText("  " + _duration_string);



			TextView priceTv = new TextView(activity);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				priceTv.setTextAppearance(activity, R.style.textInput_style);
			} else {
				priceTv.setTextAppearance(R.style.textInput_style);
			}
			priceTv.setTextColor(0xfff0f0bb);
			priceTv.setSingleLine();
			// One decimal in the default locale, e.g. a price of 12 becomes "12.0", followed by
			// the payment unit.
			priceTv.setText("  " + String.format("%.1f", service.getValues().getAsDouble(
					activity.getString(R.string.tc_srvc_price))) + paymentUnit);


			LinearLayout checkRow = new LinearLayout(activity);
			checkRow.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams checkRowParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			checkRow.setLayoutParams(checkRowParams);
			checkRow.setPadding(0,0,0,0);

			ServiceRowLayout textRow = new ServiceRowLayout(this, activity, service.getId());
			textRow.setOrientation(LinearLayout.HORIZONTAL);
			textRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textRow.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 0,
					activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 0);
			textRow.setBackgroundResource(R.drawable.cu_list_item_selector);

			checkRow.addView(checkBox, _params_w);
			textRow.addView(nameTv, _params_w);
			textRow.addView(durationTv, _params_w);
			textRow.addView(priceTv, _params_w);

			textRow.addView(spacer, spacerParams);



			((LinearLayout) findViewById(R.id.qty_rows_ll)).addView(checkRow, _params);
			((LinearLayout) findViewById(R.id.text_rows_ll)).addView(textRow, _params);

			// Clicks on the text part of a row go to ServiceSelectItemClick, which receives the
			// whole record; the check box has its own listener.
			textRow.setOnClickListener(new ServiceSelectItemClick(this, service));
		}

		// Totals and selectedServices are computed from the freshly built check boxes.
		updateTotals();

	}

	/**
	 * Builds the result from the check boxes directly, not from selectedServices, and returns it
	 * under "svi", the same key onCreate reads the preselection from, so the string can be passed
	 * back in.
	 */
	final void saveSelection() {
		ContentValues values = new ContentValues();
		values.put(activity.getString(R.string.tc_rsv_srvcs), selectedServicesString());
		Intent intent = new Intent();
		intent.putExtra("svi", selectedServicesString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Reads the check box state directly from qty_rows_ll, and each checked service counts once
	 * because its quantity is fixed at 1. Time is shown in hours with one decimal: a 30-minute and
	 * a 60-minute service checked give 90 minutes, shown as "1.5".
	 */
	final void updateTotals() {

		double totalPrice = 0;
		int totalMins = 0;
		selectedServices.clear();

		for (int i = 0; i < ((LinearLayout) findViewById(R.id.qty_rows_ll)).getChildCount(); i++) {
			if (!(((LinearLayout) findViewById(R.id.qty_rows_ll)).getChildAt(i) instanceof LinearLayout))
				continue;

			LinearLayout l_row = (LinearLayout) ((LinearLayout) findViewById(R.id.qty_rows_ll))
					.getChildAt(i);

			for (int j = 0; j < l_row.getChildCount(); j++) {
				if (!(l_row.getChildAt(j) instanceof ServiceSelectCheckBox)
						|| !((ServiceSelectCheckBox) l_row.getChildAt(j)).isChecked())
					continue;

				// Linear search by id; rowInfos is filled in the same loop that creates the boxes,
				// so a checked box finds its entry there.
				for (Object serviceRow : rowInfos) {
					if (((ServiceRow) serviceRow).id == ((ServiceSelectCheckBox) l_row
							.getChildAt(j)).getServiceId()) {
						totalPrice += ((ServiceRow) serviceRow).price * 1;
						totalMins += ((ServiceRow) serviceRow).durationMins * 1;
						break;
					}
				}
				// The service is recorded even if no ServiceRow matched, always with quantity 1.
				selectedServices.add(new ServiceRef(
						((ServiceSelectCheckBox) l_row.getChildAt(j)).getServiceId(),
						1));
			}
		}

		((TextView) findViewById(R.id.sum_time_tv)).setText(String.format("%.1f", totalMins/60.0) + " " + activity.getString(R.string.text_unit_hours));
		((TextView) findViewById(R.id.sum_price_tv)).setText(String.format("%.1f", totalPrice) + paymentUnit);

	}

	/**
	 * Example: with boxes for ids 3 and 7 checked this returns "3:1,7:1"; with none checked it
	 * returns an empty string.
	 */
	private String selectedServicesString() {
		String selections = "";

		for (int i = 0; i < ((LinearLayout) findViewById(R.id.qty_rows_ll)).getChildCount(); i++) {
			if (!(((LinearLayout) findViewById(R.id.qty_rows_ll)).getChildAt(i) instanceof LinearLayout))
				continue;

			LinearLayout l_row = (LinearLayout) ((LinearLayout) findViewById(R.id.qty_rows_ll))
					.getChildAt(i);

			for (int j = 0; j < l_row.getChildCount(); j++) {
				if (!(l_row.getChildAt(j) instanceof ServiceSelectCheckBox))
					continue;

				if (((ServiceSelectCheckBox) l_row.getChildAt(j)).isChecked()) {
					selections += selections.isEmpty() ? "" : ",";

					// each selected service is stored as "id:quantity"
					selections += ((ServiceSelectCheckBox) l_row.getChildAt(j)).getServiceId()
							+ ":" + 1;
				}
			}
		}
		return selections;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_select_act);

		dbHelper = new DatabaseHelper(getApplicationContext());
		settings = new SettingsStore(getApplicationContext());
		serviceIdsExtra = getIntent().getStringExtra("svi");

		// An empty extra leaves selectedServices empty, so no box starts checked.
		if (!serviceIdsExtra.isEmpty()) {
			this.selectedServices = AppointmentTable.parseServiceList(serviceIdsExtra);
		}

		// The setting is split on commas and spaces and only the first token is used: "EUR, USD"
		// yields " EUR", and an empty setting yields just " ".
		String units[] = settings.getValue(activity.getString(R.string.appCfg_paymentUnits)).trim()
				.split("[,\\ ]");
		paymentUnit = " " + units[0];

		((ImageButton) findViewById(R.id.add_btn)).setOnClickListener(new ServiceSelectAddClick(
				this));
		((ImageButton) findViewById(R.id.ok_btn))
				.setOnClickListener(new ServiceSelectRefreshClick(this));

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

		// Rebuilt on every start so the list matches the database each time the activity becomes
		// visible, with earlier ticks restored from selectedServices.
		buildServiceRows();
	}

}
