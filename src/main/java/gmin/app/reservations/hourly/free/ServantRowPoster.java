/*
 * Uses GroupRowPoster's behaviour unchanged and passes the activity and layout to it.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

final class ServantRowPoster extends GroupRowPoster {

    ServantRowPoster(final MassMessageActivity2 activity, final LinearLayout layout) {
        super(activity, layout);
    }
}
