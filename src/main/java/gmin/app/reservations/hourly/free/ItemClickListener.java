/*
 * Click handler that asks CsAppMl21Activity to show footer details for the tapped view, passing
 * false as the second argument.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.view.View;

final class ItemClickListener implements View.OnClickListener {

    final Activity owner;

    ItemClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((CsAppMl21Activity) owner).showFooterDetails(v, false);
    }
}
