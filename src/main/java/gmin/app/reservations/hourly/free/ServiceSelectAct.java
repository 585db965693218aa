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

/**
 * Lists all services as checkable rows and returns the ticked ones under the "svi" extra, each as
 * id:1.
 */
public class ServiceSelectAct extends Activity {

	Activity activity = this;
	private DatabaseHelper dbHelper;

	ArrayList selectedServices = new ArrayList();
	ArrayList rowInfos = new ArrayList();
	private SettingsStore settings;
	String paymentUnit = " ";

	private String serviceIdsExtra = "?";

	private int minRowHeight = 48;



	private void buildServiceRows() {

		LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(-1, -2);
		_params.setMargins(0, 0, 0, 0);
		_params.gravity = Gravity.CENTER_VERTICAL;

		LinearLayout.LayoutParams _params_w = new LinearLayout.LayoutParams(-2, -2);
		_params_w.setMargins(0, 0, activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 0);
		_params_w.gravity = Gravity.CENTER_VERTICAL;

		// Width 1 px: the trailing check box added with these params stays 1 px wide.
		LinearLayout.LayoutParams _params_w_padff = new LinearLayout.LayoutParams(1, -2);
		_params_w_padff.setMargins(0, 0, 0, 0);
		_params_w_padff.gravity = Gravity.CENTER_VERTICAL;

		((LinearLayout) findViewById(R.id.qty_rows_ll)).removeAllViews();
		((LinearLayout) findViewById(R.id.text_rows_ll)).removeAllViews();
		// Rows are rebuilt on every onStart; clearing first keeps them and rowInfos from doubling.
		rowInfos.clear();

		for (AppointmentRecord appointmentRecord : (ArrayList<AppointmentRecord>) ServiceDao
				.getAllServices(activity, dbHelper)) {

			rowInfos.add(new ServiceRow(this, appointmentRecord.getId(),
					appointmentRecord.getValues().getAsInteger(activity.getString(R.string.tc_srvc_def_dur_mins)),
					appointmentRecord.getValues().getAsDouble(activity.getString(R.string.tc_srvc_price))));

			ServiceSelectCheckBox tv = new ServiceSelectCheckBox(this, activity, appointmentRecord.getId());

			tv.setPadding(0,0,0,0);
			// Ticks come from selectedServices, which holds the "svi" extra at first and the last
			// on-screen ticks after updateTotals, so a rebuild in onStart keeps them.
			for (ServiceRef selectedService : (ArrayList<ServiceRef>)selectedServices) {
				if(selectedService.getServiceId()==appointmentRecord.getId()) {
					tv.setChecked(true);
					break;
				}
			}
			// A disabled service is unticked and locked even if it was passed in as selected, so
			// the following updateTotals drops it from the selection.
			if (appointmentRecord.getValues().getAsInteger(activity.getString(R.string.tc_srvc_enabled)) == 0) {
				tv.setChecked(false);
				tv.setEnabled(false);
			}
			tv.setOnCheckedChangeListener(new ServiceSelectCheckedListener(this));

			CheckBox s2 = new CheckBox(activity);
			s2.setMaxWidth(1);
			s2.setPadding(0,0,0,0);

			EditText s1 = new EditText(activity);
			// The one-argument setTextAppearance exists only from API 23; older devices need the
			// Context form.
			if (Build.VERSION.SDK_INT < 23) {
				s1.setTextAppearance(activity, R.style.textInput_style);
			} else {
				s1.setTextAppearance(R.style.textInput_style);
			}
			s1.setTextColor(Color.WHITE);
			s1.setSingleLine();
			s1.setBackgroundResource(R.drawable.edit_text_selector);
			s1.setEms(2);
			s1.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			s1.setText("");
			s1.setGravity(Gravity.CENTER);

			EditText s4 = new EditText(activity);
			if (Build.VERSION.SDK_INT < 23) {
				s4.setTextAppearance(activity, R.style.textInput_style);
			} else {
				s4.setTextAppearance(R.style.textInput_style);
			}
			s4.setTextColor(Color.WHITE);
			s4.setSingleLine();
			s4.setBackgroundResource(R.drawable.edit_text_selector);
			s4.setText("");
			s4.setVisibility(View.INVISIBLE);


			TextView s3 = new TextView(activity);
			if (Build.VERSION.SDK_INT < 23) {
				s3.setTextAppearance(activity, R.style.textInput_style);
			} else {
				s3.setTextAppearance(R.style.textInput_style);
			}
			s3.setTextColor(Color.WHITE);

			if (appointmentRecord.getValues().getAsInteger(activity.getString(R.string.tc_srvc_enabled)) == 0)
				s3.setTextColor(Color.LTGRAY);

			s3.setSingleLine();
			s3.setText(appointmentRecord.getValues().getAsString(
					activity.getString(R.string.tc_srvc_name)));


			int _duration = appointmentRecord.getValues().getAsInteger(activity
					.getString(R.string.tc_srvc_def_dur_mins));

			// 90 minutes gives the hour text for 1 then 30 with the minute text; 60 gives only the
			// hour part; 0 gives an empty string.
			String _duration_string = "";
			if(_duration/60>0){
				_duration_string = _duration/60 + activity.getString(R.string.text_unit_hours);
			}
			if(_duration%60>0){
				if(!_duration_string.isEmpty()) _duration_string+=" ";
				_duration_string  += " " + _duration%60;
				_duration_string  += " " + activity.getString(R.string.text_unit_minutes);
			}


			TextView s5 = new TextView(activity);
			if (Build.VERSION.SDK_INT < 23) {
				s5.setTextAppearance(activity, R.style.textInput_style);
			} else {
				s5.setTextAppearance(R.style.textInput_style);
			}
			s5.setTextColor(0xffccf0f0);
			s5.setSingleLine();
			s5.setText("  " + _duration_string);



			TextView s6 = new TextView(activity);
			if (Build.VERSION.SDK_INT < 23) {
				s6.setTextAppearance(activity, R.style.textInput_style);
			} else {
				s6.setTextAppearance(R.style.textInput_style);
			}
			s6.setTextColor(0xfff0f0bb);
			s6.setSingleLine();
			s6.setText("  " + String.format("%.1f", appointmentRecord.getValues().getAsDouble(
					activity.getString(R.string.tc_srvc_price))) + paymentUnit);


			LinearLayout l11 = new LinearLayout(activity);
			l11.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams _params_row = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			l11.setLayoutParams(_params_row);
			l11.setPadding(0,0,0,0);

			ServiceRowLayout l1 = new ServiceRowLayout(this, activity, appointmentRecord.getId());
			l1.setOrientation(LinearLayout.HORIZONTAL);
			l1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			l1.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 0,
					activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 0);
			l1.setBackgroundResource(R.drawable.cu_list_item_selector);

			// The check box goes into qty_rows_ll and the texts into text_rows_ll, one row per
			// service in the same order; totals and the result string read only qty_rows_ll.
			l11.addView(tv, _params_w);
			l1.addView(s3, _params_w);
			l1.addView(s5, _params_w);
			l1.addView(s6, _params_w);

			l1.addView(s2, _params_w_padff);



			((LinearLayout) findViewById(R.id.qty_rows_ll)).addView(l11, _params);
			((LinearLayout) findViewById(R.id.text_rows_ll)).addView(l1, _params);

			l1.setOnClickListener(new ServiceSelectItemClick(this, appointmentRecord));
		}

