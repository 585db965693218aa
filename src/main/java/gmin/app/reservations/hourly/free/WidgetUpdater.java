/*
 * Broadcasts the standard widget-update action limited to this package, so only this app's
 * providers receive it; no widget ids are attached.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

/**
 * Asks this app's home-screen widgets, if any, to redraw.
 */
class WidgetUpdater {

    static void update(Activity activity) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }
}
