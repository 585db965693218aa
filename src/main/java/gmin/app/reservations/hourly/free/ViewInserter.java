package gmin.app.reservations.hourly.free;

import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * Places the button inside the container stored under key 0, which must be a RelativeLayout.
 */
final class ViewInserter implements Runnable {

    final HashMap viewsMap;
    final Button dayButton;
    final RelativeLayout.LayoutParams lp;

    ViewInserter(HashMap viewsMap, Button dayButton, RelativeLayout.LayoutParams lp) {
        this.viewsMap = viewsMap;
        this.dayButton = dayButton;
        this.lp = lp;
    }

    @Override
    public void run() {
        ((RelativeLayout) viewsMap.get(0)).addView(dayButton, lp);
    }
}
