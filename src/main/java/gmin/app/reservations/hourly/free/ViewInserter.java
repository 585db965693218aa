/*
 * Runnable that adds a button to the column layout stored under key 0 of a raw HashMap, using
 * RelativeLayout params. The lookup boxes 0 to Integer, so the key must be an Integer.
 */
package gmin.app.reservations.hourly.free;

import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.HashMap;

final class ViewInserter implements Runnable {

    final HashMap columnLayouts;
    final Button button;
    final RelativeLayout.LayoutParams params;

    ViewInserter(HashMap columnLayouts, Button button, RelativeLayout.LayoutParams params) {
        this.columnLayouts = columnLayouts;
        this.button = button;
        this.params = params;
    }

    @Override
    public void run() {
        ((RelativeLayout) columnLayouts.get(0)).addView(button, params);
    }
}
