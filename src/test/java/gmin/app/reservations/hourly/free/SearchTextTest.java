package gmin.app.reservations.hourly.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchTextTest {

    SearchTextAct act;
    String text;

    @Before
    public void open() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 80; i++)
            sb.append(i == 30 ? "an Apple tree\n" : i == 60 ? "apple and APPLE\n" : "line " + i + "\n");
        text = sb.toString();
        Intent i = new Intent().putExtra("tx", text);
        act = Robolectric.buildActivity(SearchTextAct.class, i).setup().get();
        // Lets the posted first layout run, so getLayout() is ready for lineTop.
        ShadowLooper.idleMainLooper();
    }

    TextView tv(int id) {
        return (TextView) act.findViewById(id);
    }

    void type(String pattern) {
        ((EditText) act.findViewById(R.id.pattern_etv)).setText(pattern);
        ShadowLooper.idleMainLooper();
    }

    int spans() {
        CharSequence cs = tv(R.id.main_text_tv).getText();
        // Text without spans counts as zero highlights.
        return cs instanceof Spanned ? ((Spanned) cs).getSpans(0, cs.length(), ForegroundColorSpan.class).length : 0;
    }

    int scrollY() {
        return ((ScrollView) act.findViewById(R.id.center_layout)).getScrollY();
    }

    int lineTop(int line) {
        // The pixel top of a line, which is the scroll position the screen is expected to jump to.
        return tv(R.id.main_text_tv).getLayout().getLineTop(line);
    }

    @Test
    public void textShows() {
        assertEquals(text, tv(R.id.main_text_tv).getText().toString());
        // With no pattern typed, the count shows "0".
        assertEquals("0", tv(R.id.match_cnt_tv).getText().toString());
    }

    @Test
    public void patternHighlightsEveryMatchCountsLinesAndScrollsToFirst() {
        // Mixed case still finds all three matches: 3 coloured spans, but a count of 2 because the
        // count is per line.
        type("APPle");
        assertEquals(3, spans());
        assertEquals("2", tv(R.id.match_cnt_tv).getText().toString());
        assertEquals(lineTop(30), scrollY());
        assertTrue(scrollY() > 0);
    }

    @Test
    public void arrowsMoveBetweenMatchingLinesAndStopAtEnds() {
        type("apple");
        act.findViewById(R.id.ico_arrow_down).performClick();
        assertEquals(lineTop(60), scrollY());
        act.findViewById(R.id.ico_arrow_down).performClick();
        assertEquals(lineTop(60), scrollY());
        act.findViewById(R.id.ico_arrow_up).performClick();
        assertEquals(lineTop(30), scrollY());
        act.findViewById(R.id.ico_arrow_up).performClick();
        assertEquals(lineTop(30), scrollY());
    }

    @Test
    public void oneLetterShowsPlainText() {
        type("apple");
        // A single letter removes all colouring and resets the count, and the arrows then leave
        // the scroll where it is.
        type("a");
        assertEquals(0, spans());
        assertEquals(text, tv(R.id.main_text_tv).getText().toString());
        assertEquals("0", tv(R.id.match_cnt_tv).getText().toString());
        int y = scrollY();
        act.findViewById(R.id.ico_arrow_down).performClick();
        assertEquals(y, scrollY());
    }

    @Test
    public void closeReturns() {
        act.findViewById(R.id.cancel_btn).performClick();
        assertTrue(act.isFinishing());
    }
}
