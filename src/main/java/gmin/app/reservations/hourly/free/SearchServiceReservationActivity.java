/*
 * Lets the user pick a service and a date range, lists that service's appointments in two parallel
 * columns, and returns date extras to the caller. onCreate wires the buttons, creates the database
 * helper and sets a default result. onStart clears both columns, reloads the id-to-name map and
 * selects the stored current service. A search is started from the search button or after a date
 * picker replies in onActivityResult, through a ServiceSearchTask built with uiHandler and
 * selectedServantId. loadAppointments queries the database and posts each built row to uiHandler.
 * fromDate and toDate are static, so every instance shares the same range and keeps it between
 * visits.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.Calendar;
import java.util.Locale;

/**
 * Forma za unos parametara za
 * pretragu termina po uslugama
 * u opsegu datuma,
 * te lista rezultata pretrage
 */
public class SearchServiceReservationActivity extends Activity  {
    //datum (vreme) od
    static Calendar fromDate = null;
    //datum (vreme) do
    static Calendar toDate = null;
    //Handler za azuriranje prikaza
    Handler uiHandler=new Handler();
    //taks u pozadini za pretragu
    ServiceSearchTask searchTask = null;
    //skladiste podataka (postavki) o servisima
    SettingsStore servantStore = null;
    //sqlite baza podataka o aplikaciji
    DatabaseHelper reservationDb = null;
    //korisnicki servis
    ContentValues settings=null;
    //dugme sa nazivom tekuce usluge
    Button servantButton =null;
    //naslovi usluga i identifikatori (long)
    private IdNameMap servantNames= new IdNameMap();
    //identifikator na cekanju (-1 = nema)
    long pendingId=-1;
    //identifikator opcije na "Option" meniju
    static int pendingOptionId = -1;
    //interno kodiranje izabrane usluge (integer)
    private int servantConstId;

    //identifikator izabrane usluge
    long selectedServantId = -1;
    //referenca na aktivnost
    Activity activity = this;

    //reklama
    private AdView mAdView;

    /**
     * Postaviti boju pozadine
     * sa obzirom na interno kodiranje usluge
     * @param servantId -identifikator korisnicke usluge
     * @param constId -interno kodiranje
     * @param title -naslov korisnicke usluge
     */
    final void showSelectedServant(long servantId, int constId, String title) {
        //boja pozadine sa obzirom na interno kodiranje
        servantButton.setBackgroundResource(GroupRepository.getServantBackground(getApplicationContext(), constId));
        servantButton.setTextColor(Color.WHITE);
        //naslov korisnicke usluge
        servantButton.setText(title);
        // selectedServantId is what the next search uses. servantConstId keeps the internal code that
        // chose the colour above, so the two change together.
        selectedServantId = servantId;
        servantConstId = constId;
    }//showSelectedServant

    /**
     * Each callback object is built once per instance and holds a reference to this activity;
     * optionsCallback is the one passed to OptionsMenuHelper in onCreateOptionsMenu.
     */
    Handler.Callback servantChosenCallback = new ServiceLoadCallback(this);

    /**
     * Callback koji se prosledjuje meniju opcija
     */
    final Handler.Callback optionsCallback = new ServiceOptionsCallback(this);

    final Handler.Callback deleteCallback = new OkButtonCallback(this);

    /**
     * Ucitati sve korisnicke servise
     * @return true
     */
    private boolean loadServantNames() {
        // Reads every row of the service table with no filter and no sort order. Each id is stored
        // in servantNames under the label made of the surname, a space, then the name.
        String table = getApplicationContext().getResources().getString(R.string.db_tbl_servant);
        String[] fields = {
                BaseColumns._ID,
                getApplicationContext().getResources().getString(R.string.tc_servant_name),
                getApplicationContext().getResources().getString(R.string.tc_servant_surname),
                getApplicationContext().getResources().getString(R.string.tc_servant_is_default),
                getApplicationContext().getResources().getString(R.string.tc_servant_available),
                getApplicationContext().getResources().getString(R.string.tc_servant_const_id)};

        Cursor c = reservationDb.getReadableDatabase().query(table, fields,
                null, null, null, null, null, null);
        // moveToFirst returns false on an empty result, so no entries are added and the method
        // still returns true.
        if (c != null && c.moveToFirst()) {
            long id = new Long(0);
            do {
                id = c.getLong(c.getColumnIndex(BaseColumns._ID));
                servantNames.put(id,
                        c.getString(c.getColumnIndex(getApplicationContext().getResources()
                                .getString(R.string.tc_servant_surname))) + " "
                                + c.getString(c.getColumnIndex(getApplicationContext().getResources()
                                .getString(R.string.tc_servant_name)))
                );
            } while (c.moveToNext());
        }
        // The cursor is closed whether or not it had rows, including after an empty result.
        if (c != null) {
            c.close();
        }
        return true;
    }//loadServantNames

