package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

final class AppointmentLabelRowPoster extends GroupLabelRowPoster {

    AppointmentLabelRowPoster(final MassMessageActivity2 activity, final LinearLayout layout) {
        super(activity, layout);
    }
}
