/*
 * Reuses GroupRowsFinisher exactly as it is, for the given activity.
 */
package gmin.app.reservations.hourly.free;

final class ServantRowsFinisher extends GroupRowsFinisher {

    ServantRowsFinisher(final MassMessageActivity2 activity) {
        super(activity);
    }
}
