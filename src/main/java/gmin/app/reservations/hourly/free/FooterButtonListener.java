/*
 * Click handler that delegates to CsAppMl21Activity.hideFooter; it keeps no state beyond the
 * activity reference.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

/**
 * A tap on the footer closes it.
 */
final class FooterButtonListener implements View.OnClickListener {

    final CsAppMl21Activity activity;

    FooterButtonListener(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideFooter();
    }
}
