/*
 * Extends Button with the appointment's id and servant and, for day-column buttons, its start
 * hour, minute and duration. The short constructor leaves hour and minute at -1 and duration at 0,
 * which is the cached-button shape. getUserId reads the customer from the database again on every
 * call.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Button;

/**
 * Button of one appointment, in a day column or in the cache row. It keeps the appointment's id,
 * servant, start and duration; cached appointments have no start.
 */
public class AppointmentButton extends Button {

    private final long appointmentId;
    private final long servantId;
    /**
     * -1 in hour and minute marks a button with no start time.
     */
    private int hour = -1;
    private int minute = -1;
    private int duration = 0;

    public AppointmentButton(Context context, long appointmentId, long servantId) {
        super(context);
        this.appointmentId = appointmentId;
        this.servantId = servantId;
        // labels are names and titles: keep their case
        setAllCaps(false);
    }

    /**
     * scale is applied by the day builder to the button's layout width, so it is not kept here.
     */
    public AppointmentButton(Context context, long appointmentId, int hour, int minute, int duration, long servantId, float scale) {
        // Chains to the short constructor, so ids and the caps setting are set in one place for
        // both kinds of button.
        this(context, appointmentId, servantId);
        this.hour = hour;
        this.minute = minute;
        this.duration = duration;
    }

    public long getAppointmentId() {
        return appointmentId;
    }

    public long getServantId() {
        return servantId;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The customer is read from the appointment's row; -1 when the row is gone.
     */
    public long getUserId() {
        // A helper is opened and closed on each call, so every call is a database read; keep that
        // in mind before calling it in a loop.
        DatabaseHelper dbHelper = new DatabaseHelper(getContext());
        ContentValues values = AppointmentTable.loadAppointmentValues(appointmentId, getContext(), dbHelper);
        dbHelper.close();
        return values == null ? -1 : values.getAsLong(getContext().getString(R.string.tc_appointment_user_id));
    }
}
