/*
 * A LinearLayout that keeps the id of the service it was built for, alongside the selection screen
 * that owns it.
 */
package gmin.app.reservations.hourly.free;

import android.content.Context;
import android.widget.LinearLayout;

class ServiceRowLayout extends LinearLayout {
    final ServiceSelectAct activity;
    private long serviceId;

    public ServiceRowLayout(ServiceSelectAct activity, Context context, long serviceId) {
        super(context);
        this.activity = activity;
        this.serviceId = serviceId;
    }
}
