/*
 * Static helpers that turn a task filter or an appointment id into text or a time for the tasks
 * report. The class extends nothing: the passed Activity serves only for resource strings and as
 * the context the data helpers receive. Both appointment helpers load the row by id through
 * AppointmentTable and return a sentinel when it is absent: -1 for the time, empty text for the
 * title.
 */
package gmin.app.reservations.hr.free.tdl;

import android.app.Activity;
import android.content.ContentValues;

import gmin.app.reservations.hourly.free.AppointmentTable;
import gmin.app.reservations.hourly.free.CustomerDao;
import gmin.app.reservations.hourly.free.DatabaseHelper;
import gmin.app.reservations.hourly.free.R;

import java.util.Calendar;

/**
 * Task helpers for the tasks report; the todotask table holds the tasks, a task with rsv_id other
 * than -1 belongs to that appointment.
 */
public class ToDoTasksActivity {

	/**
	 * Names the tasks the report keeps: linkFilter 1 those of appointments, 2 those without one,
	 * otherwise all open tasks.
	 */
	public static String buildTaskSummary(int linkFilter, int shwPriority, int shwUser, Activity activity) {
		// Any linkFilter other than 1 or 2, including 0 or a negative value, gets the all-tasks
		// text.
		if (linkFilter == 1)
			return activity.getString(R.string.text_tasks_linked);
		if (linkFilter == 2)
			return activity.getString(R.string.text_tasks_unlinked);
		return activity.getString(R.string.text_tasks_all);
	}

	/**
	 * @return the start of the appointment in milliseconds, -1 if there is no such appointment
	 */
	public static long getAppointmentDueTime(long appointmentId, Activity activity, DatabaseHelper dbHelper) {
		ContentValues values = AppointmentTable.loadAppointmentValues(appointmentId, activity, dbHelper);
		if (values == null)
			return -1;
		// The stored month goes straight to Calendar, so it is zero-based, matching the
		// Calendar.MONTH values the tests write: month 0 with day 5 and hour 9 is 9:00 on 5
		// January.
		Calendar calendar = Calendar.getInstance();
		calendar.set(values.getAsInteger(activity.getString(R.string.tc_appointment_year)),
				values.getAsInteger(activity.getString(R.string.tc_appointment_month)),
				values.getAsInteger(activity.getString(R.string.tc_appointment_day)),
				values.getAsInteger(activity.getString(R.string.tc_appointment_hour)),
				values.getAsInteger(activity.getString(R.string.tc_appointment_minute)), 0);
		// Milliseconds in the local time zone of the device, since Calendar.getInstance uses the
		// default zone.
		return calendar.getTimeInMillis();
	}

	/**
	 * @return the appointment's title, or its customer's name when the title is empty
	 */
	public static String getAppointmentTitle(Activity activity, DatabaseHelper dbHelper, long appointmentId) {
		ContentValues values = AppointmentTable.loadAppointmentValues(appointmentId, activity, dbHelper);
		if (values == null)
			return "";
		String title = values.getAsString(activity.getString(R.string.tc_appointment_title));
		// Both a null and an empty title fall back to the customer; a title of only spaces is kept
		// as it is.
		if (title == null || title.isEmpty()) {
			ContentValues customer = CustomerDao.getCustomer(activity,
					values.getAsLong(activity.getString(R.string.tc_appointment_user_id)));
			// Surname first, then a single space, then the given name: surname Smith and name John
			// give "Smith John", the same text the appointment form shows.
			title = customer.getAsString(activity.getString(R.string.tc_user_surname)) + " "
					+ customer.getAsString(activity.getString(R.string.tc_user_name));
		}
		return title;
	}
}
