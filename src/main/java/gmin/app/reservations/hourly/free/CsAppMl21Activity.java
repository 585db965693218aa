/*
 * Runs the main day screen of an hourly reservation app. It keeps the selected date and the number
 * of shown days, draws the hour grid through HourScheduler.showDay, and builds a strip of
 * appointments whose state is "in cache" in refreshCache. Each popup stores the clicked view in
 * the static selectedView. The switches in onAppointmentMenuClick and onHourMenuClick act on the
 * same button ids those dialogs contain, reading selectedView to move, copy, delete, e-mail, text
 * or call, and then redraw. onCreate builds the database helper and settings store, onStart
 * reloads settings and redraws, and onDestroy prunes old appointments before closing the database.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import gmin.app.reservations.hr.free.rmd.AppointmentStatusUpdater;
import gmin.app.reservations.hr.free.rmd.ReminderService;
import gmin.app.reservations.hr.free.shape.HourButton;

import java.util.Calendar;
import java.util.Locale;

public class CsAppMl21Activity extends Activity {
	/**
	 * The view the latest popup was opened for. It is static, so it is shared by every instance of
	 * the activity. The menu handlers cast it to AppointmentButton or HourButton, so a popup must
	 * have set it before they run.
	 */
	static View selectedView;
	/**
	 * Start hour and minute for the time picker that onCreateDialog builds for dialog id 2.
	 */
	static int timePickerHour;
	static int timePickerMinute;
	/**
	 * Started in onCreate to load the banner and interstitial, and asked to show the interstitial
	 * when the back key is pressed.
	 */
	AdLoadTask adLoadTask;
	DatabaseHelper dbHelper;
	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * Time string taken from a search or month-view result. Each such result resets it to empty
	 * and stores "to_time" only when that extra is non-empty.
	 */
	String searchTime = "";
	SettingsStore settingsStore;
	/**
	 * Snapshot of the configuration from SettingsStore.load, reloaded in onCreate, onStart and
	 * setViewDays. The label choice, keep-days, show-days and GSM checks read it, so those keys
	 * are expected to be present.
	 */
	ContentValues settings = null;
	/**
	 * -1 marks "not yet chosen", and onCreate replaces it with today. The month uses the
	 * zero-based Calendar.MONTH convention throughout, and every redraw and intent passes these
	 * three fields on.
	 */
	int selectedYear = -1;
	int selectedMonth = -1;
	int selectedDay = -1;
	float scale = 1f;
	/**
	 * Count of days one arrow step moves in multi-day mode. onCreate sets it to 1 and onStart
	 * replaces it with the stored value, default 7.
	 */
	int viewDays = -1;
	Activity activity = this;
	Intent launchIntent = null;
	OrientationEventListener orientationListener = null;
	/**
	 * Created on the thread that builds the activity. It is handed to HourScheduler, the ad task
	 * and the callbacks so their work is posted back to that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Each callback is built with this activity. They are passed to MenuHelper and
	 * DeleteConfirmer, which invoke them once the user has chosen an option or confirmed a delete.
	 */
	final Handler.Callback cacheRefreshCallback = new CacheRefreshCallback(
			this);
	final Handler.Callback optionsMenuCallback = new OptionsMenuCallback(this);
	final Runnable footerUpdater = new FooterUpdateRunnable(this);
	Handler.Callback hourDeleteCallback = new HourDeleteCallback(this);

	Handler.Callback cacheDeleteCallback = new CacheDeleteCallback(this);
	/**
	 * Listeners given to the time and date pickers that onCreateDialog creates.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(
			this);
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(
			this);

	/**
	 * Reads one servant row by _id and returns only its _id and const-id columns. When no row
	 * matches, the returned ContentValues is empty, so a lookup of the const id yields null.
	 * showFooterDetails uses the const id to pick the footer background.
	 */
	private ContentValues getServantValues(long idGr) {
		ContentValues retV = new ContentValues();
		String table_name = this.getApplicationContext().getResources()
				.getString(R.string.db_tbl_servant);
		String[] sa = { "_id",
				this.getApplicationContext().getResources()
						.getString(R.string.tc_servant_const_id) };
		String where = "_id = ?";
		String[] wa = { idGr + "" };

		Cursor c = this.dbHelper.getReadableDatabase().query(table_name, sa,
				where, wa, null, null, null, null);
		// moveToFirst is false for an empty result, which leaves retV empty. The cursor is closed
		// below whether or not a row was read.
		if (c != null && c.moveToFirst()) {
			retV.put("_id", c.getInt(c.getColumnIndex("_id")));
			retV.put(this.getApplicationContext()
					.getResources()
					.getString(R.string.tc_servant_const_id),
					c.getString(c.getColumnIndex(this
							.getApplicationContext().getResources()
							.getString(R.string.tc_servant_const_id))));
		}
		if (c != null) {
			c.close();
		}
		return retV;
	}

	/**
	 * Stores the new day count and resizes the hour spare area through DayViewBuilder. It then
	 * writes the count into the config table row whose name column equals the view-days parameter
	 * name.
	 */
	void setViewDays(int viewDays) {
		this.viewDays = viewDays;
		DayViewBuilder.setHourSpareHeight(this.activity, this.viewDays);
		String prmName = this.getResources().getString(R.string.db_tbl_config);
		ContentValues cnv = new ContentValues();
		cnv.clear();
		cnv.put(this.getResources().getString(R.string.tc_cfg_param_name),
				this.getResources().getString(R.string.app_cfg_param_view_days));
		cnv.put(this.getResources().getString(R.string.tc_cfg_param_value), ""
				+ this.viewDays);

		String where = this.getResources().getString(
				R.string.tc_cfg_param_name)
				+ " = ?";
		String[] wa = { this.getResources().getString(
				R.string.app_cfg_param_view_days) };
		// The update changes only an existing row and changes nothing when the row is missing.
		// loadViewDays inserts that row on the first onStart in which the key is absent.
		dbHelper.getWritableDatabase().update(prmName, cnv, where, wa);
		// Reloads settings so the in-memory map matches the row just written, because loadViewDays
		// reads the count from settings.
		this.settings = SettingsStore.load(this.getApplicationContext());
	}

	/**
	 * Deletes the appointments at the given date and time.
	 */
	private boolean deleteAppointmentAt(int year, int month, int day, int hour,
			int minute) {
		// update reminder service
		ReminderService.sendCommand(this.getApplicationContext(), "RM", "");
		// Every appointment matching the date and time is removed, whatever its servant or user.
		// The month is zero-based, as supplied from DayViewBuilder's calendar in onHourMenuClick.
		String[] column_names = {
				this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_year),
				this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_month),
				this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_day),
				this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_hour),
				this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_minute) };
		String[] column_values = { "" + year, "" + month, "" + day, "" + hour,
				"" + minute };
		String table_name = this.getApplicationContext().getResources()
				.getString(R.string.db_tbl_appointment);

		// All five time columns must match exactly. A date with two appointments at the same
		// minute loses both, and other minutes of that hour are untouched.
		String where = "appointment_year == ? AND appointment_month == ? AND appointment_day == ? AND appointment_hour == ? AND appointment_minute == ?";
		// The delete sits between the "RM" command sent before it and the "ST" command sent after
		// it, so the reminder service sees both around the change.
		this.dbHelper.getWritableDatabase().delete(table_name, where,
				column_values);
		// update reminder service
		ReminderService.sendCommand(this.getApplicationContext(), "ST", "");
		// Always true, because the number of deleted rows is not checked.
		return true;
	}

	/**
	 * Refresh cache view.
	 */
	boolean refreshCache(Activity act) {
		// Removes every child first, so the strip is rebuilt from the database on each call and
		// can be called again after any move, copy or delete.
		LinearLayout lView = (LinearLayout) act.findViewById(R.id.cache_layout);
		lView.removeAllViews();

		String[] column_names = {
				"_id",
				act.getString(R.string.tc_appointment_duration),
				act.getString(R.string.tc_appointment_servant_id),
				act.getString(R.string.tc_appointment_user_id),
				act.getString(R.string.tc_appointment_state),
				act.getString(R.string.tc_appointment_title) };
		// Selects rows whose state equals APPOINTMENT_STATE_IN_CACHE. No order is given, so the
		// strip follows the order the query returns.
		String where_is = "appointment_state = ?";
		String[] column_values = { ""
				+ act.getResources()
						.getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE) };

		String table_name = act.getString(R.string.db_tbl_appointment);
		Cursor c = this.dbHelper.getReadableDatabase().query(table_name,
				column_names, where_is, column_values, null, null, null, null);

		if (c != null && c.moveToFirst()) {
			do {
				int id = c.getInt(c.getColumnIndex("_id"));
				int duration = c.getInt(c.getColumnIndex(this
						.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_duration)));
				long idU = c.getLong(c.getColumnIndex(this
						.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_user_id)));
				long idGr = c.getLong(c.getColumnIndex(this
						.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_servant_id)));
				// A row whose user cannot be found gets no button and is silently skipped.
				ContentValues cntV = AppointmentUserLookup.getUserValues(idU,
						act, this.dbHelper);
				if (cntV != null) {
					AppointmentButton appointmentBtn = new AppointmentButton(
							getApplicationContext(), id, idGr);
					appointmentBtn.setDuration(duration);
					appointmentBtn
							.setBackgroundResource(R.drawable.cache_queue_item_selector);
					// Horizontal padding is three times the hour button's left padding, with 1 px
					// top and bottom.
					appointmentBtn.setPadding(
							act.getResources().getDimensionPixelSize(
									R.dimen.calView_hour_btn_paddingLeft) * 3,
							1,
							act.getResources().getDimensionPixelSize(
									R.dimen.calView_hour_btn_paddingLeft) * 3,
							1);
					// The Context-taking setTextAppearance is used below API 23 (M), and the
					// single-argument form from M on.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
						appointmentBtn.setTextAppearance(this,
								R.style.cache_queue_item_style);
					} else {
						appointmentBtn
								.setTextAppearance(R.style.cache_queue_item_style);
					}
					// The description uses the cursor position, which also counts skipped rows.
					// After a row with no user, the numbering therefore has a gap, for example
					// cacheApptBtn0 followed by cacheApptBtn2.
					appointmentBtn
							.setContentDescription("cacheApptBtn"
									+ c.getPosition());
					appointmentBtn.setMaxLines(1);
					appointmentBtn.setSingleLine();
					appointmentBtn.setEllipsize(TextUtils.TruncateAt.END);
					// The click listener is given the strip layout, and the long-click listener
					// only the activity.
					appointmentBtn
							.setOnClickListener(new CacheItemClickListener(
									this, lView));
					appointmentBtn
							.setOnLongClickListener(new CacheItemLongClickListener(
									this));
					// The label option picks the text. The title option uses the title and falls
					// back to the customer's "surname name" when the title is empty. The name
					// option always uses "surname name". Any other value uses the servant's
					// surname and name joined with no space. For example, surname "Ab" and name
					// "Cd" give "Ab Cd", and an empty surname gives just "Cd".
					int use_as_label = settings
							.getAsInteger(getResources()
									.getString(
											R.string.app_cfg_param_use_as_label));
					String label = "";
					if (use_as_label == this.getResources().getInteger(
							R.integer.OPT_LABEL_USE_TITLE)) {
						label = c
								.getString(c
										.getColumnIndex(this
												.getResources()
												.getString(
														R.string.tc_appointment_title)));
						if (label.length() == 0) {
							label = "";
							if (cntV.getAsString(
									getResources().getString(
											R.string.tc_user_surname))
									.length() > 0)
								label = cntV.getAsString(getResources()
										.getString(
												R.string.tc_user_surname))
										+ " ";
							label += cntV
									.getAsString(getResources().getString(
											R.string.tc_user_name));
						}
					} else if (use_as_label == this.getResources()
							.getInteger(R.integer.OPT_LABEL_USE_NAME)) {
						label = "";
						if (cntV.getAsString(
								getResources().getString(
										R.string.tc_user_surname)).length() > 0)
							label = cntV.getAsString(getResources()
									.getString(R.string.tc_user_surname))
									+ " ";
						label += cntV.getAsString(getResources().getString(
								R.string.tc_user_name));
					} else {
						// Servant values come from CurrentServantStore here, not from this class's
						// own getServantValues.
						ContentValues vals = CurrentServantStore
								.getServantValues(this.getApplicationContext(),
										idGr);
						label = vals.getAsString(getResources().getString(
								R.string.tc_servant_surname));
						label += vals.getAsString(getResources()
								.getString(R.string.tc_servant_name));
					}
					// Turns a null label into an empty one before the length check below.
					if(label == null) {
						label = "";
					}
					// Labels longer than 20 characters are cut to their first 18 plus "..". A
					// 25-character label therefore shows as 20 characters, while a label of
					// exactly 20 is kept whole.
					if (label.length() > 20) {
						label = label.substring(0, 18) + "..";
					}
					appointmentBtn.setText(label);
					// Width wraps the text and height is fixed by the minimum-height dimension.
					// The left and right margins both use the left-margin dimension, so the
					// spacing is symmetric.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							getResources()
									.getDimensionPixelSize(
											R.dimen.appointment_item_btn_minHeight));
					lp.leftMargin = getResources().getDimensionPixelSize(
							R.dimen.calView_reserv_btn_marginLeft);
					lp.rightMargin = getResources().getDimensionPixelSize(
							R.dimen.calView_reserv_btn_marginLeft);
					lView.addView(appointmentBtn, lp);
				}
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		// Always true, and an empty cache simply leaves the strip empty.
		return true;
	}

	/**
	 * Delete appointment from DB.
	 */
	void deleteAppointment(long appttD) {
		// Reports status code 2 for the appointment while its row still exists, then sends "RM" to
		// the reminder service before the delete.
		AppointmentStatusUpdater.updateStatus(appttD, 2, activity, dbHelper,
				settingsStore);
		// reminder service command
		ReminderService.sendCommand(this.getApplicationContext(), "RM", "");

		String table_name = this.getApplicationContext().getResources()
				.getString(R.string.db_tbl_appointment);
		ContentValues cnv = new ContentValues();

		// Sets version, locale and locking on the writable database before deleting the row.
		this.dbHelper.getWritableDatabase().setVersion(DatabaseHelper.DB_VERSION);
		this.dbHelper.getWritableDatabase().setLocale(Locale.getDefault());
		this.dbHelper.getWritableDatabase().setLockingEnabled(true);

		// Removes only the single row with this _id. Callers must remove or redraw its button
		// themselves.
		String where = "_id = ?";
		String[] column_values = { "" + appttD };

		dbHelper.getWritableDatabase().delete(table_name, where,
				column_values);
		// update reminder service
		ReminderService.sendCommand(this.getApplicationContext(), "ST", "");

	}

	// Get the phone number of the customer of this appointment
	private String getUserPhone(long apptId) {
		// Two-step lookup: the appointment row gives the user id, and that user's row gives the
		// phone column. It returns null when the user row or its phone value is absent.
		String tNo = null;
		String apptTbl_name = this.getApplicationContext().getResources()
				.getString(R.string.db_tbl_appointment);
		String UserTbl_name = this.getApplicationContext().getResources()
				.getString(R.string.db_tbl_user);
		String where = "_id = ?";
		String[] column_values = { apptId + "" };
		ContentValues cnv = new ContentValues();
		String[] user_id_column = { this.getApplicationContext().getResources()
				.getString(R.string.tc_appointment_user_id) };
		Cursor c = this.dbHelper.getReadableDatabase().query(apptTbl_name,
				user_id_column, where, column_values, null, null, null, null);
		Long userId = null;
		if (c != null && c.moveToFirst()) {
			userId = c.getLong(c.getColumnIndex(this.getApplicationContext()
					.getResources().getString(
							R.string.tc_appointment_user_id)));
		}
		if (c != null) {
			c.close();
		}
		String[] phone_no_column = { this.getApplicationContext()
				.getResources().getString(R.string.tc_user_tel_no) };
		// Reuses the same "_id = ?" filter and argument array for the user table, swapping in the
		// user id read above.
		column_values[0] = userId + "";
		Cursor c1 = this.dbHelper.getReadableDatabase().query(UserTbl_name,
				phone_no_column, where, column_values, null, null, null, null);
		if (c1 != null && c1.moveToFirst()) {
			tNo = c1.getString(c1.getColumnIndex(this
					.getApplicationContext().getResources()
					.getString(R.string.tc_user_tel_no)));
		}
		if (c1 != null) {
			c1.close();
		}

		return tNo;
	}

	// Number of days to keep old appointments; -1 keeps them always
	private int getKeepDays() {
		// Maps the keep-days text to a day count. Any value not listed returns 0. onDestroy passes
		// the result to AppointmentWriter.deleteOlderThan.
		int retDays = 0;
		String keepD = settings.getAsString(this.getApplicationContext()
				.getResources()
				.getString(R.string.app_cfg_param_keep_days));
		if (keepD.equals("DAY")) {
			retDays = 1;
		} else if (keepD.equals("WEEK")) {
			retDays = 7;
		} else if (keepD.equals("MONTH")) {
			// rough estimate of MONTH day count
			retDays = 31;
		} else if (keepD.equals("YEAR")) {
			retDays = 365;
		} else if (keepD.equals("ALWAYS")) {
			retDays = -1;
		}
		return retDays;
	}

	// Load day-view days number; stores the default of 7 if missing
	private int loadViewDays() {
		// When the key is absent it inserts a config row holding 7 and returns 7, but settings is
		// not reloaded. The map therefore still lacks the key until the next SettingsStore.load.
		int ret = 7;
		if (settings.containsKey(getResources().getString(
				R.string.app_cfg_param_view_days))) {
			ret = settings.getAsInteger(getResources().getString(
					R.string.app_cfg_param_view_days));
		} else {
			String prmName = this.getResources().getString(
					R.string.db_tbl_config);
			ContentValues cnv = new ContentValues();
			cnv.clear();
			cnv.put(this.getResources().getString(
					R.string.tc_cfg_param_name),
					this.getResources().getString(
							R.string.app_cfg_param_view_days));
			cnv.put(this.getResources().getString(
					R.string.tc_cfg_param_value), "" + 7);
			// insertOrThrow raises an exception instead of returning -1 if the insert fails.
			dbHelper.getWritableDatabase().insertOrThrow(prmName, null, cnv);
		}
		return ret;
	}

	/**
	 * Sets the footer height to a quarter of the screen height in pixels, for example 1920 px
	 * gives 480 px. It then redraws the footer and makes it visible.
	 */
	final void showFooter() {
		ViewGroup.LayoutParams layoutParams = ((LinearLayout) findViewById(R.id.listview_footerA))
				.getLayoutParams();
		layoutParams.height = this.getResources().getDisplayMetrics().heightPixels / 4;
		((LinearLayout) findViewById(R.id.listview_footerA))
				.setLayoutParams(layoutParams);
		((LinearLayout) findViewById(R.id.listview_footerA)).invalidate();
		((LinearLayout) findViewById(R.id.listview_footerA))
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Only stores the date. Callers must call updateDateButton or HourScheduler.showDay themselves
	 * to show it.
	 */
	void setSelectedDate(int year, int month, int day) {
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
	}

	/**
	 * Load footer view with Appointment details.
	 */
	public void showFooterDetails(View v, boolean scrolling) {
		// The view must be an AppointmentButton. The footer is filled from the appointment row,
		// its user row and its servant row.
		AppointmentButton b = (AppointmentButton) v;
		ContentValues apptCnV = AppointmentTable.loadAppointmentValues(b
				.getAppointmentId(), activity, dbHelper);
		// A missing appointment or user row returns early and leaves the footer exactly as it was.
		if (apptCnV == null) {
			return;
		}
		ContentValues userCnV = AppointmentUserLookup.getUserValues(apptCnV
				.getAsLong(activity.getString(R.string.tc_appointment_user_id)),
				activity, dbHelper);
		if (userCnV == null) {
			return;
		}
		// The customer line reads "surname name / phone" and the duration is formatted by
		// TimeFormatter.
		String dur = TimeFormatter.formatDuration(activity, apptCnV
				.getAsInteger(activity
						.getString(R.string.tc_appointment_duration)));
		((TextView) findViewById(R.id.fotter_cu_name))
				.setText(userCnV.getAsString(activity
						.getString(R.string.tc_user_surname))
						+ " "
						+ userCnV.getAsString(activity
								.getString(R.string.tc_user_name))
						+ " / "
						+ userCnV.getAsString(activity
								.getString(R.string.tc_user_tel_no)));
		((TextView) findViewById(R.id.fotter_text))
				.setText(apptCnV.getAsString(activity
						.getString(R.string.tc_appointment_note))); // appointmentNote
		((TextView) findViewById(R.id.fotter_text2))
				.setText(apptCnV.getAsString(activity
						.getString(R.string.tc_rsv_progress_note))); // progressState
		// The footer button background is chosen from the servant's const id.
		ContentValues vals = this.getServantValues(b.getServantId());
		int resId = GroupRepository
				.getServantBackground(
						activity,
						vals.getAsInteger(getApplicationContext()
								.getResources()
								.getString(R.string.tc_servant_const_id)));
		((LinearLayout) findViewById(R.id.fotter_btn))
				.setBackgroundResource(resId);

		// While scrolling, "--:--" is shown instead of the appointment's time.
		if (!scrolling) {
			((TextView) findViewById(R.id.fotter_hour_tv)).setText(TimeFormatter
					.formatTimeOfDay(getApplicationContext(), b.getHour(), b.getMinute()));
		} else {
			((TextView) findViewById(R.id.fotter_hour_tv)).setText("--:--");
		}
		((TextView) findViewById(R.id.fotter_dur_tv)).setText(dur);

		// services list
		String csvSLst = apptCnV
				.getAsString(activity.getString(R.string.tc_rsv_srvcs));
		// The services column is a comma-separated list turned into readable text.
		String srvcLstStr = AppointmentTable.buildServiceSummary(csvSLst, activity,
				dbHelper);
		// The services line is shown only when both the raw list and the built summary are
		// non-empty; otherwise it is removed from the layout with GONE.
		if (!apptCnV.getAsString(activity.getString(R.string.tc_rsv_srvcs))
				.isEmpty() && !srvcLstStr.isEmpty()) {
			((TextView) findViewById(R.id.fotter_srvcs_tv)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.fotter_srvcs_tv)).setText(srvcLstStr);
		} else {
			((TextView) findViewById(R.id.fotter_srvcs_tv)).setVisibility(View.GONE);
		}
		// Shown last, so the footer appears with all its fields already set.
		this.showFooter();

	}

	/**
	 * Marks the given hour button as the only selected one.
	 */
	public boolean selectHour(View v) {

		// Resets every child of the hours layout to the normal hour style and clears its selected
		// flag, then marks only v. This keeps at most one HourButton selected, which the
		// move-to-hour action and showFreePlacePopup rely on when they scan for it.
		LinearLayout pgLayout = (LinearLayout) findViewById(R.id.hours);
		for (int i = 0; i < pgLayout.getChildCount(); i++) {
			if (pgLayout.getChildAt(0) instanceof Button) {
				HourButton hBtn = (HourButton) pgLayout.getChildAt(i);
				// clear prev. selected drawable
				hBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
				hBtn.setBackgroundResource(R.drawable.day_hour_selector);
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
					hBtn.setTextAppearance(this, R.style.day_list_hour);
				} else {
					hBtn.setTextAppearance(R.style.day_list_hour);
				}
				hBtn.selected = false;

				hBtn.invalidate();
			}
		}
		// v must be an HourButton, and it gets the selected drawable, the selected text style and
		// the selected flag.
		HourButton btn = (HourButton) v;
		btn.setBackgroundResource(R.drawable.day_selected_hour_selector);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			btn.setTextAppearance(this, R.style.day_list_selected_hour);
		} else {
			btn.setTextAppearance(R.style.day_list_selected_hour);
		}
		btn.selected = true;
		btn.invalidate();
		// Hiding the footer keeps old appointment details from staying visible beside a new hour
		// selection.
		this.hideFooter();
		return true;
	}

	public boolean onAppointmentMenuClick(View v) {
		// The date from DayViewBuilder is the target day for moves and copies. The same Calendar
		// object is later overwritten with the appointment's date when a message is built.
		Calendar c = DayViewBuilder.getSelectedDay(activity);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		switch (v.getId()) {

		case R.id.hour_item_menu_edit:
		case R.id.cache_item_menu_edit:
			Intent addApptIntent = new Intent(this,
					gmin.app.reservations.hourly.free.AddAppointmentActivity.class);
			// The appointment id is passed as a Long extra, and the result comes back under
			// ADD_APPOINTMENT_ACTIVITY_ID in onActivityResult, which redraws on RESULT_OK.
			addApptIntent.putExtra("appointment_db_id", new Long(
					((AppointmentButton) selectedView).getAppointmentId()));
			this.startActivityForResult(addApptIntent, this.getResources()
					.getInteger(R.integer.ADD_APPOINTMENT_ACTIVITY_ID));
			break;

		case R.id.cache_item_menu_move2hr:
		case R.id.cache_item_menu_copy2hr:
			AppointmentButton appBtn = (AppointmentButton) selectedView;
			LinearLayout lView = (LinearLayout) findViewById(R.id.cache_layout);
			LinearLayout pgLayout = (LinearLayout) findViewById(R.id.hours);
			boolean hSel = false;
			HourButton hB = null;
			// Scans for the HourButton marked by selectHour. hSel stays false when none is marked,
			// so hB is not used in that case.
			for (int i = 0; i < pgLayout.getChildCount(); i++) {
				if (pgLayout.getChildAt(0) instanceof HourButton) {
					hB = (HourButton) pgLayout.getChildAt(i);
					if (hB.selected) {
						hSel = true;
						break;
					}
				}
			}

			if (hSel == true) {
				// The conflict check receives the user, servant and this appointment's own id. On
				// conflict the method returns false and nothing changes.
				if (v.getId() == R.id.cache_item_menu_move2hr) {
					// check appointment conflict
					if (AppointmentWriter.checkConflict(
							this.getApplicationContext(), dbHelper, year,
							month, day, hB.hour, hB.minute,
							appBtn.getUserId(), appBtn.getServantId(), appBtn.getAppointmentId()
							, this.settings)) {
						return false;
					}
					// A move rewrites the existing row to the OK state at the selected hour,
					// removes its button from the cache strip, then reports status code 1.
					AppointmentWriter.updateAppointment(this.getApplicationContext(),
							dbHelper, appBtn.getAppointmentId(),
							this.getResources().getInteger(
									R.integer.APPOINTMENT_STATE_OK), year,
							month, day, hB.hour, hB.minute);

					lView.removeView(appBtn);

					AppointmentStatusUpdater.updateStatus(
							appBtn.getAppointmentId(), 1, this.activity,
							this.dbHelper, this.settingsStore);

				} else {
					// COPY
					ContentValues cv = AppointmentTable.loadAppointmentValues(appBtn
							.getAppointmentId(), activity, dbHelper);

					cv.remove(this
							.getApplicationContext()
							.getResources()
							.getString(R.string.tc_appointment_year));
					cv.remove(this
							.getApplicationContext()
							.getResources()
							.getString(R.string.tc_appointment_month));
					cv.remove(this
							.getApplicationContext()
							.getResources()
							.getString(R.string.tc_appointment_day));
					cv.remove(this
							.getApplicationContext()
							.getResources()
							.getString(R.string.tc_appointment_hour));
					cv.remove(this
							.getApplicationContext()
							.getResources()
							.getString(R.string.tc_appointment_minute));
					cv.remove(this
							.getApplicationContext()
							.getResources()
							.getString(R.string.tc_appointment_state));
					cv.put(this.getApplicationContext().getResources()
							.getString(R.string.tc_appointment_year), year);
					cv.put(this.getApplicationContext().getResources()
							.getString(R.string.tc_appointment_month), month);
					cv.put(this.getApplicationContext().getResources()
							.getString(R.string.tc_appointment_day), day);
					cv.put(this.getApplicationContext().getResources()
							.getString(R.string.tc_appointment_hour), hB.hour);
					cv.put(this.getApplicationContext().getResources()
							.getString(R.string.tc_appointment_minute),
							hB.minute);
					cv.put(this.getApplicationContext().getResources()
							.getString(R.string.tc_appointment_state),
							this.getApplicationContext().getResources()
									.getInteger(R.integer.APPOINTMENT_STATE_OK));

					long aDbId = AppointmentWriter.saveAppointment(this.getApplicationContext(),
							this.dbHelper, cv);
					// The status report uses the id of the newly saved row, not the cached source.
					AppointmentStatusUpdater.updateStatus(aDbId, 1,
							this.activity, this.dbHelper, this.settingsStore);

				}
				// Redraws from the selected-date fields rather than from c, so the grid shows the
				// day the user is viewing.
				HourScheduler.showDay(activity, dbHelper, settingsStore,
						this.handler, selectedYear, selectedMonth, selectedDay,
						viewDays);

			} else {
				// no hour selected
				Toast toast = Toast.makeText(this.getApplicationContext(),
						this.getResources().getString(
								R.string.alert_none_hour_selected),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}
			break;

		case R.id.cache_item_menu_send_email:
		case R.id.hour_item_menu_send_email:
			AppointmentButton aBtn = (AppointmentButton) selectedView;
			ContentValues apptCnV = AppointmentTable.loadAppointmentValues(aBtn
					.getAppointmentId(), activity, dbHelper);
			if (apptCnV == null)
				break;
			ContentValues userCnV = AppointmentUserLookup.getUserValues(apptCnV
					.getAsLong(activity
							.getString(R.string.tc_appointment_user_id)),
					activity, dbHelper);
			if (userCnV == null)
				break;
			// The address is trimmed and must be at least 4 characters long, or no mail is
			// composed.
			String eAddr = userCnV.getAsString(
					activity.getString(R.string.tc_user_email)).trim();
			if (eAddr.length() >= 4) {
				// compose message text
				String msg = this.settingsStore
						.getValue(activity
								.getString(R.string.appCfg_msgExtTemplate));
				ContentValues aCnVx = AppointmentTable
						.loadAppointmentValues(aBtn.getAppointmentId(),
								activity, dbHelper);
				// Only the hour-item variant fills the date and duration placeholders, using the
				// stored day with the button's hour and minute. A cached appointment leaves those
				// placeholders in the text.
				if (v.getId() == R.id.hour_item_menu_send_email) {
					c.set(aCnVx.getAsInteger(activity.getString(R.string.tc_appointment_year)), aCnVx.getAsInteger(activity.getString(R.string.tc_appointment_month)), aCnVx.getAsInteger(activity.getString(R.string.tc_appointment_day)));
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.HOUR_OF_DAY, aBtn.getHour());
					c.set(Calendar.MINUTE, aBtn.getMinute());

					msg = msg
							.replace(
									this.getApplicationContext().getString(
											R.string.smsPattern_date),
									TimeFormatter.formatFullDateTime(
											getApplicationContext(), c))
							.replace(
									this.getApplicationContext()
											.getString(R.string.smsPattern_duration),
									TimeFormatter.formatDuration(
											this.getApplicationContext(),
											aCnVx.getAsInteger(activity
													.getString(R.string.tc_appointment_duration))));
				}
				// Customer name is fetched with index 0 for the first-name pattern and index 1 for
				// the name pattern. The signature comes from the SMS signature setting.
				msg = msg.replace(activity
						.getString(R.string.smsPattern_fname), AppointmentTable
						.getCustomerName(activity, dbHelper, aBtn
								.getAppointmentId(), 0));
				msg = msg.replace(
						activity.getString(R.string.smsPattern_name),
						AppointmentTable.getCustomerName(activity, dbHelper, aBtn
								.getAppointmentId(), 1));
				msg = msg
						.replace(
								activity.getString(R.string.smsPattern_signature),
								this.settingsStore
										.getValue(activity
												.getString(R.string.app_cfg_param_sms_sign)));
				// ACTION_SEND with type message/rfc822 opens a chooser titled with text_email. The
				// recipient list holds the single trimmed address.
				Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { eAddr });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, " ... ? ");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
				emailIntent.setType("message/rfc822");
				this.startActivity(Intent.createChooser(emailIntent, this
						.getResources().getString(R.string.text_email)));
			}
			break;

		case R.id.cache_item_menu_send_sms:
		case R.id.hour_item_menu_send_sms:
			AppointmentButton dlgB = (AppointmentButton) selectedView;
			String phone = this.getUserPhone(dlgB.getAppointmentId());
			// Same template filling as the e-mail case. The phone must be stored and have at least 4
			// characters after trimming.
			if (phone != null && phone.trim().length() >= 4) {
				// compose sms text
				String min = "";
				if (dlgB.getMinute() < 10) {
					min += "" + "0";
				}
				min += dlgB.getMinute();
				String msg = this.settingsStore
						.getValue(activity
								.getString(R.string.appCfg_msgExtTemplate));
				ContentValues aCnVx = AppointmentTable
						.loadAppointmentValues(dlgB.getAppointmentId(),
								activity, dbHelper);
				// As in the e-mail case, only the hour-item variant fills the date and duration,
				// taking the day from the row and the time from the button.
				if (v.getId() == R.id.hour_item_menu_send_sms) {
					c.set(aCnVx.getAsInteger(activity.getString(R.string.tc_appointment_year)), aCnVx.getAsInteger(activity.getString(R.string.tc_appointment_month)), aCnVx.getAsInteger(activity.getString(R.string.tc_appointment_day)));
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.HOUR_OF_DAY, dlgB.getHour());
					c.set(Calendar.MINUTE, dlgB.getMinute());

					msg = msg
							.replace(
									this.getApplicationContext()
											.getString(R.string.smsPattern_date),
									TimeFormatter.formatFullDateTime(
											this.getApplicationContext(), c))
							.replace(
									this.getApplicationContext()
											.getString(R.string.smsPattern_duration),
									TimeFormatter.formatDuration(
											this.getApplicationContext(),
											aCnVx.getAsInteger(activity
													.getString(R.string.tc_appointment_duration))));
				}
				msg = msg.replace(
						activity.getString(R.string.smsPattern_fname),
						AppointmentTable.getCustomerName(activity, dbHelper,
								dlgB.getAppointmentId(), 0));
				msg = msg.replace(
						activity.getString(R.string.smsPattern_name),
						AppointmentTable.getCustomerName(activity, dbHelper,
								dlgB.getAppointmentId(), 1));
				msg = msg
						.replace(
								activity.getString(R.string.smsPattern_signature),
								this.settingsStore
										.getValue(activity
												.getString(R.string.app_cfg_param_sms_sign)));

				// send sms
				GsmChecker.sendText(activity, phone, msg);

			}
			break;

		case R.id.cache_item_menu_call:
		case R.id.hour_item_menu_call:
			// Dial
			dlgB = (AppointmentButton) selectedView;
			phone = this.getUserPhone(dlgB.getAppointmentId());
			if (phone != null && phone.trim().length() >= 4) {
				PhoneFeature.dial(CsAppMl21Activity.this, phone);
			}
			break;

		case R.id.cache_item_menu_delete:
			if (selectedView instanceof AppointmentButton) {
				// ask for delete confirmation
				Button dBtn = (Button) findViewById(R.id.date_buttonH);
				// Only opens a confirmation anchored on the date button. The delete itself runs in
				// cacheDeleteCallback if the user confirms.
				DeleteConfirmer.confirm(dBtn, "?", cacheDeleteCallback, false);
			}
			break;

		case R.id.hour_item_menu_move2cache:
			AppointmentButton aBtn1 = (AppointmentButton) selectedView;
			// The parent of an hour-item appointment button is expected to be a RelativeLayout,
			// and the button is removed from it directly.
			RelativeLayout pgLayout1 = (RelativeLayout) selectedView
					.getParent();
			if (selectedView instanceof Button) {
				AppointmentButton dBtn = (AppointmentButton) selectedView;
				// Reports status code 2, then sets the state to in-cache with -1 for all five date
				// and time fields. The row therefore keeps no slot while cached.
				AppointmentStatusUpdater.updateStatus(dBtn.getAppointmentId(),
						2, this.activity, this.dbHelper, this.settingsStore);

				AppointmentWriter.updateAppointment(this.getApplicationContext(),
						dbHelper, dBtn.getAppointmentId(),
						this.getResources().getInteger(
								R.integer.APPOINTMENT_STATE_IN_CACHE), -1, -1,
						-1, -1, -1);

				pgLayout1.removeView(dBtn);

				// Rebuilds the strip so the moved appointment appears there, then redraws the day
				// grid.
				this.refreshCache(activity);

				HourScheduler.showDay(activity, dbHelper, settingsStore,
						this.handler, selectedYear, selectedMonth, selectedDay,
						viewDays);
			}
			break;

		case R.id.hour_item_menu_copy2cache:
			if (selectedView instanceof AppointmentButton) {
				AppointmentButton srcBtn = (AppointmentButton) selectedView;
				// Saves a duplicate row with the in-cache state but the original date and time
				// values. The hour slot keeps its appointment, so only the strip needs rebuilding.
				ContentValues cv = AppointmentTable.loadAppointmentValues(srcBtn
						.getAppointmentId(), activity, dbHelper);
				cv.remove(this
						.getApplicationContext()
						.getResources()
						.getString(R.string.tc_appointment_state));
				cv.put(this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_state), this
						.getApplicationContext()
						.getResources()
						.getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE));
				AppointmentWriter.saveAppointment(this.getApplicationContext(),
						this.dbHelper, cv);
				this.refreshCache(activity);
			}
			break;

		case R.id.hour_item_menu_delete:
			if (selectedView instanceof AppointmentButton) {
				// ask for delete confirmation
				Button dBtn = (Button) findViewById(R.id.date_buttonH);
				// Confirmation goes through hourDeleteCallback, the hour-item counterpart of the
				// cache delete above.
				DeleteConfirmer.confirm(dBtn, "?", hourDeleteCallback, false);
			}
			break;

		default:
			break;
		}
		// Returns true for every action except a move blocked by a conflict.
		return true;
	}

	/**
	 * Resets the name, notes and time fields to placeholders and hides the footer. Duration and
	 * services are left unchanged because showFooterDetails always sets them again.
	 */
	void hideFooter() {
		((TextView) findViewById(R.id.fotter_cu_name)).setText(" ... ");
		((TextView) findViewById(R.id.fotter_text)).setText("  ...  "); // appointmentNote
		((TextView) findViewById(R.id.fotter_text2)).setText("  ...  "); // progressState
		((TextView) findViewById(R.id.fotter_hour_tv)).setText(" --:-- ");

		((LinearLayout) findViewById(R.id.listview_footerA))
				.setVisibility(View.GONE);

	}

	/**
	 * Moves the shown date backwards or forwards.
	 */
	public boolean onDateArrowClick(View arr) {
		// Restores the app name as title and hides the footer before the date changes.
		setTitle(getApplicationContext().getResources().getString(
				R.string.app_name));
		this.hideFooter();
		int offs;
		String wDay = "";
		if (arr.getId() == R.id.date_arr_left) {
			offs = -1;
		} else {
			offs = +1;
		}
		// Starts from today's calendar with the selected year, month and day, so the time of day
		// is the current one.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, selectedYear);
		c.set(Calendar.MONTH, selectedMonth);
		c.set(Calendar.DAY_OF_MONTH, selectedDay);

		String showDays = settings.getAsString(this.getApplicationContext()
				.getResources().getString(R.string.app_cfg_param_show_days));

		// When fewer than 7 days are configured, it steps one day at a time in the arrow's
		// direction until the weekday's digit ("1" Monday to "7" Sunday) appears in the show-days
		// setting. For example, with "12345" and Friday, forward goes Saturday, Sunday, Monday and
		// stops after 3 steps.
		if (this.viewDays < 7) {
			// step to the next day that is configured to be shown
			String sDay = "";
			int wd = Calendar.MONDAY;
			int cnt = 0;
			while (true) {
				c.add(Calendar.DAY_OF_MONTH, offs);

				wd = c.get(Calendar.DAY_OF_WEEK);

				switch (wd) {
				case Calendar.MONDAY:
					sDay = "1";
					break;
				case Calendar.TUESDAY:
					sDay = "2";
					break;
				case Calendar.WEDNESDAY:
					sDay = "3";
					break;
				case Calendar.THURSDAY:
					sDay = "4";
					break;

				case Calendar.FRIDAY:
					sDay = "5";
					break;
				case Calendar.SATURDAY:
					sDay = "6";
					break;
				case Calendar.SUNDAY:
					sDay = "7";
					break;
				}
				if (showDays.contains(sDay)) {
					break;
				}
				cnt++;
				// The counter stops the walk after 9 steps, so a show-days value with no weekday
				// digit moves the date 9 days instead of looping forever.
				if (cnt > 8) {
					break;
				}
			}
		} else {
			// With 7 or more days, one arrow click jumps by the whole count, for example 7 days
			// for a week.
			c.add(Calendar.DAY_OF_MONTH, offs * this.viewDays);
		}

		// A result outside 1971 to 2100 returns false and leaves the selected date and view
		// unchanged.
		if (!(c.get(Calendar.YEAR) >= 1971 && c.get(Calendar.YEAR) <= 2100)) {

			return false;
		} else {
			selectedYear = c.get(Calendar.YEAR);
			selectedMonth = c.get(Calendar.MONTH);
			selectedDay = c.get(Calendar.DAY_OF_MONTH);
			switch (c.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				wDay = this.getApplicationContext().getResources()
						.getString(R.string.text_weekday_Sun);
				break;
			case Calendar.MONDAY:
				wDay = this.getApplicationContext().getResources()
						.getString(R.string.text_weekday_Mon);
				break;
			case Calendar.TUESDAY:
				wDay = this.getApplicationContext().getResources()
						.getString(R.string.text_weekday_Tue);
				break;
			case Calendar.WEDNESDAY:
				wDay = this.getApplicationContext().getResources()
						.getString(R.string.text_weekday_Wed);
				break;
			case Calendar.THURSDAY:
				wDay = this.getApplicationContext().getResources()
						.getString(R.string.text_weekday_Thu);
				break;
			case Calendar.FRIDAY:
				wDay = this.getApplicationContext().getResources()
						.getString(R.string.text_weekday_Fri);
				break;
			case Calendar.SATURDAY:
				wDay = this.getApplicationContext().getResources()
						.getString(R.string.text_weekday_Sat);
				break;
			}

			// The date button is updated before the grid is redrawn for the new date.
			updateDateButton();
			HourScheduler.showDay(activity, dbHelper, settingsStore,
					this.handler, selectedYear, selectedMonth, selectedDay,
					viewDays);
		}

		return true;
	}

	void updateDateButton() {
		// Builds the button text as the weekday abbreviation, then the day without padding, the
		// abbreviated month and the four-digit year, all in the default locale.
		Button btn = (Button) findViewById(R.id.date_buttonH);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, selectedYear);
		c.set(Calendar.MONTH, selectedMonth);
		c.set(Calendar.DAY_OF_MONTH, selectedDay);
		c.set(Calendar.HOUR_OF_DAY, 1);

		// two-letter weekday abbreviation, first letter upper case
		String wkday1 = String.format(Locale.getDefault(), "%ta", c, c)
				.substring(0, 1).toUpperCase();
		String wkday2 = "";
		// Guards against a one-letter weekday name, in which case only the upper-case first letter
		// is shown. A name like "Mon" becomes "Mo".
		if (String.format(Locale.getDefault(), "%ta", c, c).length() > 1) {
			wkday2 = String.format(Locale.getDefault(), "%ta", c, c)
					.substring(1, 2).toLowerCase();
		}

		btn.setText(wkday1
				+ wkday2
				+ ", "
				+ String.format(Locale.getDefault(), "%te-%tb-%tY", c, c, c));

	}

	public boolean onHourMenuClick(View v) {
		// The date comes from DayViewBuilder's selected day. The hour and minute come from
		// selectedView, which showHourPopup or showFreePlacePopup must have set to an HourButton.
		Calendar c = DayViewBuilder.getSelectedDay(activity);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		HourButton hourBtn = (HourButton) selectedView;

		switch (v.getId()) {
		case R.id.hour_menu_delete:
			// Removes every appointment at this date and minute, then redraws the day.
			this.deleteAppointmentAt(year, month, day, hourBtn.hour,
					hourBtn.minute);
			HourScheduler.showDay(activity, dbHelper, settingsStore,
					this.handler, selectedYear, selectedMonth, selectedDay,
					viewDays);
			break;

		case R.id.hour_menu_add:
			// add new appointment
			Intent addApptIntent = new Intent(this,
					gmin.app.reservations.hourly.free.AddAppointmentActivity.class);
			// Passes the slot as separate extras, with month zero-based. The result returns under
			// ADD_APPOINTMENT_ACTIVITY_ID.
			addApptIntent.putExtra("year", year);
			addApptIntent.putExtra("month", month);
			addApptIntent.putExtra("day", day);
			addApptIntent.putExtra("hour", hourBtn.hour);
			addApptIntent.putExtra("minute", hourBtn.minute);
			this.startActivityForResult(addApptIntent, this.getResources()
					.getInteger(R.integer.ADD_APPOINTMENT_ACTIVITY_ID));
			break;
		// Three dialog buttons share this path. Only hour_menu_put_from_cache moves the item; the
		// other two copy it.
		case R.id.hour_item_menu_copy_from_cache:
		case R.id.hour_menu_put_from_cache:
		case R.id.hour_menu_copyFromCache:
			LinearLayout lView = (LinearLayout) findViewById(R.id.cache_layout);
			// Nothing happens when the cache strip is empty.
			if (lView.getChildCount() == 0) {
				return true; // empty cache
			}
			// the cache item shown in yellow is the chosen one, else the first
			int qpos = 0;
			// Takes the first cache button whose default text colour is yellow, or the first
			// button when none is. For example, with yellow text only on the third button, qpos
			// becomes 2.
			for (int i = 0; i < lView.getChildCount(); i++) {
				if (((AppointmentButton) lView.getChildAt(i)).getTextColors()
						.getDefaultColor() == Color.YELLOW) {
					qpos = i;
					break;
				}
			}
			AppointmentButton appBtn = (AppointmentButton) lView
					.getChildAt(qpos);
			// check appointment conflict
			if (AppointmentWriter.checkConflict(this.getApplicationContext(),
					dbHelper, year, month + 0, day, hourBtn.hour,
					hourBtn.minute, appBtn.getUserId(), appBtn.getServantId(), appBtn
					.getAppointmentId(), settings)) {
				break;
			}

			if (v.getId() == R.id.hour_menu_put_from_cache) {
				// The put variant rewrites the cached row to the OK state at this slot, removes
				// its button by index and reports status code 1.
				AppointmentWriter.updateAppointment(this.getApplicationContext(),
						dbHelper, appBtn.getAppointmentId(), this
								.getResources().getInteger(
										R.integer.APPOINTMENT_STATE_OK), year,
						month, day, hourBtn.hour, hourBtn.minute);

				lView.removeViewAt(qpos);
				AppointmentStatusUpdater.updateStatus(appBtn.getAppointmentId(), 1,
						this.activity, this.dbHelper, this.settingsStore);

			} else {
				// COPY
				ContentValues cv = AppointmentTable.loadAppointmentValues(appBtn
						.getAppointmentId(), activity, dbHelper);

				cv.remove(this
						.getApplicationContext()
						.getResources()
						.getString(R.string.tc_appointment_year));
				cv.remove(this
						.getApplicationContext()
						.getResources()
						.getString(R.string.tc_appointment_month));
				cv.remove(this
						.getApplicationContext()
						.getResources()
						.getString(R.string.tc_appointment_day));
				cv.remove(this
						.getApplicationContext()
						.getResources()
						.getString(R.string.tc_appointment_hour));
				cv.remove(this
						.getApplicationContext()
						.getResources()
						.getString(R.string.tc_appointment_minute));
				cv.remove(this
						.getApplicationContext()
						.getResources()
						.getString(R.string.tc_appointment_state));
				cv.put(this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_year), year);
				cv.put(this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_month), month);
				cv.put(this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_day), day);
				cv.put(this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_hour), hourBtn.hour);
				cv.put(this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_minute),
						hourBtn.minute);
				cv.put(this.getApplicationContext().getResources()
						.getString(R.string.tc_appointment_state), this
						.getApplicationContext().getResources()
						.getInteger(R.integer.APPOINTMENT_STATE_OK));

				long aDbId = AppointmentWriter.saveAppointment(this.getApplicationContext(),
						this.dbHelper, cv);
				AppointmentStatusUpdater.updateStatus(aDbId, 1, this.activity,
						this.dbHelper, this.settingsStore);

			}
			// Redraws the grid after either variant so the newly filled slot appears.
			HourScheduler.showDay(activity, dbHelper, settingsStore,
					this.handler, selectedYear, selectedMonth, selectedDay,
					viewDays);

			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Any request code outside the listed ones finishes the activity. finish() does not return, so
	 * the checks below still run.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!(requestCode == this.getResources().getInteger(
				R.integer.APP_CONFIG_ACTIVITY_ID)
				|| requestCode == this.getResources().getInteger(
						R.integer.DATE_SELECT_ACTIVITY_ID)
				|| requestCode == this.getResources().getInteger(
						R.integer.ADD_USER_ACTIVITY_ID)
				|| requestCode == this.getResources().getInteger(
						R.integer.EDIT_SERVANT_ACTIVITY_ID)
				|| requestCode == this.getResources().getInteger(
						R.integer.ADD_APPOINTMENT_ACTIVITY_ID)
				|| requestCode == this.getResources().getInteger(
						R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID)
				|| requestCode == this.getResources().getInteger(
						R.integer.SEARCH_GROUP_RESERVATIONS_ACT_ID)
				|| requestCode == this.getResources().getInteger(
						R.integer.MONTH_VIEW_ACTIVITY_ID)
				|| requestCode == this.getResources().getInteger(
						R.integer.APP_CUSTOMERS_ACTIVITY_ID))) {
			finish();
		}

		// A new or edited appointment with RESULT_OK redraws both the grid and the cache strip,
		// because an edit may change either.
		if (requestCode == this.getResources().getInteger(
				R.integer.ADD_APPOINTMENT_ACTIVITY_ID)) {
			// refresh hour view after adding Appt.
			if (resultCode == Activity.RESULT_OK) {
				HourScheduler.showDay(activity, dbHelper, settingsStore,
						this.handler, selectedYear, selectedMonth, selectedDay,
						viewDays);
				this.refreshCache(activity);
			}
		} else if (requestCode == this.getResources().getInteger(
				R.integer.DATE_SELECT_ACTIVITY_ID)) {
			// The picked date is stored from the "Y", "M" and "D" extras with no redraw here.
			if (resultCode == Activity.RESULT_OK) {
				selectedYear = data.getExtras().getInt("Y");
				selectedMonth = data.getExtras().getInt("M");
				selectedDay = data.getExtras().getInt("D");
			}

		} else if (requestCode == this.getResources().getInteger(
				R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID)
				&& resultCode == Activity.RESULT_OK
				|| requestCode == this.getResources().getInteger(
						R.integer.MONTH_VIEW_ACTIVITY_ID)
				&& resultCode == Activity.RESULT_OK) {
			// A "to_year" of 0 or less leaves the view as it is. Otherwise it jumps to the target
			// day and keeps any non-empty "to_time". The extras bundle and "to_time" are expected
			// to be present.
			if (data.getExtras().getInt("to_year") > 0) {
				selectedYear = data.getExtras().getInt("to_year");
				selectedMonth = data.getExtras().getInt("to_month");
				selectedDay = data.getExtras().getInt("to_day");
				HourScheduler.showDay(activity, dbHelper, settingsStore,
						this.handler, selectedYear, selectedMonth, selectedDay,
						viewDays);
				Calendar c = Calendar.getInstance();
				c.set(selectedYear, selectedMonth, selectedDay);
	
				this.searchTime = "";
				if (!data.getExtras().getString("to_time").equals("")) {
					this.searchTime = data.getExtras().getString("to_time");
				}
				this.hideFooter();
			}
		} else if (requestCode == this.getResources().getInteger(
				R.integer.SEARCH_GROUP_RESERVATIONS_ACT_ID)
				&& resultCode == Activity.RESULT_OK) {
			// Group search results are handled the same way as the single search, minus the unused
			// calendar.
			if (data.getExtras().getInt("to_year") > 0) {
				selectedYear = data.getExtras().getInt("to_year");
				selectedMonth = data.getExtras().getInt("to_month");
				selectedDay = data.getExtras().getInt("to_day");
				HourScheduler.showDay(activity, dbHelper, settingsStore,
						this.handler, selectedYear, selectedMonth, selectedDay,
						viewDays);
	
				this.searchTime = "";
				if (!data.getExtras().getString("to_time").equals("")) {
					this.searchTime = data.getExtras().getString("to_time");
				}
				this.hideFooter();
			}
		}

	}

	/**
	 * requestWindowFeature must run before setContentView. After that the ads are started and
	 * today becomes the selected date when none is set yet.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchIntent = this.getIntent();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		this.interstitialAd = new InterstitialAd(this);
		this.adView = (AdView) this.findViewById(R.id.adView);
		this.adLoadTask = new AdLoadTask(this.activity, this.handler,
				(AdView) findViewById(R.id.adView), this.interstitialAd);
		this.adLoadTask.execute();

		this.searchTime = "";
		final Calendar c = Calendar.getInstance();
		if (selectedYear == -1) {
			selectedYear = c.get(Calendar.YEAR);
			selectedMonth = c.get(Calendar.MONTH);
			selectedDay = c.get(Calendar.DAY_OF_MONTH);
		}
		// The database helper and settings store are created here and used by every later step.
		// viewDays is set to 1 until onStart loads the stored count.
		this.dbHelper = new DatabaseHelper(this.getApplicationContext());
		this.settingsStore = new SettingsStore(this.getApplicationContext());
		this.viewDays = 1;
		c.set(selectedYear, selectedMonth, selectedDay);
		// load settings
		this.settings = SettingsStore.load(this.activity
				.getApplicationContext());

		ImageButton arrBtn = (ImageButton) findViewById(R.id.date_arr_left);

		arrBtn.setOnClickListener(new ArrowLeftListener(this));

		arrBtn = (ImageButton) findViewById(R.id.date_arr_right);
		arrBtn.setOnClickListener(new ArrowRightListener(this));

		Button dateBtn = (Button) findViewById(R.id.date_buttonH);

		dateBtn.setOnClickListener(new DateButtonListener(this));

		Button spareBtn = (Button) findViewById(R.id.hour_btns_topSpare);
		spareBtn.setOnClickListener(new TopSpareListener(this));

		LinearLayout footerBtn = (LinearLayout) findViewById(R.id.fotter_btn);
		footerBtn.setOnClickListener(new FooterButtonListener(this));

		// Refreshes the app widget, then starts ReminderService with action "BT" and an int extra
		// "bst" of 0.
		WidgetUpdater.update(activity);

		final Intent rIntent = new Intent(this.getApplicationContext(),
				ReminderService.class);
		rIntent.putExtra("bst", 0);
		rIntent.setAction("BT");
		activity.startService(rIntent);

	}

	/**
	 * Time and date picker dialogs.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// Only ids 2 and 3 build a dialog, and any other id returns null. The time picker uses
		// 12-hour mode, and the date picker opens on the selected date.
		Dialog dialog = null;
		switch (id) {

		case 2:// TIME DIALOG
			dialog = new TimePickerDialog(this, timeSetListener,
					timePickerHour, timePickerMinute, false);
			break;

		case 3:// DATE DIALOG
			dialog = new DatePickerDialog(this, dateSetListener, selectedYear,
					selectedMonth, selectedDay);
			break;
		}

		return dialog;
	}

	/**
	 * Shows the app's own options popup instead of the system menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Sets up the app's own popup anchored on the date button on every call. Returning false
		// keeps Android from showing the empty system menu.
		Button dBtn = (Button) findViewById(R.id.date_buttonH);
		String titlePopup = getBaseContext().getResources().getString(
				R.string.app_options_label_text);
		MenuHelper.setupMenu(dBtn, titlePopup, this.optionsMenuCallback);

		return false;
	}

	/**
	 * The ad view is destroyed first. Old appointments are pruned using the keep-days setting
	 * while the helper is still open, and only then is the helper closed. A keep-days of -1 is
	 * passed through as is.
	 */
	@Override
	protected void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		if (dbHelper != null) {
			AppointmentWriter.deleteOlderThan(this.activity
					.getApplicationContext(), dbHelper, this.getKeepDays());
			this.dbHelper.close();
		}
		super.onDestroy();
	}

	/**
	 * The back key is always consumed and only asks the ad task to show its interstitial. Any
	 * closing of the screen is left to that task. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (this.adLoadTask != null) {
				this.adLoadTask.showInterstitial(this.activity, this.handler);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * Reports every item as handled without doing anything, since options come from the custom
	 * popup.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Pauses the banner before the activity pauses, and onResume resumes it after the activity
	 * resumes.
	 */
	@Override
	protected void onPause() {
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.adView != null) {
			this.adView.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Users are synced first, then settings are reloaded before loadViewDays reads them. Next
		// the footer is hidden, the stored day count is loaded, and the cache strip and grid are
		// rebuilt.
		AppointmentUserLookup.syncUsers(activity, dbHelper);
		if (launchIntent.getStringExtra("start_lang") == null) {
		}

		this.settings = SettingsStore.load(this.activity
				.getApplicationContext());

		this.activity
				.setTitle(this
						.getApplicationContext()
						.getResources()
						.getString(R.string.text_act_title_new_settings));

		LinearLayout footerLView = (LinearLayout) this
				.findViewById(R.id.listview_footerA);
		footerLView.setVisibility(View.GONE);

		this.viewDays = this.loadViewDays();
		this.refreshCache(this.activity);
		HourScheduler.showDay(this.activity, dbHelper, this.settingsStore,
				this.handler, selectedYear, selectedMonth, selectedDay,
				viewDays);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void showAppointmentAdvancedMenuPopup(View v) {
	}

	/**
	 * Popup menu for a cached appointment.
	 */
	public void showAppointmentCacheSimpleMenuPopup(View v) {
		// Records v as selectedView so the cache-item actions in onAppointmentMenuClick know which
		// appointment they act on.
		AppointmentButton dlgB = (AppointmentButton) v;
		selectedView = v;

		Dialog dialog = new Dialog(this, R.style.custom_dialog_style);
		dialog.setContentView(R.layout.cache_item_click_simple_dialog);
		dialog.setTitle("- - - - -");
		TimeFormatter.styleDialogTitle(dialog);

		dialog.setCancelable(true);

		Button mEditB = (Button) dialog
				.findViewById(R.id.cache_item_menu_edit);
		mEditB.setOnClickListener(new CacheEditListener(this, dialog));

		Button mMovB = (Button) dialog
				.findViewById(R.id.cache_item_menu_move2hr);
		mMovB.setOnClickListener(new CacheMoveToHourListener(this, dialog));

		Button mCpyB = (Button) dialog
				.findViewById(R.id.cache_item_menu_copy2hr);
		mCpyB.setOnClickListener(new CacheCopyToHourListener(this, dialog));
		Button mEmlB = (Button) dialog
				.findViewById(R.id.cache_item_menu_send_email);
		mEmlB.setOnClickListener(new CacheEmailListener(this, dialog));

		// SET GSM DIALOGS, OR NOT
		String hasGsmFeat = settings.getAsString(getResources().getString(
				R.string.app_cfg_param_useGsm));
		// The SMS and call buttons get listeners only when the GSM setting trims to "Y"; otherwise
		// both are hidden with GONE.
		if (hasGsmFeat.trim().equals("Y")) {
			Button mSmsB = (Button) dialog
					.findViewById(R.id.cache_item_menu_send_sms);
			mSmsB.setOnClickListener(new CacheSmsListener(this, dialog));

			Button mCallB = (Button) dialog
					.findViewById(R.id.cache_item_menu_call);
			mCallB.setOnClickListener(new CacheCallListener(this, dialog));
		} else {
			Button mSmsB = (Button) dialog
					.findViewById(R.id.cache_item_menu_send_sms);
			mSmsB.setVisibility(View.GONE);
			Button mCallB = (Button) dialog
					.findViewById(R.id.cache_item_menu_call);
			mCallB.setVisibility(View.GONE);
		}
		// DELETE BTN
		Button mDelB = (Button) dialog
				.findViewById(R.id.cache_item_menu_delete);
		mDelB.setOnClickListener(new CacheDeleteListener(this, dialog));

		// CANCEL BUTTON
		ImageButton cBtn = (ImageButton) dialog
				.findViewById(R.id.cache_item_dialog_cancel_btn);
		cBtn.setOnClickListener(new CacheCancelListener(this, dialog));

		dialog.show();
	}

	public void showAppointmentSimpleMenuPopup(View v) {
		// Records v as selectedView, then loads its row. A missing row returns before the dialog
		// is shown.
		AppointmentButton dlgB = (AppointmentButton) v;
		selectedView = v;

		Dialog dialog = new Dialog(this, R.style.custom_dialog_style);
		dialog.setContentView(R.layout.hour_item_click_simple_dialog);

		TimeFormatter.styleDialogTitle(dialog);
		dialog.setCancelable(true);

		ContentValues aDbCV = AppointmentTable.loadAppointmentValues(
				((AppointmentButton) selectedView).getAppointmentId(), activity,
				dbHelper);
		if (aDbCV == null) {
			return;
		}
		Calendar c = Calendar.getInstance();
		// The title uses the stored date and time, so the zero-based month from the row feeds
		// Calendar directly.
		c.set(aDbCV.getAsInteger(activity
				.getString(R.string.tc_appointment_year)), aDbCV
				.getAsInteger(activity.getString(R.string.tc_appointment_month)),
				aDbCV.getAsInteger(activity
						.getString(R.string.tc_appointment_day)), aDbCV
						.getAsInteger(activity
								.getString(R.string.tc_appointment_hour)),
				aDbCV.getAsInteger(activity.getString(R.string.tc_appointment_minute)));
		dialog.setTitle(TimeFormatter.formatFullDateTime(activity, c));

		Button mEditB = (Button) dialog.findViewById(R.id.hour_item_menu_edit);
		mEditB.setOnClickListener(new HourEditListener(this, dialog));

		Button mMovB = (Button) dialog
				.findViewById(R.id.hour_item_menu_move2cache);
		mMovB.setOnClickListener(new HourMoveToCacheListener(this, dialog));

		Button mCpyB = (Button) dialog
				.findViewById(R.id.hour_item_menu_copy2cache);
		mCpyB.setOnClickListener(new HourCopyToCacheListener(this, dialog));
		Button mEmlB = (Button) dialog
				.findViewById(R.id.hour_item_menu_send_email);
		mEmlB.setOnClickListener(new HourEmailListener(this, dialog));

		String hasGsmFeat = settings.getAsString(getResources().getString(
				R.string.app_cfg_param_useGsm));
		// The same "Y" GSM check as the cache popup decides whether SMS and call are offered.
		if (hasGsmFeat.trim().equals("Y")) {
			Button mSmsB = (Button) dialog
					.findViewById(R.id.hour_item_menu_send_sms);
			mSmsB.setOnClickListener(new HourSmsListener(this, dialog));

			Button mCallB = (Button) dialog.findViewById(R.id.hour_item_menu_call);
			mCallB.setOnClickListener(new HourCallListener(this, dialog));
		} else {
			Button mSmsB = (Button) dialog
					.findViewById(R.id.hour_item_menu_send_sms);
			mSmsB.setVisibility(View.GONE);
			Button mCallB = (Button) dialog.findViewById(R.id.hour_item_menu_call);
			mCallB.setVisibility(View.GONE);
		}
		// DELETE BTN
		Button mDelB = (Button) dialog.findViewById(R.id.hour_item_menu_delete);
		mDelB.setOnClickListener(new HourDeleteListener(this, dialog));

		// CANCEL BUTTON
		ImageButton cBtn = (ImageButton) dialog
				.findViewById(R.id.hour_item_dialog_cancel_btn);
		cBtn.setOnClickListener(new HourCancelListener(this, dialog));

		dialog.show();
	}

	/**
	 * Shows the free-place dialog for the selected hour. Allows to add a new
	 * appointment or to put one from the cache.
	 */
	public void showFreePlacePopup(View v) {
		// Finds the HourButton marked selected and stores it in selectedView. Its text goes into
		// the title after the date.
		Calendar c = DayViewBuilder.getSelectedDay(activity);
		String hourStr = "";
		LinearLayout pgLayout = (LinearLayout) findViewById(R.id.hours);
		for (int i = 0; i < pgLayout.getChildCount(); i++) {
			if (pgLayout.getChildAt(i) instanceof Button) {
				HourButton hBtn = (HourButton) pgLayout.getChildAt(i);
				if (hBtn.selected) {
					hourStr = ((Button) pgLayout.getChildAt(i)).getText()
							.toString();
					selectedView = pgLayout.getChildAt(i);
				}
			}
		}
		// An hour text under 4 characters, including the empty string left when no hour is
		// selected, returns without a dialog.
		if (hourStr.length() < 4)
			return;
		// Blocked hours get no dialog.
		if (!(selectedView instanceof HourButton)
				|| ((HourButton) selectedView).blocked) {
			return;
		}

		Dialog dialog = new Dialog(this, R.style.custom_dialog_style);
		dialog.setContentView(R.layout.free_place_click_dialog);
		dialog.setTitle(String.format(Locale.getDefault(), "%te %tb %tY", c, c, c)
				+ "  " + hourStr);

		TimeFormatter.styleDialogTitle(dialog);

		dialog.setCancelable(true);

		Button mAddB = (Button) dialog.findViewById(R.id.hour_menu_add);
		mAddB.setOnClickListener(new FreeAddListener(this, dialog));

		Button mCpyFrB = (Button) dialog
				.findViewById(R.id.hour_menu_put_from_cache);
		mCpyFrB.setOnClickListener(new FreePutFromCacheListener(this, dialog));

		Button mCopyFrB = (Button) dialog
				.findViewById(R.id.hour_item_menu_copy_from_cache);
		mCopyFrB.setOnClickListener(new FreeCopyFromCacheListener(this, dialog));

		ImageButton cBtn = (ImageButton) dialog
				.findViewById(R.id.hour_dialog_cancel_btn);
		cBtn.setOnClickListener(new FreeCancelListener(this, dialog));

		dialog.show();
	}

	/**
	 * Shows the dialog for a clicked hour button.
	 */
	public void showHourPopup(View v) {
		// Non-hour views and blocked hours return before any dialog is built. In this dialog the
		// delete button is hidden.
		selectedView = (Button) v;
		if (!(selectedView instanceof HourButton)
				|| ((HourButton) selectedView).blocked) {
			return;
		}

		Button hrBtn = (Button) v;
		selectedView = v;
		Calendar c = DayViewBuilder.getSelectedDay(activity);

		Dialog dialog = new Dialog(this, R.style.custom_dialog_style);
		dialog.setContentView(R.layout.hour_click_dialog);
		dialog.setTitle(String.format(Locale.getDefault(), "%te %tb %tY", c, c, c)
				+ "  " + hrBtn.getText().toString());

		TimeFormatter.styleDialogTitle(dialog);

		dialog.setCancelable(true);

		Button mAddB = (Button) dialog.findViewById(R.id.hour_menu_add);
		mAddB.setOnClickListener(new HourAddListener(this, dialog));

		Button mCpyFrB = (Button) dialog.findViewById(R.id.hour_menu_put_from_cache);
		mCpyFrB.setOnClickListener(new HourPutFromCacheListener(this, dialog));

		Button mCopyFrB = (Button) dialog.findViewById(R.id.hour_menu_copyFromCache);
		mCopyFrB.setOnClickListener(new HourCopyFromCacheListener(this, dialog));

		Button mDelB = (Button) dialog.findViewById(R.id.hour_menu_delete);
		mDelB.setVisibility(View.GONE);

		ImageButton cBtn = (ImageButton) dialog
				.findViewById(R.id.hour_dialog_cancel_btn);
		cBtn.setOnClickListener(new HourDialogCancelListener(this, dialog));

		dialog.show();
	}

	public void showSmsQueueItemMenuPopup(View v) {
	}

	/**
	 * Always returns true, whatever item is passed in.
	 */
	public boolean onSmsQueueMenuClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.sms_queue_item_menu_delete:
			if (selectedView instanceof Button) {
				Button dBtn = (Button) selectedView;
			}
			break;
		}
		return true;
	}

}
