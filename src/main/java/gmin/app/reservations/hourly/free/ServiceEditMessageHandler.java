/*
 * Acts on the answer to the service editor's delete prompt. Only an arg1 equal to the OK button's
 * id does anything: the service is removed through ServiceDao and the editor finishes with
 * RESULT_OK.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class ServiceEditMessageHandler implements Handler.Callback {
    final ServiceEditAct activity;

    ServiceEditMessageHandler(ServiceEditAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case R.id.ok_btn:
                // A serviceId of -1 means nothing can be deleted, so the editor stays open.
                if (activity.serviceId != -1) {
                    ServiceDao.deleteService(activity.serviceId, activity.activity, activity.dbHelper);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

                break;
        }

        // Returning false lets the Handler go on to its own handleMessage after this callback.
        return false;
    }
}
