/*
 * Adds nothing to GroupCheckRowPoster; it is the same poster under an appointment name.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

final class AppointmentCheckRowPoster extends GroupCheckRowPoster {

    AppointmentCheckRowPoster(final MassMessageActivity2 activity, final LinearLayout layout) {
        super(activity, layout);
    }
}
