/*
 * Any change of a servant checkbox, on or off, triggers a full recount through
 * countServantRecipients; the new checked state itself is never read here.
 */
package gmin.app.reservations.hourly.free;

import android.widget.CompoundButton;

/**
 * Recounts the customers who have an appointment in the date range with a checked servant.
 */
final class ServantCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MassMessageActivity2 activity;

    ServantCheckListener(final MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        activity.countServantRecipients();
    }
}
