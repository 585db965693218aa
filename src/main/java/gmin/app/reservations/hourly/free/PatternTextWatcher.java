/*
 * Keeps the search screen's highlighting current as the pattern is edited.
 */
package gmin.app.reservations.hourly.free;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Highlights the matches again whenever the search pattern changes.
 */
class PatternTextWatcher implements TextWatcher {

    final SearchTextAct activity;

    PatternTextWatcher(final SearchTextAct activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Runs after every edit, deletions included, so removing text also clears or changes
        // highlights.
        activity.highlightMatches();
    }

    /**
     * Only the finished edit matters, so the two earlier callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
