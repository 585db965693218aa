/*
 * A GroupRowPoster with nothing added, used under an appointment name.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

final class AppointmentRowPoster extends GroupRowPoster {

    AppointmentRowPoster(final MassMessageActivity2 activity, final LinearLayout layout) {
        super(activity, layout);
    }
}
