/*
 * Every check change, on or off, calls MassMessageActivity2.countGroupRecipients; the listener
 * ignores which box changed and its new state.
 */
package gmin.app.reservations.hourly.free;

import android.widget.CompoundButton;

/**
 * Recounts the recipients of the checked customer groups.
 */
final class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MassMessageActivity2 activity;

    GroupCheckListener(final MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        activity.countGroupRecipients();
    }
}
