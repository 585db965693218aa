/*
 * Robolectric tests for the time picker activity, which gets a starting hour "h", a minute "m" and
 * an "svi" value in its intent. start opens it at 20:45 with svi 3 and idles the main looper, so
 * the scrolling done after the first layout has happened. The picker shows 24 hour items and 60
 * minute items and marks the chosen one in each column by its text colour. OK returns h and m and
 * passes svi back unchanged, while cancel returns nothing.
 */
package gmin.app.reservations.hourly.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimePickerTest {

    TimePickerDlgAct start() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TimePickerDlgAct.class)
                .putExtra("h", 20).putExtra("m", 45).putExtra("svi", 3);
        TimePickerDlgAct a = Robolectric.buildActivity(TimePickerDlgAct.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    TimePickerItemButton item(Activity a, int listId, int pos) {
        // Items are added in value order, so pos equals the hour or minute the item stands for.
        return (TimePickerItemButton) ((LinearLayout) a.findViewById(listId)).getChildAt(pos);
    }

    /** a marked item has the light cyan text, the others white */
    boolean marked(TimePickerItemButton b) {
        // The colour is compared as a full ARGB int, opaque alpha included.
        return b.getCurrentTextColor() == 0xffaaffff;
    }

    @Test
    public void givenTimeIsMarkedAndScrolledIntoView() {
        TimePickerDlgAct a = start();
        assertEquals(24, ((LinearLayout) a.findViewById(R.id.hr_ll)).getChildCount());
        assertEquals(60, ((LinearLayout) a.findViewById(R.id.mins_ll)).getChildCount());
        // Hour 20 and minute 45 from the intent are marked, and the neighbouring hour 19 is not.
        assertTrue(marked(item(a, R.id.hr_ll, 20)));
        assertTrue(marked(item(a, R.id.mins_ll, 45)));
        assertFalse(marked(item(a, R.id.hr_ll, 19)));
        // A scroll above 0 shows each column moved to bring its marked item into view.
        assertTrue(((ScrollView) a.findViewById(R.id.hr_sv)).getScrollY() > 0);
        assertTrue(((ScrollView) a.findViewById(R.id.mins_sv)).getScrollY() > 0);
    }

    @Test
    public void tappedHourAndMinuteAreMarkedAloneAndReturnedOnOk() {
        TimePickerDlgAct a = start();
        item(a, R.id.hr_ll, 8).performClick();
        item(a, R.id.mins_ll, 5).performClick();
        // Tapping an item moves the mark to it, so only one item per column stays marked.
        assertTrue(marked(item(a, R.id.hr_ll, 8)));
        assertFalse(marked(item(a, R.id.hr_ll, 20)));
        assertFalse(marked(item(a, R.id.mins_ll, 45)));
        a.findViewById(R.id.ok_btn).performClick();
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(8, r.getIntExtra("h", -1));
        assertEquals(5, r.getIntExtra("m", -1));
        assertEquals(3, r.getIntExtra("svi", -1));
    }

    @Test
    public void cancelReturnsNothing() {
        TimePickerDlgAct a = start();
        item(a, R.id.hr_ll, 8).performClick();
        a.findViewById(R.id.cancel_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Cancel sets RESULT_CANCELED with no result intent, so the caller gets no time back.
        assertNull(shadowOf(a).getResultIntent());
    }
}
