/*
 * Shows the text passed in the tx extra, highlights every case-insensitive occurrence of a typed
 * pattern, and scrolls between the lines that contain it. highlightMatches, which onStart calls,
 * fills matchOffsets and matchLines, resets currentMatchIndex to -1 and then jumps to the first
 * matching line. moveToMatch steps through matchLines from currentMatchIndex and scrolls the
 * ScrollView to the chosen line.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchTextAct extends Activity {
    private int currentMatchIndex;
    private boolean searchActive;
    private int matchTotal;
    private String text;

    /**
     * matchOffsets holds the start offset of every occurrence. matchLines holds the index of every
     * laid-out line that contains the pattern, ordered from the top.
     */
    ArrayList matchOffsets = new ArrayList();
    ArrayList matchLines = new ArrayList();
    Activity activity = this;

    /**
     * Istaknuti sva pojavljivanja zadatog teksta
     * i izdvojiti redove koje sadrze niske navedenog sadrzaja (teksta)
     */
    final void highlightMatches() {
        Spannable spannable = new SpannableString(text);
        String pattern = ((EditText) findViewById(R.id.pattern_etv)).getText().toString().trim();

        // Patterns shorter than two characters after trimming show the plain text and no matches.
        if (pattern.trim().length() < 2) {
            ((TextView) findViewById(R.id.main_text_tv)).setText(text);
            // matchLines is emptied and the counter set to 0, so the arrow buttons do nothing
            // until a longer pattern is entered.
            matchLines.clear(); ((TextView) findViewById(R.id.match_cnt_tv)).setText("0");
        } else {
            int index;
            int anchor = 0;
            int matchCount = 0;
            matchOffsets.clear();
            while (anchor < text.length()) {
                // The search ignores case, and anchor moves one character past each hit, so
                // overlapping occurrences all count: aa in aaa is found at offsets 0 and 1.
                index = text.toLowerCase().indexOf(pattern.toLowerCase(), anchor);
                if (index >= 0) {
                    matchOffsets.add(matchCount, new Integer(index));
                    spannable.setSpan(
                            new ForegroundColorSpan(0xff77ff77),
                            index,
                            index + pattern.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    matchCount = matchCount + 1;
                    anchor = index + 1;
                } else
                    anchor = text.length();
            }//while(anchor...

            ((TextView) findViewById(R.id.main_text_tv)).setText(spannable);

            // Lines come from the TextView's current layout, so matchLines depends on how the text
            // wraps. An occurrence split across a wrap or a line break is highlighted, but its
            // lines are not counted.
            Layout layout = ((TextView) findViewById(R.id.main_text_tv)).getLayout();
            String shownText = ((TextView) findViewById(R.id.main_text_tv)).getText().toString();
            int offset = 0;
            int lineIndex = 0;
            int matchLineCount = 0;
            matchLines.clear();

            while (lineIndex < ((TextView) findViewById(R.id.main_text_tv)).getLineCount()) {
                int end = layout.getLineEnd(lineIndex);
                String line = shownText.substring(offset, end);
                if (line.toLowerCase().indexOf(pattern.toLowerCase(), 0) >= 0) {
                    matchLines.add(matchLineCount, new Integer(lineIndex));
                    matchLineCount = matchLineCount + 1;
                }
                offset = end;
                lineIndex++;
            }//while(lineIndex...

            currentMatchIndex = -1;

            // The counter shows the number of lines with a match, not the number of occurrences
            // stored in matchOffsets.
            if (matchOffsets != null) {
                ((TextView) findViewById(R.id.match_cnt_tv)).setText("" + matchLines.size());
            }

            // Because currentMatchIndex was just set to -1, this jumps to the first matching line.
            moveToMatch(R.id.ico_arrow_down);
        }//else
    }//highlightMatches

    /**
     * Ici na naredni/prethodni red
     * u kom je pronadjen zadati obrazac,
     * u zavisnosti od navedene kontrole
     * @param id -identifikator dugmeta
     */

    final void moveToMatch(int id) {
        if (matchLines == null || matchLines.size() == 0)
            return;

        // The first move after a new search goes to the first matching line, whichever arrow is
        // pressed. After that, up and down stop at the ends instead of wrapping around.
        if (currentMatchIndex == -1) {
            currentMatchIndex = 0;
        } else {
            if (id == R.id.ico_arrow_up)
                if (currentMatchIndex > 0)
                    currentMatchIndex--;
            if (id == R.id.ico_arrow_down)
                if (currentMatchIndex < (matchLines.size() - 1))
                    currentMatchIndex++;
        }//else currentMatchIndex==-1

        if (currentMatchIndex == -1)
            return;

        // Scrolls the ScrollView so that the top of the chosen line sits at the top of the view.
        int lineIndex = (int) matchLines.get(currentMatchIndex);
        int lineTop = ((TextView) findViewById(R.id.main_text_tv)).getLayout().
                getLineTop(lineIndex);
        ((ScrollView) findViewById(R.id.center_layout)).scrollTo(0, lineTop);
    }//moveToMatch

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_text_act);

        searchActive = false;
        matchTotal = 0;
        currentMatchIndex = -1;

        ((TextView) findViewById(R.id.hdr_label)).setText(activity.getString(R.string.text_search));

        text = getIntent().getStringExtra("tx");

        ((TextView) findViewById(R.id.main_text_tv)).setText(text);
        ((TextView) findViewById(R.id.match_cnt_tv)).setText("0");

        ((EditText) findViewById(R.id.pattern_etv)).addTextChangedListener(
                new PatternTextWatcher(this)
        );
        ((ImageView) findViewById(R.id.ico_arrow_up)).setOnClickListener(
                new SearchTextButtonListener(this)
        );
        ((ImageView) findViewById(R.id.ico_arrow_down)).setOnClickListener(
                new SearchTextOptionListener(this)
        );

        ((ImageButton) findViewById(R.id.cancel_btn)).setOnClickListener(
                new SearchTextCloseListener(this)
        );
    }//onCreate

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The search runs each time the activity starts; with a pattern shorter than two
        // characters it just shows the plain text.
        highlightMatches();
    }
}//class
