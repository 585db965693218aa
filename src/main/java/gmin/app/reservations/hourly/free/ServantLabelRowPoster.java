package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

final class ServantLabelRowPoster extends GroupLabelRowPoster {

    ServantLabelRowPoster(final MassMessageActivity2 activity, final LinearLayout layout) {
        super(activity, layout);
    }
}
