/*
 * Watches the customer name field. Once the trimmed text equals a known user name, it hides the
 * keyboard and starts a new appointment search for that user. Only afterTextChanged does anything;
 * the other two callbacks are empty.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

/**
 * Features:
 * - monitors the input on the editText
 */
class SearchTextWatcher implements TextWatcher {

    final SearchReservationActivity activity;

    SearchTextWatcher(final SearchReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // look up the typed name
        final String currentText = activity.customerEdit.getText().toString().trim();
        // Both sides are trimmed and compared case-sensitively, so a typed "x " matches a stored
        // "x". Because of the break, the first matching entry wins; with duplicate names, the
        // map's iteration order decides which user is searched.
        for (final Map.Entry<Long, String> entry : activity.userNames.entrySet()) {
            if (currentText.equals(entry.getValue().trim())) {
                // hide soft keyboard
                final InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.customerEdit.getWindowToken(), 0);
                activity.customerEdit.clearFocus();

                // name found
                if (activity.loadTask != null && !activity.loadTask.isCancelled()) {
                    activity.loadTask.cancel(true);
                }
                // A new task is created each time, since an AsyncTask can be executed only once.
                activity.loadTask = new ReservationSearchTask(activity, activity.handler, entry.getKey());
                activity.loadTask.execute();
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
