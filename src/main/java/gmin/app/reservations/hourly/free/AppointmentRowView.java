/*
 * A check box holding a record id fixed at construction. AppointmentCheckListener reads that id
 * through getAppointmentId to load the row's appointment.
 */
package gmin.app.reservations.hourly.free;

import android.content.Context;
import android.widget.CheckBox;

/**
 * A row's check box that carries the id of the record the row shows.
 */
public class AppointmentRowView extends CheckBox {

    private final long recordId;

    public AppointmentRowView(Context context, long recordId) {
        super(context);
        this.recordId = recordId;
    }

    public long getAppointmentId() {
        return recordId;
    }
}
