/*
 * Behaves exactly as GroupRowsFinisher; it adds no members of its own.
 */
package gmin.app.reservations.hourly.free;

final class AppointmentRowsFinisher extends GroupRowsFinisher {

    AppointmentRowsFinisher(final MassMessageActivity2 activity) {
        super(activity);
    }
}
