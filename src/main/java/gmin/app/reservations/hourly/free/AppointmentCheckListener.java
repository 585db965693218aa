/*
 * Rebuilds selectedRecipientIds from scratch on every change. For each checked AppointmentRowView
 * in cb_rows_ll it loads the appointment, then that appointment's customer. It keeps the customer
 * id when the trimmed phone number has at least 4 characters. The resulting count is written to
 * msgsnum_tv.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Recounts the customers of the checked appointments, with the same phone-number rule as the
 * other modes; a customer with several checked appointments is counted once.
 */
final class AppointmentCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MassMessageActivity2 activity;

    AppointmentCheckListener(final MassMessageActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // While updatesEnabled is false nothing is recounted, and the shown count stays as it was.
        if (!activity.updatesEnabled) {
            return;
        }

        // Clearing first makes the result depend only on the boxes checked now. A box that was
        // just unchecked drops out without being removed by hand.
        activity.selectedRecipientIds.clear();
        final LinearLayout rowListLL = (LinearLayout) activity.findViewById(R.id.cb_rows_ll);

        for (int i = 0; i < rowListLL.getChildCount(); i++) {
            final LinearLayout row = (LinearLayout) rowListLL.getChildAt(i);

            for (int j = 0; j < row.getChildCount(); j++) {
                if (!(row.getChildAt(j) instanceof AppointmentRowView) || !((AppointmentRowView) row.getChildAt(j)).isChecked()) {
                    continue;
                }

                final ContentValues appointmentValues = AppointmentTable.loadAppointmentValues(((AppointmentRowView) row.getChildAt(j)).getAppointmentId(),
                        activity, activity.dbHelper);
                final Long userId = appointmentValues.getAsLong(activity.getString(R.string.tc_appointment_user_id));
                final ContentValues userValues = AppointmentUserLookup.getUserValues(userId, activity, activity.dbHelper);

                // Example: a phone of " 12 " trims to "12", length 2, so that customer is not
                // counted, while "1234" is. The contains check keeps a customer with two checked
                // appointments to a single entry.
                if (userValues != null && userValues.getAsString(activity.getString(R.string.tc_user_tel_no)).trim().length() >= 4 &&
                        !activity.selectedRecipientIds.contains(userId)) {
                    activity.selectedRecipientIds.add(userId);
                }
            }
        }

        ((TextView) activity.findViewById(R.id.msgsnum_tv)).setText("" + activity.selectedRecipientIds.size());
    }
}
