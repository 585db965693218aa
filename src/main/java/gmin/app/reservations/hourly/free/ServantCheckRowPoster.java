/*
 * Adds nothing to GroupCheckRowPoster and only passes the activity and layout on to it.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

final class ServantCheckRowPoster extends GroupCheckRowPoster {

    ServantCheckRowPoster(final MassMessageActivity2 activity, final LinearLayout layout) {
        super(activity, layout);
    }
}