    /**
     * Prikaz termina izabrane usluge
     * u opsegu vremena od datuma "Od" do datuma "Do"
     */

      public void loadAppointments(long servantId){
          // margine tabele koja ce da sadrzi tekst
          final LinearLayout.LayoutParams lpTxtTable = new LinearLayout.LayoutParams(
                  LayoutParams.WRAP_CONTENT,
                  LayoutParams.MATCH_PARENT);
          lpTxtTable.topMargin = 0;
          lpTxtTable.bottomMargin = 0;
          lpTxtTable.leftMargin = 0;
          lpTxtTable.rightMargin = 0;
          lpTxtTable.gravity = Gravity.CENTER_VERTICAL;

          // Both columns take their row height from appointment_item_btn_minHeight, with
          // formInputLabel_paddingV above and below. The checkbox column has no left margin and a
          // right margin; data rows have a left margin and no right margin.
          final LinearLayout.LayoutParams lpCboxWidth =
                  new LinearLayout.LayoutParams(
                          LayoutParams.WRAP_CONTENT,
                          activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight));
          lpCboxWidth.setMargins(
                  0,
                  activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                  activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                  activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV));
          lpCboxWidth.gravity = Gravity.CENTER_VERTICAL;

          final LinearLayout.LayoutParams dataRowParams = new LinearLayout.LayoutParams(
                  LayoutParams.MATCH_PARENT,
                  activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight));
          dataRowParams.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                  activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
                  0,
                  activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV));

          // The row's checkbox gets a width of 1 pixel inside the data row, which matches the
          // setWidth(1) applied to the checkbox further down.
          final LinearLayout.LayoutParams lpCboxV = new LinearLayout.LayoutParams(
                  1
                  , LayoutParams.WRAP_CONTENT);
          lpCboxV.topMargin = 0;
          lpCboxV.bottomMargin = 0;
          lpCboxV.leftMargin = 0;
          lpCboxV.rightMargin = 0;
          lpCboxV.gravity = Gravity.CENTER_VERTICAL;

          // The colour swatch is 60% as wide and 80% as tall as the row height, truncated to whole
          // pixels. For a 50 px row it is 30 px wide and 40 px tall.
          final LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(
                  (int) (activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) * 0.6f),
                  (int) (activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) * 0.8f)
          );
          swatchParams.gravity = Gravity.CENTER_VERTICAL;
          swatchParams.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV);

            // This is posted before any row, and a Handler runs posted Runnables in the order they
            // were posted, so it runs before the new rows are added to either column.
            uiHandler.post(new ClearServiceRowsRunnable(this));

          /**
           * selektovati sve korisne termine po vremenu
           */
          String table = getApplicationContext().getResources().getString(R.string.db_tbl_appointment);
          String[] fields = {
                  BaseColumns._ID,
                  getResources().getString(R.string.tc_appointment_user_id),
                  getResources().getString(R.string.tc_appointment_year),
                  getResources().getString(R.string.tc_appointment_month),
                  getResources().getString(R.string.tc_appointment_day),
                  getResources().getString(R.string.tc_appointment_hour),
                  getResources().getString(R.string.tc_appointment_minute),
                  getResources().getString(R.string.tc_appointment_servant_id),
                  getResources().getString(R.string.tc_appointment_state),
                  getResources().getString(R.string.tc_appointment_note),
                  getResources().getString(R.string.tc_appointment_duration)
          };
          // Dates are compared as YYYY-MM-DD text built inside SQLite, and the '-0 day' modifier
          // leaves each date unchanged. The month is stored zero-based like Calendar.MONTH, so 1
          // is added. substr('0' || x, -2) pads to two digits, so month 0 becomes 01 and day 5
          // becomes 05. BETWEEN includes both end days. Only the year, month and day of fromDate
          // and toDate go into the text, so their hour and minute never change which rows match.
          String selection = getResources().getString(R.string.tc_appointment_servant_id) + " = ?" +
                  " AND " +
                  getResources().getString(R.string.tc_appointment_state) + " <> ? " +
                  " AND " +
                  "( strftime('%Y-%m-%d', " + getResources().getString(R.string.tc_appointment_year) +
                  "||'-'||substr('0' || (" + getResources().getString(R.string.tc_appointment_month) +
                  "+1), -2) ||'-'||substr('0' || (" + getResources().getString(R.string.tc_appointment_day) + "), -2), " +
                  " '-0 day' ) BETWEEN" +
                  " strftime('%Y-%m-%d', " + fromDate.get(Calendar.YEAR) +
                  "||'-'||substr('0' || (" + fromDate.get(Calendar.MONTH) +
                  "+1), -2) ||'-'||substr('0' || (" + fromDate.get(Calendar.DAY_OF_MONTH) + "), -2), " +
                  " '-0 day' ) AND" +
                  " strftime('%Y-%m-%d', " + toDate.get(Calendar.YEAR) +
                  "||'-'||substr('0' || (" + toDate.get(Calendar.MONTH) +
                  "+1), -2) ||'-'||substr('0' || (" + toDate.get(Calendar.DAY_OF_MONTH) + "), -2), " +
                  " '-0 day' )" +
                  " )";
          // Rows come back in time order by year, month, day, hour and minute. That is also the
          // order in which the rows are posted and shown.
          String sortOrder = activity.getString(R.string.tc_appointment_year) + "," +
                  activity.getString(R.string.tc_appointment_month) + ","
                  + activity.getString(R.string.tc_appointment_day) + ","
                  + activity.getString(R.string.tc_appointment_hour) + ","
                  + activity.getString(R.string.tc_appointment_minute);
          // This bound value and the check further down use the parameter servantId, the id
          // passed in, not the internal colour code in servantConstId. The
          // second value leaves out appointments in the APPOINTMENT_STATE_IN_CACHE state.
          String[] selArgs = {
                  servantId + "",
                  getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE) + ""
          };
          // One Calendar is reused for every row, and it is used only to format that row's date.
          Calendar c = Calendar.getInstance();

          Cursor cur = reservationDb.getReadableDatabase().query(table, fields,
                  selection, selArgs, null, null, sortOrder, null);
          // With no matching rows, nothing is posted after the clearing runnable.
          if (cur != null && cur.moveToFirst()) {
              do {
                  long appointmentId = cur.getLong(cur.getColumnIndex(BaseColumns._ID));

                  int userId = cur.getInt(cur.getColumnIndex(getApplicationContext().getResources()
                          .getString(R.string.tc_appointment_user_id)));

                  int year = cur.getInt(cur.getColumnIndex(getApplicationContext().getResources()
                          .getString(R.string.tc_appointment_year)));

                  int month = cur.getInt(cur.getColumnIndex(getApplicationContext().getResources()
                          .getString(R.string.tc_appointment_month)));

                  int day = cur.getInt(cur.getColumnIndex(getApplicationContext().getResources()
                          .getString(R.string.tc_appointment_day)));

                  int hour = cur.getInt(cur.getColumnIndex(getApplicationContext().getResources()
                          .getString(R.string.tc_appointment_hour)));

                  int minute = cur.getInt(cur.getColumnIndex(getApplicationContext().getResources()
                          .getString(R.string.tc_appointment_minute)));

                  long appointmentServantId = cur.getLong(cur.getColumnIndex(getApplicationContext().getResources()
                          .getString(R.string.tc_appointment_servant_id)));

                  // This repeats the query's servant condition; a row becomes a list entry only if
                  // its stored servant id equals servantId.
                  if (appointmentServantId == servantId) {
                      c.set(year, month, day);
                      // The date is written as the day of month without a leading zero, the
                      // locale's short month name and the four-digit year, joined by hyphens.
                      String date = String.format(Locale.getDefault(), "%te-%tb-%tY", c, c, c);
                      String time = TimeFormatter.formatTimeOfDay(getApplicationContext(), hour, minute);

                      TextView tvDate = new TextView(getApplicationContext());
                      tvDate.setPadding(
                              activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH),
                              0,
                              0, 0);

                      // Below API 23 (M) the setTextAppearance form that takes a Context is used,
                      // and from M on the single-argument form. The same split repeats for each
                      // text view built below.
                      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                          tvDate.setTextAppearance(
                                  this, R.style.appointment_item_ok_style
                          );
                      } else {
                          tvDate.setTextAppearance(
                                  R.style.appointment_item_ok_style
                          );
                      }
                      tvDate.setText(date + "  " + time);
                      tvDate.setTextColor(0xffe0ffff);
                      tvDate.setSingleLine(true);
                      tvDate.setEllipsize(TextUtils.TruncateAt.END);
                      tvDate.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                      /*pronaci korisnika termina*/
                      ContentValues appointmentUser = AppointmentUserLookup.getUserValues(userId, activity, reservationDb);
                      // A row is built only when the user lookup finds a match; an appointment
                      // whose user is not found does not appear in the list.
                      if (appointmentUser != null) {
                          String lastName = appointmentUser.getAsString(activity.getString(R.string.tc_user_surname));
                          // The separating space is added only when there is a surname, so a user
                          // without a surname shows just the name.
                          if (!lastName.isEmpty())
                              lastName += " ";

                          String userName = lastName +
                                  appointmentUser.getAsString(activity.getString(R.string.tc_user_name));

                          TextView tvUserName = new TextView(getApplicationContext());
                          tvUserName.setPadding(
                                  activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH),
                                  0,
                                  0, 0);

                          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                              tvUserName.setTextAppearance(
                                      this, R.style.appointment_item_ok_style
                              );
                          } else {
                              tvUserName.setTextAppearance(
                                      R.style.appointment_item_ok_style
                              );
                          }
                          tvUserName.setText(userName);
                          tvUserName.setTextColor(Color.WHITE);
                          tvUserName.setSingleLine(true);
                          tvUserName.setEllipsize(TextUtils.TruncateAt.END);
                          tvUserName.setGravity(Gravity.CENTER_VERTICAL);

                          /**
                           * Trajanje termina u satima i minutima
                           */
                          int iDuration = cur.getInt(cur.getColumnIndex(activity.getString(R.string.tc_appointment_duration)));
                          // The duration is in minutes and is split into whole hours and the
                          // remaining minutes. Each part is written only when it is non-zero: 90
                          // gives an hour part of 1 and a minute part of 30, 60 gives only the
                          // hour part, and 0 leaves the text empty. %-2s and %-3s left-align the
                          // number and the unit in fields two and three characters wide.
                          String durationText = "";
                          if ((iDuration / 60) > 0)
                              durationText += String.format("%-2s %-3s", iDuration / 60, activity.getString(R.string.text_unit_hours));
                          if ((iDuration % 60) > 0)
                              durationText += " " + String.format("%-2s %-3s", (iDuration % 60), activity.getString(R.string.text_unit_minutes));

                          TextView tvDuration = new TextView(getApplicationContext());
                          tvDuration.setPadding(
                                  activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH),
                                  0,
                                  0, 0);
                          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                              tvDuration.setTextAppearance(
                                      this, R.style.appointment_item_ok_style
                              );
                          } else {
                              tvDuration.setTextAppearance(
                                      R.style.appointment_item_ok_style
                              );
                          }
                          tvDuration.setText(durationText);
                          tvDuration.setTextColor(0xfffcfcaa);
                          tvDuration.setSingleLine(true);
                          tvDuration.setEllipsize(TextUtils.TruncateAt.END);
                          tvDuration.setGravity(Gravity.CENTER_VERTICAL);
                          //prikazati interno (po boji) dodeljeni servant za blok
                          ContentValues appointmentServant = GroupRepository.getServantValues(appointmentServantId, activity, reservationDb);
                          // The swatch uses the colour for the internal code of the appointment's
                          // own service, the same mapping showSelectedServant uses for the button.
                          // If the service row is not found, the appointment is not listed.
                          if (appointmentServant != null) {
                              int servantInternalId = appointmentServant.getAsInteger(activity.getString(R.string.tc_servant_const_id));
                              int colorResource = GroupRepository.getServantBackground(getApplicationContext(), servantInternalId);
                              View colorView = new View(activity);
                              colorView.setClickable(false);
                              colorView.setBackgroundResource(colorResource);

                              // Newlines become spaces so the note fits the single-line view. A
                              // note longer than 100 characters keeps its first 100 characters
                              // plus three dots.
                              String note = cur.getString(cur.getColumnIndex(activity.getString(R.string.tc_appointment_note))).replace("\n", " ");
                              if (note.length() > 100)
                                  note = note.substring(0, 100) + "...";

                              final TextView itemText = new TextView(activity.getApplicationContext());
                              itemText.setPadding(
                                      activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH),
                                      0,
                                      activity.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH),
                                      0);
                              itemText.setGravity(Gravity.CENTER_VERTICAL);

                              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                  itemText.setTextAppearance(activity.getApplicationContext(), R.style.appointment_item_ok_style);
                              } else {
                                  itemText.setTextAppearance(R.style.appointment_item_ok_style);
                              }
                              itemText.setText(note);
                              itemText.setTextColor(0xffddffee);

                              itemText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                              itemText.setSingleLine(true);
                              itemText.setEllipsize(TextUtils.TruncateAt.END);

                              // Each appointment adds one entry to cb_rows_ll and one to
                              // text_rows_ll, so the two columns match by index. lpCboxWidth and
                              // dataRowParams share the same height and the same top and bottom
                              // margins. Changing one without the other puts the columns out of
                              // line.
                              final AppointmentRowView rowView = new AppointmentRowView(activity, appointmentId);
                              final CheckBox rowCheckBox = new CheckBox(activity);
                              rowCheckBox.setWidth(1);
                              rowView.setBackgroundColor(0x112233);
                              final LinearLayout llCbStorage = new LinearLayout(activity);
                              llCbStorage.setLayoutParams(new LinearLayout.LayoutParams(
                                      LayoutParams.WRAP_CONTENT,
                                      LayoutParams.WRAP_CONTENT));
                              llCbStorage.setOrientation(LinearLayout.HORIZONTAL);
                              llCbStorage.addView(rowView);

                              // The views are built here but attached only through uiHandler, so
                              // both column additions run in post order on the handler's thread.
                              // The checkbox-column entry is posted before the data row.
                              uiHandler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      ((LinearLayout) activity.findViewById(R.id.cb_rows_ll))
                                              .addView(llCbStorage, lpCboxWidth);
                                  }
                              });
                              // The child order in each data row is checkbox, colour swatch, date
                              // and time, duration, user name, then note.
                              final LinearLayout dataRow = new LinearLayout(activity);
                              dataRow.setOrientation(LinearLayout.HORIZONTAL);
                              dataRow.addView(rowCheckBox, lpCboxV);
                              dataRow.addView(colorView, swatchParams);
                              dataRow.addView(tvDate, lpTxtTable);
                              dataRow.addView(tvDuration, lpTxtTable);
                              dataRow.addView(tvUserName, lpTxtTable);
                              dataRow.addView(itemText, lpTxtTable);

                              dataRow.setBackgroundResource(R.drawable.td_row_selector);
                              dataRow.setPadding(0, 0, 0, 0);
                              // The click listener receives this appointment's year, its
                              // zero-based month, its day and the formatted time text.
                              dataRow.setOnClickListener(
                                      new ServiceResultClickListener(this, year, month, day, time));

                              uiHandler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      ((LinearLayout) activity.findViewById(R.id.text_rows_ll))
                                              .addView(dataRow, dataRowParams);
                                  }
                              });
                          }//servant found
                      }//user found
                  }//servant is in cursor
              } while (cur.moveToNext());
          }
          // The cursor is closed after the last row, or right away when the result was empty.
          if (cur != null) {
              cur.close();
          }
    }//loadAppointments

    /**
     * Zatvoriti aktivnost sa praznim rezultatom
     */
    public boolean onOkClicked(View v) {
        // Returns -1 for each date field and an empty time. onCreate sets the same result.
        if (v.getId() == R.id.ok_btn) {
            Intent data = new Intent();
            data.putExtra("to_year", -1);
            data.putExtra("to_month", -1);
            data.putExtra("to_day", -1);
            data.putExtra("to_time", "");
            // setResult comes before finish so that the caller receives these extras.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        return true;
    }//onOkClicked

    /**
     * Dugme za pokretanje pretrage termina
     */
    public boolean onSearchClicked(View v) {
        // An unfinished earlier search is asked to stop before the new task starts, and the new
        // task is given the currently selected service id.
        if(v.getId()== R.id.search_btn){
            if(searchTask!=null && !searchTask.isCancelled())
                searchTask.cancel(true);
            searchTask= new ServiceSearchTask(this, uiHandler, selectedServantId);
            searchTask.execute();
        }//search_btn
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply that carries all three date extras changes the range. Any other
        // reply leaves both dates as they were and starts no search.
        if (resultCode == Activity.RESULT_OK) {
            if (!data.hasExtra("to_year") || !data.hasExtra("to_month") || !data.hasExtra("to_day"))
                return;
            // pendingOptionId is static; when it equals srch_opt_from the start date is updated,
            // and any other value updates the end date.
            if (pendingOptionId == R.id.srch_opt_from) {
                fromDate.set(Calendar.YEAR, data.getExtras().getInt("to_year"));
                fromDate.set(Calendar.MONTH, data.getExtras().getInt("to_month"));
                fromDate.set(Calendar.DAY_OF_MONTH, data.getExtras().getInt("to_day"));

                // The start date is moved to midnight. The query compares only calendar days, so
                // these time fields do not change which appointments match.
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                fromDate.set(Calendar.MINUTE, 0);
                fromDate.set(Calendar.SECOND, 0);
            } else {
                toDate.set(Calendar.YEAR, data.getExtras().getInt("to_year"));
                toDate.set(Calendar.MONTH, data.getExtras().getInt("to_month"));
                toDate.set(Calendar.DAY_OF_MONTH, data.getExtras().getInt("to_day"));

                // The end date gets hour 23, minute 56 and second 0. Like the start's time, these
                // fields do not affect the day comparison in the query.
                toDate.set(Calendar.HOUR_OF_DAY, 23);
                toDate.set(Calendar.MINUTE, 56);
                toDate.set(Calendar.SECOND, 00);
            }// else same logic

            //ponovo pokrenuti pretragu
            if(searchTask!=null && !searchTask.isCancelled())
                searchTask.cancel(true);
            // A changed range starts a fresh search right away, using the same cancel-then-start
            // steps as the search button.
            searchTask= new ServiceSearchTask(this, uiHandler, selectedServantId);
            searchTask.execute();
        }//RESULT_OK
    }//onActivityResult

    /**
     * Postavka izgleda
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_service_reservations_layout);

        // The ad view is loaded once here, and is then paused, resumed and destroyed together with
        // the activity in onPause, onResume and onDestroy.
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("47554357e1a630d224faa473c1a1223a".toUpperCase())
                .addTestDevice("7dac2e8357d84c68f0c5abd826f8f3aa".toUpperCase())
                .build());

        servantStore=new SettingsStore(getApplicationContext());
        settings=SettingsStore.load(getApplicationContext());
        // The database helper created here is read by loadServantNames and loadAppointments, and
        // is closed in onDestroy.
        reservationDb = new DatabaseHelper(getApplicationContext());
        pendingId= -1;
        servantButton = (Button)findViewById(R.id.srchPerSrvc_service_spinner_btn);
        servantButton.setOnClickListener(new ServiceRunClickListener(this));

        ((ImageView) findViewById(R.id.search_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClicked(view);
            }
        });

        RowHelper.setupAllCheckBox(activity);

        ((ImageButton)findViewById(R.id.delBtn_btn)).setOnClickListener(new ServiceOkClickListener(this));

        ((ImageButton) findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkClicked(view);
            }
        });

        // Each static date is set only while it is still null, so a range chosen earlier in the
        // same process is kept. On the first run the range is from now to one month later.
        if (fromDate == null) {
            fromDate = Calendar.getInstance();
        }

        if (toDate == null) {
            toDate = Calendar.getInstance();
            toDate.add(Calendar.MONTH, 1);
        }

        ((Button)findViewById(R.id.menu_btn)).setOnClickListener(new ServiceDateLabelClickListener(this));

        // Same empty result as the OK button, so leaving with the back key gives it too; a tapped
        // row sets its own.
        Intent data = new Intent();
        data.putExtra("to_year", -1);
        data.putExtra("to_month", -1);
        data.putExtra("to_day", -1);
        data.putExtra("to_time", "");
        setResult(Activity.RESULT_OK, data);
    }//onCreate

    /**
     * Postaviti opcije
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The two range ends are passed as text in the form two-digit day, short month name and
        // four-digit year. Returning false tells Android not to show its own options menu.
        OptionsMenuHelper.showOptionsMenu(
                (ImageButton) findViewById(R.id.ok_btn),
                getBaseContext().getResources().getString(R.string.app_options_label_text),
                optionsCallback,
                String.format(Locale.getDefault(), "%td-%tb-%tY", fromDate, fromDate, fromDate),
                String.format(Locale.getDefault(), "%td-%tb-%tY", toDate, toDate, toDate)
        );
        return false;
    }

    @Override
    protected void onDestroy(){
        // The ad view is destroyed, the database helper is closed and an unfinished search is
        // cancelled, all before super.onDestroy.
        if (mAdView != null) {
            mAdView.destroy();
        }

        if(reservationDb!=null)
            reservationDb.close();

        if(searchTask!=null && !searchTask.isCancelled())
            searchTask.cancel(true);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onStart() {
        // Each time the activity becomes visible, the select-all row and the delete button are
        // hidden and both result columns are emptied, so no earlier results stay on screen.
        super.onStart();
        ((Button) findViewById(R.id.srchPerSrvc_service_spinner_btn)).setTextColor(Color.WHITE);
        ((Button) findViewById(R.id.srchPerSrvc_service_spinner_btn)).setText("-");

        ((RelativeLayout) activity.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);
        ((ImageButton) activity.findViewById(R.id.delBtn_btn)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.cb_rows_ll)).removeAllViews();
        ((LinearLayout) activity.findViewById(R.id.text_rows_ll)).removeAllViews();

        // The id-to-name map is reloaded from the database on each start.
        loadServantNames();
        ((Button) findViewById(R.id.srchPerSrvc_service_spinner_btn)).setTextColor(Color.WHITE);
        long currentId = 0;
        ContentValues servant = null;

        // The selection always restarts from the stored current service, replacing any service
        // chosen through showSelectedServant before the activity was stopped.
        currentId = CurrentServantStore.getCurrentServantId(getApplicationContext());
        servant = CurrentServantStore.getServantValues(getApplicationContext(), currentId);

        selectedServantId =  currentId;
        // getServant must return a non-null entry for the stored id. The chained assignment sets
        // the servantConstId field and constId together.
        int constId = servantConstId = servant.getAsInteger(getApplicationContext().getResources().getString(R.string.tc_servant_const_id));
        String servantTitle = servant.getAsString(getApplicationContext().getResources().getString(R.string.tc_servant_name));
        ((Button) findViewById(R.id.srchPerSrvc_service_spinner_btn)).setText(servantTitle);
        // The button colour follows the same internal-code mapping that showSelectedServant uses.
        int servantColor = GroupRepository.getServantBackground(getApplicationContext(), constId);
        ((Button) findViewById(R.id.srchPerSrvc_service_spinner_btn)).setBackgroundResource(servantColor);

    }//onStart();

}//SearchServiceReservationActivity
