/*
 * Restyles every child of the cache row back to cache_queue_item_style, then colours the tapped
 * one yellow. The yellow text is the only record of the choice, held in the views themselves.
 */
package gmin.app.reservations.hourly.free;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A tap on a cache item marks it as the chosen one: its text turns yellow and the other items get
 * their normal style back. The hour popups put or copy the yellow item.
 */
final class CacheItemClickListener implements View.OnClickListener {

    final CsAppMl21Activity activity;
    final LinearLayout cacheLayout;

    CacheItemClickListener(CsAppMl21Activity activity, LinearLayout cacheLayout) {
        this.activity = activity;
        this.cacheLayout = cacheLayout;
    }

    @Override
    public void onClick(View v) {
        // Every item is reset first, the tapped one included, so exactly one item is yellow
        // afterwards. Every child must be a Button.
        for (int i = 0; i < cacheLayout.getChildCount(); i++) {
            TimeFormatter.styleButtonText(activity, (Button) cacheLayout.getChildAt(i), R.style.cache_queue_item_style);
        }
        ((Button) v).setTextColor(Color.YELLOW);
    }
}
