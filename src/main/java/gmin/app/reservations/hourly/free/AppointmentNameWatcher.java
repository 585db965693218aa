/*
 * Watches the customer name field of AddAppointmentActivity and, after each edit, compares its
 * trimmed text with every trimmed name in the shared static userMap. On the first exact match, it
 * stores that key in the static userDbId, hides the soft keyboard, clears the field's focus and
 * recolors the field through bindCustomerColor. Every edit first resets userDbId, so the stored id
 * always reflects the current text.
 */
package gmin.app.reservations.hourly.free;

import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

class AppointmentNameWatcher implements TextWatcher {

    final AddAppointmentActivity owner;

    AppointmentNameWatcher(AddAppointmentActivity owner) {
        this.owner = owner;
    }

    /**
     * Only afterTextChanged does work; TextWatcher requires the two earlier callbacks, and they
     * stay empty.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    @Override
    public void afterTextChanged(Editable s) {
        String typedName = owner.customerEdit.getText().toString().trim();
        // The chained assignment resets the shared userDbId to unknownId before the search, so
        // editing a matched name into an unknown one drops the old id.
        long userId = AddAppointmentActivity.userDbId = AddAppointmentActivity.unknownId;

        for (Map.Entry<Long, String> entry :
                AddAppointmentActivity.userMap.entrySet()) {
            // check if customer already in db
            if (typedName.equals(entry.getValue().trim())) {
                // customer found
                userId = entry.getKey();
                // Only a match sets userDbId; with no match it stays unknownId, so OK saves nothing.
                AddAppointmentActivity.userDbId = userId;
                ContentValues userValues = CustomerDao.getCustomer(owner.getApplicationContext(), userId);
                // The stored group id must be a non-null Integer, or the cast or unboxing throws
                // before the keyboard is hidden.
                long groupId = (Integer)userValues.get(owner.getApplicationContext().getResources().getString(R.string.tc_user_group_id));

                //Hide keyboard
                ((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(owner.customerEdit.getWindowToken(), 0);
                owner.customerEdit.clearFocus();

                // user already in db, change color
                owner.bindCustomerColor(AddAppointmentActivity.userDbId);

                // The break keeps only the first match in userMap's iteration order when two
                // customers share a name.
                break;
            }
        }
    }
}
