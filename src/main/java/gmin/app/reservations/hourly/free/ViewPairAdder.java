/*
 * Runnable that adds one view to each of two LinearLayouts in a single queued step, so both appear
 * together.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;
import android.widget.LinearLayout;

final class ViewPairAdder implements Runnable {

    final LinearLayout layout;
    final View view;
    final LinearLayout.LayoutParams params;
    final LinearLayout layout2;
    final View view2;

    ViewPairAdder(LinearLayout layout, View view, LinearLayout.LayoutParams params, LinearLayout layout2, View view2) {
        this.layout = layout;
        this.view = view;
        this.params = params;
        this.layout2 = layout2;
        this.view2 = view2;
    }

    @Override
    public void run() {
        // Both children receive the same params instance, so a later change to it affects both.
        layout.addView(view, params);
        layout2.addView(view2, params);
    }
}
