/*
 * Runnable that sets all four paddings of one LinearLayout to zero when it runs.
 */
package gmin.app.reservations.hourly.free;

import android.widget.LinearLayout;

final class LayoutPaddingReset implements Runnable {

    final LinearLayout layout;

    LayoutPaddingReset(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.setPadding(0, 0, 0, 0);
    }
}
