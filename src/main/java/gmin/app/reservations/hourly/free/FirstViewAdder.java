/*
 * Runnable that adds the view stored under key 0 of a raw HashMap to a day column; the lookup
 * boxes 0 to Integer, so the key must be an Integer.
 */
package gmin.app.reservations.hourly.free;

import android.view.View;

import gmin.app.reservations.hr.free.shape.DayLinearLayout;

import java.util.HashMap;

final class FirstViewAdder implements Runnable {

    final DayLinearLayout dayLayout;
    final HashMap viewsMap;

    FirstViewAdder(DayLinearLayout dayLayout, HashMap viewsMap) {
        this.dayLayout = dayLayout;
        this.viewsMap = viewsMap;
    }

    @Override
    public void run() {
        dayLayout.addView((View) viewsMap.get(0));
    }
}