		// Run after the rows exist so totals and selectedServices match what is shown.
		updateTotals();

	}

	final void saveSelection() {
		ContentValues _updme = new ContentValues();
		_updme.put(activity.getString(R.string.tc_rsv_srvcs), selectedServicesString());
		Intent intent = new Intent();
		// The result uses the same "svi" key that onCreate reads.
		intent.putExtra("svi", selectedServicesString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	final void updateTotals() {

		// Each ticked service counts once: its entry in rowInfos is added to the totals and it is
		// stored with quantity 1. 90 minutes in total show as 1.5 hours.
		double _total_sum = 0;
		int _total_minutes = 0;
		// selectedServices is rebuilt from the ticked boxes on every call.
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

				for (Object rowInfo : rowInfos) {
					if (((ServiceRow) rowInfo).id == ((ServiceSelectCheckBox) l_row
							.getChildAt(j)).getServiceId()) {
						_total_sum += ((ServiceRow) rowInfo).rate * 1;
						_total_minutes += ((ServiceRow) rowInfo).count * 1;
						break;
					}
				}
				selectedServices.add(new ServiceRef(
						((ServiceSelectCheckBox) l_row.getChildAt(j)).getServiceId(),
						1));
			}
		}

		((TextView) findViewById(R.id.sum_time_tv)).setText(String.format("%.1f", _total_minutes/60.0) + " " + activity.getString(R.string.text_unit_hours));
		((TextView) findViewById(R.id.sum_price_tv)).setText(String.format("%.1f", _total_sum) + paymentUnit);

	}

	/**
	 * Ids follow row order, joined by commas, e.g. "3:1,7:1"; nothing ticked gives an empty
	 * string.
	 */
	private String selectedServicesString() {
		String _selections = "";

		for (int i = 0; i < ((LinearLayout) findViewById(R.id.qty_rows_ll)).getChildCount(); i++) {
			if (!(((LinearLayout) findViewById(R.id.qty_rows_ll)).getChildAt(i) instanceof LinearLayout))
				continue;

			LinearLayout l_row = (LinearLayout) ((LinearLayout) findViewById(R.id.qty_rows_ll))
					.getChildAt(i);

			for (int j = 0; j < l_row.getChildCount(); j++) {
				if (!(l_row.getChildAt(j) instanceof ServiceSelectCheckBox))
					continue;

				if (((ServiceSelectCheckBox) l_row.getChildAt(j)).isChecked()) {
					_selections += _selections.isEmpty() ? "" : ",";

					// each selected service is stored as "id:quantity"
					_selections += ((ServiceSelectCheckBox) l_row.getChildAt(j)).getServiceId()
							+ ":" + 1;
				}
			}
		}
		return _selections;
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
		// The caller must pass "svi"; an empty value means nothing is preselected, otherwise it is
		// parsed into the preselected list.
		serviceIdsExtra = getIntent().getStringExtra("svi");

		if (!serviceIdsExtra.isEmpty()) {
			this.selectedServices = AppointmentTable.parseServiceList(serviceIdsExtra);
		}

		// The setting may list several units split by commas or spaces; only the first is shown,
		// so "EUR, USD" gives " EUR".
		String _pus[] = settings.getValue(activity.getString(R.string.appCfg_paymentUnits)).trim()
				.split("[,\\ ]");
		paymentUnit = " " + _pus[0];

		((ImageButton) findViewById(R.id.add_btn)).setOnClickListener(new ServiceSelectAddClick(
				this));
		((ImageButton) findViewById(R.id.ok_btn))
				.setOnClickListener(new ServiceSelectOkClick(this));

	}

	@Override
	protected void onDestroy() {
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

		// Rebuilding here shows services stored while another screen was on top.
		buildServiceRows();
	}

}
