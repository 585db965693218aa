/*
 * Each start cancels the one pending alarm and, unless the command is RM, rescans all reminder
 * appointments with checkReminders and sets a single exact wakeup at the earliest future reminder
 * or SMS time. The alarm carries its own target time in the extra t, so when it fires,
 * checkReminders delivers against that time rather than against the clock, which may lag behind.
 * The service stops itself after each command and keeps no state between starts.
 */
package gmin.app.reservations.hr.free.rmd;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;

import gmin.app.reservations.hourly.free.AppointmentRecord;
import gmin.app.reservations.hourly.free.AppointmentTable;
import gmin.app.reservations.hourly.free.AppointmentUserLookup;
import gmin.app.reservations.hourly.free.CsAppMl21Activity;
import gmin.app.reservations.hourly.free.DatabaseHelper;
import gmin.app.reservations.hourly.free.R;
import gmin.app.reservations.hourly.free.ReminderCalculator;
import gmin.app.reservations.hourly.free.SettingsStore;
import gmin.app.reservations.hourly.free.TimeFormatter;

/**
 * Keeps one alarm set at the next reminder time of the appointments in OK state.
 * Commands (the intent action): "RM" cancels the alarm while the table changes, "ST" and "BT"
 * reload it, "AL" (the alarm itself) shows the reminders that fell due, sends the due SMS
 * reminders and sets the next alarm.
 */
public class ReminderService extends Service {

	/**
	 * Notification channel id, created on Android 8 and later before each notification.
	 */
	static final String CHANNEL_ID = "rmd";
	// reminders that fell due within the last 55 seconds are still taken, as in getDueReminders
	static final long DUE_WINDOW = 55000L;

	public static void sendCommand(Context context, String command, String arg) {
		Intent intent = new Intent(context, ReminderService.class);
		intent.setAction(command);
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// This matches any earlier alarm, because PendingIntent matching ignores extras and
		// request code 0 is shared; cancelling first means that RM leaves no alarm set.
		am.cancel(alarmIntent(this, 0));
		// A null intent is treated as ST, a plain reload.
		String action = intent == null ? "ST" : intent.getAction();
		if (!"RM".equals(action)) {
			// Only AL delivers; ST and BT pass 0, which only looks for the next time.
			long next = checkReminders(action.equals("AL") ? intent.getLongExtra("t", 0) : 0);
			if (next != Long.MAX_VALUE)
				am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
						+ next - System.currentTimeMillis(), alarmIntent(this, next));
		}
		// stopSelf(startId) stops the service only if no newer command has arrived in the
		// meantime.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	// "AL" with the reminder time it rings for
	static PendingIntent alarmIntent(Context context, long time) {
		Intent i = new Intent(context, ReminderService.class);
		i.setAction("AL");
		i.putExtra("t", time);
		// FLAG_CANCEL_CURRENT replaces the extra t of any earlier alarm intent, and newer Android
		// versions require FLAG_IMMUTABLE or FLAG_MUTABLE on such intents.
		return PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT
				| PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Goes through the appointments with reminders; when an alarm rings for reminder time
	 * alarmTime (0: none) shows/sends those due then. Returns the next reminder time after it, or
	 * after now (Long.MAX_VALUE: none).
	 */
	long checkReminders(long alarmTime) {
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		ArrayList list = AppointmentTable.getDueReminders(this, dbHelper);
		ContentValues settings = SettingsStore.load(this);
		// SMS reminders count only when useGsm is exactly "Y"; otherwise smsTime is -1, which both
		// isDue and the next-time check skip.
		boolean useGsm = "Y".equals(settings.getAsString(getString(R.string.app_cfg_param_useGsm)));
		boolean deliver = alarmTime > 0;
		// During delivery, the alarm's own time stands in for now, so reminders due at that time
		// are found even if the alarm rang late.
		long now = deliver ? alarmTime : System.currentTimeMillis();
		long next = Long.MAX_VALUE;
		for (int i = 0; list != null && i < list.size(); i++) {
			AppointmentRecord r = (AppointmentRecord) list.get(i);
			ContentValues values = r.getValues();
			Calendar calendar = Calendar.getInstance();
			calendar.set(values.getAsInteger(getString(R.string.tc_appointment_year)),
					values.getAsInteger(getString(R.string.tc_appointment_month)),
					values.getAsInteger(getString(R.string.tc_appointment_day)),
					values.getAsInteger(getString(R.string.tc_appointment_hour)),
					values.getAsInteger(getString(R.string.tc_appointment_minute)), 0);
			// getInstance leaves the current milliseconds in place, so they are cleared to make
			// the time exact to the minute.
			calendar.set(Calendar.MILLISECOND, 0);
			// A result of 0 or less is never due and never chosen as the next time.
			long rmdTime = ReminderCalculator.getReminderTime(
					values.getAsInteger(getString(R.string.tc_reminder_mode)), calendar.getTimeInMillis());
			long smsTime = useGsm ? ReminderCalculator.getReminderTime(
					values.getAsInteger(getString(R.string.tc_sms_reminder_mode)), calendar.getTimeInMillis()) : -1L;

			ContentValues customer = AppointmentUserLookup.getUserValues(
					values.getAsLong(getString(R.string.tc_appointment_user_id)), this, dbHelper);
			String when = TimeFormatter.formatFullDateTime(this, calendar);
			if (deliver && isDue(rmdTime, now))
				showNotification(r.getId(), customer, when);
			// An SMS needs a customer with a phone number; without one, it is skipped with no
			// message.
			if (deliver && isDue(smsTime, now) && customer != null
					&& !TextUtils.isEmpty(customer.getAsString(getString(R.string.tc_user_tel_no))))
				SmsManager.getDefault().sendTextMessage(
						customer.getAsString(getString(R.string.tc_user_tel_no)), null,
						getString(R.string.rmd_sms_text, when), null, null);
			// Only times strictly after now count, so a reminder just delivered is never chosen
			// again.
			if (rmdTime > now && rmdTime < next)
				next = rmdTime;
			if (smsTime > now && smsTime < next)
				next = smsTime;
		}
		dbHelper.close();
		return next;
	}

	static boolean isDue(long time, long now) {
		// Example: with now at 10:00:00, a reminder at 09:59:10 is due (50 s ago), one at 09:59:00
		// is not (60 s is outside the window), and one at 10:00:01 still waits.
		return time > 0 && time <= now && time > now - DUE_WINDOW;
	}

	void showNotification(long appointmentId, ContentValues customer, String when) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.rmd_channel_name), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// The title is the first name plus the surname when there is one; an unknown customer
		// shows "?".
		String name = customer == null ? "?" : customer.getAsString(getString(R.string.tc_user_name));
		if (customer != null && customer.getAsString(getString(R.string.tc_user_surname)) != null)
			name += " " + customer.getAsString(getString(R.string.tc_user_surname));
		// Tapping the notification opens the main activity, and auto-cancel removes the
		// notification at the same time.
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this,
				CsAppMl21Activity.class), PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.bell).setContentTitle(name).setContentText(when)
				.setContentIntent(open).setAutoCancel(true);
		// The appointment id is the notification id, which AppointmentStatusUpdater uses to cancel
		// it.
		nm.notify((int) appointmentId, builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
