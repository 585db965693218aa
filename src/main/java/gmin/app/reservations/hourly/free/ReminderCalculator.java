/*
 * Works out when a reminder fires from its mode and the appointment time.
 */
package gmin.app.reservations.hourly.free;

import java.util.Calendar;

/**
 * Reminder modes as the appointment form shows them: 1 to 6 are offsets before the appointment
 * (5 min, 15 min, 30 min, 1 h, 2 h, 4 h), 7 to 10 are fixed hours on the day before it
 * (7 pm, 4 pm, 11 am, 8 am). Any other mode (-1 is "off") gives -1.
 */
public class ReminderCalculator {

	static final int[] OFFSET_MINS = { 5, 15, 30, 60, 120, 240 };
	static final int[] DAY_BEFORE_HOURS = { 19, 16, 11, 8 };

	public static long getReminderTime(int mode, long appointmentTime) {
		if (mode >= 1 && mode <= 6)
			return appointmentTime - OFFSET_MINS[mode - 1] * 60000L;
		if (mode >= 7 && mode <= 10) {
			// Uses the device's default time zone, so day-before hours are local times.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(appointmentTime);
			// Example: mode 8 for an appointment on day 12 gives day 11 at 16:00, whatever time
			// the appointment has.
			c.add(Calendar.DAY_OF_MONTH, -1);
			c.set(Calendar.HOUR_OF_DAY, DAY_BEFORE_HOURS[mode - 7]);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			return c.getTimeInMillis();
		}
		return -1L;
	}
}
