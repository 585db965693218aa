/*
 * No message field is read: every message rebuilds the cache row through the activity and returns
 * true, so the handler treats it as consumed.
 */
package gmin.app.reservations.hourly.free;

import android.os.Handler;
import android.os.Message;

/**
 * Rebuilds the cache row on any message.
 */
final class CacheRefreshCallback implements Handler.Callback {

    final CsAppMl21Activity activity;

    CacheRefreshCallback(CsAppMl21Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.refreshCache(activity);
        return true;
    }
}
