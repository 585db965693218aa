/*
 * Builds the multi-day appointment grid. For each shown day it reads that day's appointments from
 * the database, gives each one a slot row from its start time and a side-by-side column, and lays
 * the buttons out in one RelativeLayout per column. The building methods create views on the
 * calling thread but post every change to already attached layouts to the given Handler, whose
 * runnables run in posting order: clear, fill columns, attach days, then size headers.
 * buildDayColumns calls addDayAppointments once per day, and loadAppointmentItems repeats the same
 * slot and column placement without views, returning AppointmentBlock items. getSelectedDay and
 * updateSelection read and restyle the hour, header and day views built here.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import gmin.app.reservations.hr.free.shape.AppointmentBlock;
import gmin.app.reservations.hr.free.shape.DayLinearLayout;
import gmin.app.reservations.hr.free.shape.HourButton;
import gmin.app.reservations.hr.free.shape.TimeSlotButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class DayViewBuilder {

  /**
   * Counts placed appointment buttons across all days of one buildDayColumns run, which resets it
   * to zero, so each button gets a distinct "dayApptBtn" content description.
   */
  static int apptButtonCounter;
  /**
   * Multiplies the button width and the spare height taken from dimension resources; it starts at
   * 1.0, which leaves them unchanged.
   */
  static float scale = 1.0F;

  /**
   * Reads the number of days to show from settings; a missing or non-numeric value makes
   * Integer.parseInt throw NumberFormatException.
   */
  public static int getViewDays(Activity activity, SettingsStore settingsStore) {
    return Integer.parseInt(settingsStore.getValue(activity.getString(R.string.app_cfg_param_view_days)));
  }

  /**
   * Fills dayLinearLayout with one day's appointments and returns the number of side-by-side
   * columns used, or 0 when the day has no matching rows or none was placed. Column layouts are
   * filled on the calling thread and attached only by posted runnables, which run after the clear
   * that is posted first.
   */
  public static int addDayAppointments(Activity activity, DatabaseHelper databaseHelper, SettingsStore settingsStore, Handler handler, ArrayList servantRecords, final DayLinearLayout dayLinearLayout, int year, int month, int day, int layoutType, int slotCount) {
    int appointmentCount = 0;
    int btnHeight = activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);
    int btnMarginLeft = activity.getResources().getDimensionPixelSize(R.dimen.calView_reserv_btn_marginLeft);
    // Maps a column index to the RelativeLayout holding that column's buttons; a layout is created
    // the first time an appointment lands in its column.
    final HashMap columnLayouts = new HashMap();
    // One SlotState per time slot row. usedSlots lists the column indexes taken in that row and
    // nextSlot is the first index past those handed out, both starting empty and zero.
    SlotState[] slotStates = new SlotState[slotCount];
    for (int i = 0; i < slotStates.length; i++) {
      slotStates[i] = new SlotState();
      slotStates[i].count = 0;
      slotStates[i].nextSlot = 0;
      slotStates[i].spare = 0;
      slotStates[i].usedSlots = new ArrayList();
    }
    // Posted first, so the old children are gone before any runnable posted later in this call
    // adds the new columns.
    handler.post(new Runnable() {
      public void run() {
        if (dayLinearLayout.getChildCount() > 0) {
          dayLinearLayout.removeAllViews();
        }
      }
    });
    int btnWidth = (int) (activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minWidth) * scale);
    // Slot length in minutes; it stays 30 when the setting is absent or not an integer, because
    // the parse failure is swallowed.
    int slotLen = 30;
    try {
      slotLen = Integer.parseInt(settingsStore.getValue(activity.getString(R.string.app_cfg_param_time_slot_size)));
    }
    catch (Exception exception) {}
    // Slot row 0 begins at this hour, and every slot position below is counted from it.
    int startHour = HourScheduler.getStartHour();
    String table = activity.getString(R.string.db_tbl_appointment);
    String[] columns = new String[]{"_id", activity.getString(R.string.tc_appointment_year), activity.getString(R.string.tc_appointment_month), activity.getString(R.string.tc_appointment_day), activity.getString(R.string.tc_appointment_hour), activity.getString(R.string.tc_appointment_minute), activity.getString(R.string.tc_appointment_servant_id), activity.getString(R.string.tc_appointment_duration), activity.getString(R.string.tc_appointment_user_id), activity.getString(R.string.tc_appointment_state), activity.getString(R.string.tc_appointment_title), activity.getString(R.string.tc_reminder_mode), activity.getString(R.string.tc_sms_reminder_mode)};
    // Only appointments in the OK state on the given date are read, with the values bound as
    // selection arguments.
    String selection = activity.getString(R.string.tc_appointment_state) + " = ?  AND " + activity.getString(R.string.tc_appointment_year) + " = ?  AND " + activity.getString(R.string.tc_appointment_month) + " = ?  AND " + activity.getString(R.string.tc_appointment_day) + " = ?";
    // Earlier starts come first and, at an equal start, longer appointments come first, so they
    // claim the lower columns before shorter ones do.
    String orderBy = activity.getString(R.string.tc_appointment_hour) + " ASC, " + activity.getString(R.string.tc_appointment_minute) + " ASC, " + activity.getString(R.string.tc_appointment_duration) + " DESC";
    String[] selectionArgs = new String[]{"" + activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK), "" + year, "" + month, "" + day};
    Cursor cursor = databaseHelper.getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy, null);
    if (cursor != null && cursor.moveToFirst()) {
      do {
        ++appointmentCount;
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int hour = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_hour)));
        int minute = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_minute)));
        int duration = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_duration)));
        long userId = cursor.getLong(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_user_id)));
        long servantId = cursor.getLong(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_servant_id)));
        int reminderMode = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_reminder_mode)));
        int smsReminderMode = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_sms_reminder_mode)));
        ContentValues userValues = AppointmentUserLookup.getUserValues(userId, activity, databaseHelper);
        final AppointmentButton appointmentButton = new AppointmentButton(activity, id, hour, minute, duration, servantId, scale);
        appointmentButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // setTextAppearance(Context, int) is the form used before API 23; from M on the
        // single-argument form is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          appointmentButton.setTextAppearance(activity, R.style.appointment_item_ok_style);
        } else {
          appointmentButton.setTextAppearance(R.style.appointment_item_ok_style);
        }
        appointmentButton.setContentDescription(activity.getString(R.string.appointment_ok));
        appointmentButton.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight), 0, activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight), 0);
        // When a bell or SMS icon will be drawn near the button's left edge, the left padding is
        // tripled so the text starts after it.
        if (reminderMode > -1 || smsReminderMode > -1) {
          appointmentButton.setPadding(3 * activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight), 0, activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight), 0);
        }
        appointmentButton.setOnClickListener(new ItemClickListener(activity));
        appointmentButton.setOnLongClickListener(new AppointmentLongClickListener(activity));
        // The servant whose record id equals the appointment's servant id gives the default label,
        // surname and name joined without a space, and the button colour.
        int servantColor = -1;
        String label = "";
        for (AppointmentRecord record : (ArrayList<AppointmentRecord>) servantRecords) {
          if (record.getId() == servantId) {
            label = record.getValues().getAsString(activity.getString(R.string.tc_servant_surname)) + record.getValues().getAsString(activity.getString(R.string.tc_servant_name));
            servantColor = GroupRepository.getServantColor(activity, record.getValues().getAsInteger(activity.getString(R.string.tc_servant_const_id)).intValue());
            break;
          }
        }
        // Only appointments with a servant colour other than -1 are laid out; the others still add
        // to appointmentCount but produce no button.
        if (servantColor != -1) {
          String namePrefix = "";
          // In title mode the appointment title is used, falling back to the customer's "surname
          // name" when the title is empty. In name mode "surname name" is always used. The surname
          // and its space are dropped when the surname is empty, and any other mode keeps the
          // servant label.
          int labelMode = Integer.parseInt(settingsStore.getValue(activity.getString(R.string.app_cfg_param_use_as_label)));
          if (labelMode == activity.getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE)) {
            label = cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_title)));
            if (label.length() == 0) {
              if (userValues.getAsString(activity.getString(R.string.tc_user_surname)).length() > 0) {
                label = userValues.getAsString(activity.getString(R.string.tc_user_surname)) + " ";
              }
              label = label + userValues.getAsString(activity.getString(R.string.tc_user_name));
            }
          } else if (labelMode == activity.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME)) {
            if (userValues.getAsString(activity.getString(R.string.tc_user_surname)).length() > 0) {
              namePrefix = userValues.getAsString(activity.getString(R.string.tc_user_surname)) + " ";
            }
            label = namePrefix + userValues.getAsString(activity.getString(R.string.tc_user_name));
          }
          if (label == null) {
            label = "";
          }
          // Copied into finals for the posted runnable, which sets the colour and text on the
          // handler's thread.
          final int buttonColor = servantColor;
          final String buttonText = label;
          handler.post(new Runnable() {
            public void run() {
              appointmentButton.setBackgroundColor(buttonColor);
              appointmentButton.setText(buttonText);
            }
          });
          appointmentButton.setContentDescription("dayApptBtn" + apptButtonCounter++);
          // Rows the button spans: the duration divided by slotLen, rounded up. For example, 45
          // minutes in 30-minute slots gives (45 + 29) / 30 = 2 rows, while anything up to one
          // slot, including 0, stays at 1.
          int rows = 1;
          if (duration > slotLen) {
            rows = (duration + slotLen - 1) / slotLen;
          }
          // The height is rows times the slot height minus the bottom margin, and the top margin
          // set later adds that margin, leaving a gap between stacked buttons; 2 rows of 48 px
          // with a 2 px margin give 94 px.
          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, btnHeight * rows - activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom));
          layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          int startMinutes = hour * 60 + minute;
          // The text is limited to the number of rows the button spans and cut with an ellipsis; a
          // one-row button is forced onto a single line.
          appointmentButton.setMaxLines(rows);
          appointmentButton.setEllipsize(TextUtils.TruncateAt.END);
          if (rows == 1) {
            appointmentButton.setSingleLine();
          }
          // Steps slot starts from startHour by slotLen until reaching the appointment start, so a
          // start between boundaries rounds up. With startHour 8 and 30-minute slots, 9:00 gives
          // slot 2 and 9:15 stops at 9:30, slot 3, while a start at or before startHour gives slot
          // 0.
          int slotMinutes = startHour * 60;
          int startSlot = 0;
          while (slotMinutes < startMinutes) {
            slotMinutes += slotLen;
            startSlot++;
          }
          // An appointment ending at or before the boundary reached above reserves no slot row,
          // and column stays 0; for example, 9:15 lasting 15 minutes ends at 9:30.
          int endMinutes = duration + startMinutes;
          int column = 0;
          boolean found = false;
          // Counts the slot rows reserved; the loop also stops at the last entry of slotStates, so
          // an appointment running past the shown day is cut off there.
          int step = 0;
          // reserve one column in every slot the appointment spans
          while (slotMinutes < endMinutes && startSlot + step < slotStates.length) {
            int slotIndex = startSlot + step;
            // Only the starting slot chooses the column; later slots reserve that same column
            // without checking their own used list.
            if (step == 0) {
              // first free column in the starting slot, or a new one
              for (column = 0; column < slotStates[slotIndex].nextSlot; column++) {
                if (!slotStates[slotIndex].usedSlots.contains(column)) {
                  found = true;
                  break;
                }
              }
              // With no gap below nextSlot, the appointment opens a new column. Example: A at 9:00
              // to 10:00 takes column 0 in slots 2 and 3, B at 9:30 finds column 0 used in slot 3
              // and gets column 1, and C at 10:00 finds slot 4 empty and gets column 0.
              if (!found) {
                column = slotStates[slotIndex].nextSlot;
              }
            }
            // found is set only at step 0, so every spanned slot takes the same branch: a new
            // column sets nextSlot to column + 1, and a reused gap increments nextSlot.
            if (!found) {
              slotStates[slotIndex].nextSlot = column + 1;
            } else {
              slotStates[slotIndex].nextSlot++;
            }
            // count tallies the appointments that touch this slot row.
            slotStates[slotIndex].usedSlots.add(Integer.valueOf(column));
            slotStates[slotIndex].count++;
            slotMinutes += slotLen;
            step++;
          }
          // The button goes into the layout of its chosen column, which is created and given a
          // "daySubCol" description on first use.
          if (!columnLayouts.containsKey(column)) {
            RelativeLayout newColumn = new RelativeLayout(activity);
            newColumn.setContentDescription("daySubCol" + column);
            columnLayouts.put(Integer.valueOf(column), newColumn);
          }
          RelativeLayout relativeLayout = (RelativeLayout) columnLayouts.get(column);
          // The vertical position follows the starting slot row: slot 3 with 48 px rows and a 2 px
          // margin puts the top at 146 px.
          layoutParams.topMargin = btnHeight * startSlot + activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
          layoutParams.leftMargin = btnMarginLeft;
          layoutParams.width = btnWidth;
          relativeLayout.addView(appointmentButton, layoutParams);
          // The bell icon shares the button's top and sits one margin in from its left; the SMS
          // icon below is moved down by its own offset so both can show.
          if (reminderMode > -1) {
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconParams.topMargin = btnHeight * startSlot + activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
            iconParams.leftMargin = layoutParams.leftMargin + activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
            iconParams.width = activity.getResources().getDimensionPixelSize(R.dimen.rmdIcon_size);
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.bell);
            relativeLayout.addView(imageView, iconParams);
          }
          if (smsReminderMode > -1) {
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconParams.topMargin = layoutParams.topMargin + activity.getResources().getDimensionPixelSize(R.dimen.smsrmdIcon_topMarginOffset);
            iconParams.leftMargin = layoutParams.leftMargin + activity.getResources().getDimensionPixelSize(R.dimen.appBtn_marginBottom);
            iconParams.width = activity.getResources().getDimensionPixelSize(R.dimen.smsrmdIcon_size);
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.auto_sms_gray);
            relativeLayout.addView(imageView, iconParams);
          }
        }
      } while (cursor.moveToNext());
      // Closed inside the branch that read rows; the else branch below closes a cursor that had
      // none.
      cursor.close();
      // Posts one DayViewAdder for each index from 0 to size - 1, each given the whole map and
      // dayLinearLayout; they run after the clear posted at the start.
      for (int i = 0; i < columnLayouts.size(); i++) {
        handler.post(new DayViewAdder(i, columnLayouts, btnMarginLeft, dayLinearLayout));
      }
    } else if (cursor != null) {
      cursor.close();
    }
    int columnCount;
    // No button was placed, so an empty column stands in. The map then always holds key 0 when it
    // is handed to ViewInserter.
    if (columnLayouts.size() == 0) {
      RelativeLayout emptyColumn = new RelativeLayout(activity);
      columnLayouts.put(0, emptyColumn);
      handler.post(new Runnable() {
        public void run() {
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
          layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
          layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
          dayLinearLayout.addView((View) columnLayouts.get(0), layoutParams);
        }
      });
      // Zero makes buildDayColumns give this day the narrow out-of-service width.
      columnCount = 0;
    } else {
      columnCount = columnLayouts.size();
    }
    // A transparent 1×1 button with id 9999 is handed to ViewInserter together with the column
    // map. Its top margin of btnHeight × slotCount puts it below the last slot row; 20 slots of 48
    // px place it at 960 px.
    Button button = new Button(activity);
    button.setId(9999);
    button.setBackgroundColor(Color.TRANSPARENT);
    button.setText("");
    RelativeLayout.LayoutParams spareParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    spareParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    spareParams.topMargin = btnHeight * slotCount;
    spareParams.height = 1;
    spareParams.width = 1;
    handler.post(new ViewInserter(columnLayouts, button, spareParams));
    // A day that has rows but no placed button still returns 0, because columnCount is 0 whenever
    // the map was empty.
    return appointmentCount == 0 ? 0 : columnCount;
  }

  /**
   * Computes the same slot-row and column placement as addDayAppointments without creating views.
   * It returns one AppointmentBlock per appointment on the date, or null when the date has no
   * rows. It reads every state except the cached one, and it finds the servant through the
   * customer's group rather than the appointment's servant id.
   */
  public static ArrayList loadAppointmentItems(Activity activity, DatabaseHelper databaseHelper, SettingsStore settingsStore, int slotCount, int year, int month, int day, int layoutType) {
    ArrayList appointmentItems = new ArrayList();
    ArrayList servantRecords = GroupRepository.getServantRecords(activity, databaseHelper);
    int appointmentCount = 0;
    HashMap columnLayouts = new HashMap();
    SlotState[] slotStates = new SlotState[slotCount];
    for (int i = 0; i < slotStates.length; ++i) {
      slotStates[i] = new SlotState();
      slotStates[i].count = 0;
      slotStates[i].nextSlot = 0;
      slotStates[i].spare = 0;
      slotStates[i].usedSlots = new ArrayList();
    }
    // Uses the same 30-minute default slot length as addDayAppointments when the setting is absent
    // or not an integer.
    int slotLen = 30;
    try {
      slotLen = Integer.parseInt(settingsStore.getValue(activity.getString(R.string.app_cfg_param_time_slot_size)));
    }
    catch (Exception exception) {}
    int startHour = HourScheduler.getStartHour();
    String table = activity.getString(R.string.db_tbl_appointment);
    String[] columns = new String[]{"_id", activity.getString(R.string.tc_appointment_year), activity.getString(R.string.tc_appointment_month), activity.getString(R.string.tc_appointment_day), activity.getString(R.string.tc_appointment_hour), activity.getString(R.string.tc_appointment_minute), activity.getString(R.string.tc_appointment_servant_id), activity.getString(R.string.tc_appointment_duration), activity.getString(R.string.tc_appointment_user_id), activity.getString(R.string.tc_appointment_state), activity.getString(R.string.tc_appointment_title), activity.getString(R.string.tc_appointment_note)};
    String[] selectionArgs = new String[]{"" + activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE), "" + year, "" + month, "" + day};
    // Column names are written out literally in the selection and order here. The order matches
    // the view builder: earliest start first, and longer first on ties.
    Cursor cursor = databaseHelper.getReadableDatabase().query(table, columns, "appointment_state <> ? AND appointment_year = ? AND appointment_month = ? AND appointment_day = ?", selectionArgs, null, null, "appointment_hour ASC, appointment_minute ASC, appointment_duration DESC", null);
    if (cursor != null && cursor.moveToFirst()) {
      do {
        ++appointmentCount;
        int apptYear = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_year)));
        int apptMonth = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_month)));
        int apptDay = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_day)));
        int hour = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_hour)));
        int minute = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_minute)));
        int duration = cursor.getInt(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_duration)));
        // The customer record of the appointment's user gives the group id, and that group's
        // servant values give servantConstId, which is passed on to the block.
        ContentValues contentValues = CustomerDao.getCustomer(activity, cursor.getLong(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_user_id))));
        long groupId = contentValues.getAsInteger(activity.getString(R.string.tc_user_group_id)).intValue();
        int servantConstId = CurrentServantStore.getServantValues(activity, groupId).getAsInteger(activity.getString(R.string.tc_servant_const_id));
        if (servantConstId == activity.getResources().getInteger(R.integer.SERVANT1_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT2_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT3_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT4_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT5_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT6_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT7_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT8_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT9_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT10_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT11_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT12_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT13_CONST_ID)
            || servantConstId == activity.getResources().getInteger(R.integer.SERVANT14_CONST_ID)
            || servantConstId != activity.getResources().getInteger(R.integer.SERVANT15_CONST_ID)) {
        }
        // Looks up the servant record whose id equals the group id. Its surname and name, joined
        // without a space, form the default label, which is "" when no record matches.
        Iterator iterator = servantRecords.iterator();
        String label;
        while (true) {
          if (!iterator.hasNext()) {
            label = "";
            break;
          }
          AppointmentRecord appointmentRecord = (AppointmentRecord) iterator.next();
          if (appointmentRecord.getId() == groupId) {
            label = appointmentRecord.getValues().getAsString(activity.getString(R.string.tc_servant_surname)) + appointmentRecord.getValues().getAsString(activity.getString(R.string.tc_servant_name));
            break;
          }
        }
        // Follows the same label-mode rules as addDayAppointments: the title with a "surname name"
        // fallback, or always "surname name".
        int labelMode = Integer.parseInt(settingsStore.getValue(activity.getString(R.string.app_cfg_param_use_as_label)));
        if (labelMode == activity.getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE)) {
          label = cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_appointment_title)));
          if (label.length() == 0) {
            if (contentValues.getAsString(activity.getString(R.string.tc_user_surname)).length() > 0) {
              label = contentValues.getAsString(activity.getString(R.string.tc_user_surname)) + " ";
            }
            label = label + contentValues.getAsString(activity.getString(R.string.tc_user_name));
          }
        } else if (labelMode == activity.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME)) {
          label = (contentValues.getAsString(activity.getString(R.string.tc_user_surname)).length() > 0 ? contentValues.getAsString(activity.getString(R.string.tc_user_surname)) + " " : "") + contentValues.getAsString(activity.getString(R.string.tc_user_name));
        }
        if (label == null) {
          label = "";
        }
        // Labels longer than 12 characters become their first 10 plus "...", so a 15-character
        // label shows as 13 characters; labels of up to 12 are kept whole.
        String shortLabel = label.length() > 12 ? label.substring(0, 10) + "..." : label;
        // Rows are the duration divided by slotLen, rounded up, with a minimum of 1.
        int rows = 1;
        if (duration > slotLen) {
          rows = (duration + slotLen - 1) / slotLen;
        }
        int startMinutes = hour * 60 + minute;
        // The starting slot rounds the start up to the next slot boundary counted from startHour,
        // exactly as in addDayAppointments.
        int startSlot = 0;
        int slotMinutes = startHour * 60;
        while (slotMinutes < startMinutes) {
          slotMinutes += slotLen;
          startSlot++;
        }
        int endMinutes = startMinutes + duration;
        int column = 0;
        boolean found = false;
        int step = 0;
        // reserve one column in every shown slot the appointment spans
        while (slotMinutes < endMinutes && startSlot + step < slotStates.length) {
          int slotIndex = startSlot + step;
          // Only step 0 chooses the column: the first index below nextSlot that is missing from
          // usedSlots, or else nextSlot itself. Later slots reuse it.
          if (step == 0) {
            for (int i = 0; i < slotStates[slotIndex].nextSlot; i++) {
              if (!slotStates[slotIndex].usedSlots.contains(i)) {
                column = i;
                found = true;
                break;
              }
            }
            if (!found) {
              column = slotStates[slotIndex].nextSlot;
            }
          }
          // As in the view builder, found from step 0 decides for every spanned slot whether
          // nextSlot becomes column + 1 or is incremented.
          if (!found) {
            slotStates[slotIndex].nextSlot = column + 1;
          } else {
            slotStates[slotIndex].nextSlot++;
          }
          slotStates[slotIndex].usedSlots.add(Integer.valueOf(column));
          slotStates[slotIndex].count++;
          slotMinutes += slotLen;
          step++;
        }
        if (!columnLayouts.containsKey(column)) {
          RelativeLayout relativeLayout = new RelativeLayout(activity);
          relativeLayout.setContentDescription("daySubCol" + column);
          columnLayouts.put(Integer.valueOf(column), relativeLayout);
        }
        // The block's time is the appointment's date at 01:00. Seconds and milliseconds keep their
        // values from the current time, since only year, month, day, hour and minute are set. The
        // stored month goes straight into Calendar.MONTH, so it is read as zero-based.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, apptYear);
        calendar.set(Calendar.MONTH, apptMonth);
        calendar.set(Calendar.DAY_OF_MONTH, apptDay);
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        // column, startSlot and rows carry the placement; the start minute within the slot is not
        // passed on.
        appointmentItems.add(new AppointmentBlock(calendar.getTimeInMillis(), shortLabel, column, startSlot, servantConstId, rows));
      } while (cursor.moveToNext());
      cursor.close();
    } else if (cursor != null) {
      cursor.close();
    }
    if (columnLayouts.size() == 0) {
      RelativeLayout relativeLayout = new RelativeLayout(activity);
      columnLayouts.put(0, relativeLayout);
    }
    // null, not an empty list, marks a date without rows.
    return appointmentCount == 0 ? null : appointmentItems;
  }

  /**
   * Returns the date of the selected day column, or of the first column when none is selected. The
   * first child is cast to DayLinearLayout without a check, so it must be one; an empty container
   * leaves today's date.
   */
  public static Calendar getSelectedDay(Activity activity) {
    LinearLayout daysContainer = (LinearLayout) activity.findViewById(R.id.days_container);
    Calendar calendar = Calendar.getInstance();
    // Hour 1 matches the hour used for day dates elsewhere in this class; the minutes and seconds
    // keep the current time.
    calendar.set(Calendar.HOUR_OF_DAY, 1);
    int n = 0;
    while (n < daysContainer.getChildCount()) {
      if (n == 0) {
        calendar.set(Calendar.YEAR, ((DayLinearLayout) daysContainer.getChildAt(n)).year);
        calendar.set(Calendar.MONTH, ((DayLinearLayout) daysContainer.getChildAt(n)).month);
        calendar.set(Calendar.DAY_OF_MONTH, ((DayLinearLayout) daysContainer.getChildAt(n)).day);
      }
      if (daysContainer.getChildAt(n) instanceof DayLinearLayout && ((DayLinearLayout) daysContainer.getChildAt(n)).isSelected()) {
        calendar.set(Calendar.YEAR, ((DayLinearLayout) daysContainer.getChildAt(n)).year);
        calendar.set(Calendar.MONTH, ((DayLinearLayout) daysContainer.getChildAt(n)).month);
        calendar.set(Calendar.DAY_OF_MONTH, ((DayLinearLayout) daysContainer.getChildAt(n)).day);
        break;
      }
      ++n;
    }
    return calendar;
  }

  /**
   * Sets the spare button above the hour buttons to the date button minimum height times scale;
   * that same dimension sets the day header buttons' height.
   */
  public static void setHourSpareHeight(Activity activity, int hour) {
    int height = (int) (activity.getResources().getDimensionPixelSize(R.dimen.date_btn_minHeight) * scale);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.height = height;
    ((Button) activity.findViewById(R.id.hour_btns_topSpare)).setLayoutParams(layoutParams);
    ((Button) activity.findViewById(R.id.hour_btns_topSpare)).invalidate();
  }

  /**
   * Rebuilds the day header and the day columns for viewDays days, starting at the given date.
   * Each day gets a header button and a DayLinearLayout filled by addDayAppointments, and the
   * returned column count sets the header width. Every change to the attached header and container
   * is posted to handler in order.
   */
  public static void buildDayColumns(Activity activity, DatabaseHelper databaseHelper, SettingsStore settingsStore, Handler handler, int year, int month, int day, int slotCount) {
    int viewDays = Integer.parseInt(settingsStore.getValue(activity.getString(R.string.app_cfg_param_view_days)));
    // A setting outside 1..7 leaves the current views untouched, because this return comes before
    // the clear is posted.
    if (viewDays < 1 || viewDays > 7) {
      return;
    }
    ArrayList servantRecords = GroupRepository.getServantRecords(activity, databaseHelper);
    // Captures today's date before the calendar moves to the requested start, so today's header
    // button can get its own background.
    Calendar calendar = Calendar.getInstance();
    int todayYear = calendar.get(Calendar.YEAR);
    int todayMonth = calendar.get(Calendar.MONTH);
    int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, day);
    // Hour 1 is used for day dates throughout this class.
    calendar.set(Calendar.HOUR_OF_DAY, 1);
    final LinearLayout daysHeader = (LinearLayout) activity.findViewById(R.id.days_header);
    final LinearLayout daysContainer = (LinearLayout) activity.findViewById(R.id.days_container);
    handler.post(new Runnable() {
      public void run() {
        if (daysContainer.getChildCount() > 0) {
          daysContainer.removeAllViews();
          daysContainer.setPadding(0, 0, 0, 0);
        }
        if (daysHeader.getChildCount() > 0) {
          daysHeader.removeAllViews();
          daysHeader.setPadding(0, 0, 0, 0);
        }
      }
    });
    final int minBtnWidth = activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minWidth);
    final int btnMarginLeft = activity.getResources().getDimensionPixelSize(R.dimen.calView_reserv_btn_marginLeft);
    String showDays = settingsStore.getValue(activity.getString(R.string.app_cfg_param_show_days));
    // Restarts the button numbering so the content descriptions are the same on every rebuild.
    apptButtonCounter = 0;
    for (int dayIndex = 0; dayIndex < viewDays; dayIndex++) {
      boolean inService = false;
      // showDays is a comma-separated list of weekday numbers. If it has no digit, every day
      // counts as out of service, and an entry that is not an integer makes parseInt throw.
      if (showDays != null && showDays.matches(".*[0-9].*")) {
        String[] weekDays = showDays.split(",");
        for (String weekDayText : weekDays) {
          int weekDay = Integer.parseInt(weekDayText.trim());
          // Maps the stored number to Calendar.DAY_OF_WEEK, where Sunday is 1: 7 and 0 become 1, 1
          // becomes 2 (Monday), and 6 becomes 7 (Saturday).
          if (weekDay == 7) {
            weekDay = 0;
          }
          weekDay++;
          if (weekDay == calendar.get(Calendar.DAY_OF_WEEK)) {
            inService = true;
            break;
          }
        }
      }
      // Builds a two-letter weekday from the locale's short name, upper-casing the first letter
      // and lower-casing the second, so "MON" or "mon" gives "Mo"; a one-letter name is used as it
      // is.
      String firstLetter = String.format(Locale.getDefault(), "%ta", calendar, calendar).substring(0, 1).toUpperCase();
      String dayAbbrev = String.format(Locale.getDefault(), "%ta", calendar, calendar).length() > 1
          ? firstLetter + String.format(Locale.getDefault(), "%ta", calendar, calendar).substring(1, 2).toLowerCase()
          : firstLetter;
      final TimeSlotButton timeSlotButton = new TimeSlotButton(activity, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), inService);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        timeSlotButton.setTextAppearance(activity, R.style.dataForm_labelStyle);
      } else {
        timeSlotButton.setTextAppearance(R.style.dataForm_labelStyle);
      }
      timeSlotButton.setGravity(Gravity.CENTER);
      timeSlotButton.setPadding(0, 0, 0, 0);
      // The header text is the abbreviation followed by the day of month and the short month name,
      // for example "Mo - 5 Jan" in an English locale.
      timeSlotButton.setText(dayAbbrev + " - " + String.format(Locale.getDefault(), "%te %tb", calendar, calendar));
      timeSlotButton.setContentDescription("weekDayBtn" + dayIndex);
      // Sundays and today get their own background selectors; for an out-of-service day, the text
      // colour set here is then overridden.
      if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
        timeSlotButton.setTextColor(-4370);
        if (calendar.get(Calendar.YEAR) == todayYear && calendar.get(Calendar.MONTH) == todayMonth && calendar.get(Calendar.DAY_OF_MONTH) == todayDay) {
          timeSlotButton.setBackgroundResource(R.drawable.day7_td_btn_selector);
        } else {
          timeSlotButton.setBackgroundResource(R.drawable.day7_btn_selector);
        }
      } else {
        timeSlotButton.setTextColor(-1118482);
        if (calendar.get(Calendar.YEAR) == todayYear && calendar.get(Calendar.MONTH) == todayMonth && calendar.get(Calendar.DAY_OF_MONTH) == todayDay) {
          timeSlotButton.setBackgroundResource(R.drawable.day_td_btn_selector);
        } else {
          timeSlotButton.setBackgroundResource(R.drawable.day_btn_selector);
        }
      }
      if (!inService) {
        timeSlotButton.setTextColor(activity.getResources().getColor(R.color.oos_date_btn_textColor));
      }
      // The header height is the date button's minimum height; its width is set later by a posted
      // runnable.
      final LinearLayout.LayoutParams buttonDayLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      buttonDayLayoutParams.height = activity.getResources().getDimensionPixelSize(R.dimen.date_btn_minHeight);
      final DayLinearLayout dayLayout = new DayLinearLayout(activity, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), inService);
      dayLayout.setContentDescription("dayCont" + dayIndex);
      if (!inService) {
        dayLayout.setBackgroundColor(activity.getResources().getColor(R.color.oos_day_container_bgColor));
      } else {
        dayLayout.setBackgroundColor(activity.getResources().getColor(R.color.day_container_bgColor));
      }
      // Runs before the attach runnable below is posted, so this day's clear and column runnables
      // come before the attach in the handler queue.
      final int columnCount = addDayAppointments(activity, databaseHelper, settingsStore, handler, servantRecords, dayLayout, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.integer.CALENDAR_LAYOUT_TYPE_SINGLE_COLUMN_PER_DAY, slotCount);
      handler.post(new Runnable() {
        public void run() {
          daysHeader.addView(timeSlotButton, buttonDayLayoutParams);
          daysContainer.addView(dayLayout);
        }
      });
      // A day without columns hands the fixed out-of-service width to DayWidthUpdater together
      // with the day layout and the header button.
      if (columnCount == 0) {
        int oosWidth = activity.getResources().getDimensionPixelSize(R.dimen.oos_date_btn_minWidth);
        LinearLayout.LayoutParams oosLayoutParams = new LinearLayout.LayoutParams(oosWidth, -1);
        handler.post(new DayWidthUpdater(dayLayout, oosLayoutParams, timeSlotButton, oosWidth));
      } else {
        handler.post(new Runnable() {
          public void run() {
            // Runs after the attach runnable, so the header button already has the LinearLayout
            // params it was added with.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timeSlotButton.getLayoutParams();
            // The width spans all columns, each with its left margin, plus the right padding of the
            // last one: 3 columns of 100 px with 8 px margins give 332 px.
            layoutParams.width = minBtnWidth * columnCount + btnMarginLeft * (columnCount + 1);
            timeSlotButton.setLayoutParams(layoutParams);
            timeSlotButton.invalidate();
          }
        });
      }
      timeSlotButton.setOnClickListener(new DayButtonClickListener(daysHeader, activity, daysContainer, databaseHelper, settingsStore, handler, viewDays));
      dayLayout.setOnTouchListener(new DayTouchListener(activity));
      dayLayout.setOnLongClickListener(new FreePlaceLongClickListener(activity));
      // A separator 1 px wide and full height follows each day; ViewPairAdder receives it together
      // with a second view for the header row.
      LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      separatorParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
      separatorParams.width = 1;
      separatorParams.rightMargin = 0;
      View separator = new View(activity);
      separator.setBackgroundColor(-9408400);
      View headerSeparator = new View(activity);
      headerSeparator.setBackgroundColor(65280);
      handler.post(new ViewPairAdder(daysContainer, separator, separatorParams, daysHeader, headerSeparator));
      // Moves to the next date; Calendar.add carries over month and year ends.
      calendar.add(Calendar.DAY_OF_MONTH, 1);
    }
    // Posted last, so it runs after every day has been attached.
    handler.post(new Runnable() {
      public void run() {
        daysContainer.setPadding(0, 0, 0, 0);
      }
    });
  }

  /**
   * Marks the hour row at offsetY and the day column existingLayout as selected, and recolours the
   * header buttons to match. It changes views directly, so it must run on the thread that owns
   * them.
   */
  static void updateSelection(Activity activity, DayLinearLayout existingLayout, float offsetY) {
    LinearLayout allHours = (LinearLayout) activity.findViewById(R.id.hours);
    // The row index is offsetY divided by the appointment button height, truncated: 130 px with 48
    // px rows gives row 2. It is compared with the child index in the hours layout, which counts
    // non-Button children too.
    int selectedRow = (int) (offsetY / activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight));
    for (int i = 0; i < allHours.getChildCount(); i++) {
      // Every Button child is also cast to HourButton, so each Button in the hours layout must be
      // an HourButton.
      if (allHours.getChildAt(i) instanceof Button) {
        if (i != selectedRow) {
          ((Button) allHours.getChildAt(i)).setBackgroundResource(R.drawable.day_hour_selector);
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ((Button) allHours.getChildAt(i)).setTextAppearance(activity, R.style.day_list_hour);
          } else {
            ((Button) allHours.getChildAt(i)).setTextAppearance(R.style.day_list_hour);
          }
          ((HourButton) allHours.getChildAt(i)).selected = false;
        } else {
          ((Button) allHours.getChildAt(i)).setBackgroundResource(R.drawable.day_selected_hour_selector);
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ((Button) allHours.getChildAt(i)).setTextAppearance(activity, R.style.day_list_selected_hour);
          } else {
            ((Button) allHours.getChildAt(i)).setTextAppearance(R.style.day_list_selected_hour);
          }
          ((HourButton) allHours.getChildAt(i)).selected = true;
        }
      }
    }
    LinearLayout daysHeader = (LinearLayout) activity.findViewById(R.id.days_header);
    LinearLayout daysContainer = (LinearLayout) activity.findViewById(R.id.days_container);
    // Clears the highlight on every day column before highlighting the chosen one, so only one
    // column stays highlighted.
    for (int i = 0; i < daysContainer.getChildCount(); i++) {
      if (daysContainer.getChildAt(i) instanceof DayLinearLayout) {
        ((DayLinearLayout) daysContainer.getChildAt(i)).clearHighlight();
      }
    }
    existingLayout.highlight();
    for (int i = 0; i < daysHeader.getChildCount(); i++) {
      if (daysHeader.getChildAt(i) instanceof TimeSlotButton) {
        int colorRes = R.color.date_btn_textColor;
        // The header button whose date matches gets the selected colour, in its out-of-service
        // form when the day is not enabled. Other disabled days get the out-of-service colour and
        // the rest get the default colour.
        if (existingLayout.year == ((TimeSlotButton) daysHeader.getChildAt(i)).year && existingLayout.month == ((TimeSlotButton) daysHeader.getChildAt(i)).month && existingLayout.day == ((TimeSlotButton) daysHeader.getChildAt(i)).day) {
          colorRes = ((TimeSlotButton) daysHeader.getChildAt(i)).enabled ? R.color.date_btn_selected_textColor : R.color.oos_date_btn_selected_textColor;
        } else if (!((TimeSlotButton) daysHeader.getChildAt(i)).enabled) {
          colorRes = R.color.oos_date_btn_textColor;
        }
        ((Button) daysHeader.getChildAt(i)).setTextColor(activity.getResources().getColor(colorRes));
      }
    }
  }

}
