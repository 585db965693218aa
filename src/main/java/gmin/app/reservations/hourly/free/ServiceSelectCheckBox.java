/*
 * A CheckBox bound to one service id. getServiceId exposes that id, so each checked box can be
 * traced back to its service.
 */
package gmin.app.reservations.hourly.free;

import android.content.Context;
import android.widget.CheckBox;

class ServiceSelectCheckBox extends CheckBox {
    final ServiceSelectAct activity;
    private long serviceId;

    public ServiceSelectCheckBox(ServiceSelectAct activity, Context context, long serviceId) {
        super(context);
        this.activity = activity;
        this.serviceId = serviceId;
    }

    public long getServiceId() {
        return serviceId;
    }
}
