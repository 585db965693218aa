/*
 * Turns a picked duration-menu button id, carried in a message's arg1, into a default reservation
 * length in minutes on the edit activity. It then asks the activity to refresh its duration
 * button. The choices run from 5 to 720 minutes; for example an arg1 equal to btn_rsvDur_2h5
 * stores 150.
 */
package gmin.app.reservations.hourly.free;

import android.os.Handler;
import android.os.Message;

class DurationMenuCallback implements Handler.Callback {
    
    final ServiceEditAct activity;
    
    DurationMenuCallback(final ServiceEditAct activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean handleMessage(final Message msg) {
        // msg.arg1 carries the clicked button's resource id. Each known id overwrites
        // defaultDurationMins with a fixed minute count.
        switch (msg.arg1) {
            case R.id.btn_rsvDur_5min:
                activity.defaultDurationMins = 5;
                break;
            case R.id.btn_rsvDur_10min:
                activity.defaultDurationMins = 10;
                break;
            case R.id.btn_rsvDur_15min:
                activity.defaultDurationMins = 15;
                break;
            case R.id.btn_rsvDur_30min:
                activity.defaultDurationMins = 30;
                break;
            case R.id.btn_rsvDur_45min:
                activity.defaultDurationMins = 45;
                break;
            case R.id.btn_rsvDur_1h:
                activity.defaultDurationMins = 60;
                break;
            // This id stores 90 minutes.
            case R.id.btn_rsvDur_1h5:
                activity.defaultDurationMins = 90;
                break;
            case R.id.btn_rsvDur_2h:
                activity.defaultDurationMins = 120;
                break;
            case R.id.btn_rsvDur_2h5:
                activity.defaultDurationMins = 150;
                break;
            case R.id.btn_rsvDur_3h:
                activity.defaultDurationMins = 180;
                break;
            case R.id.btn_rsvDur_3h5:
                activity.defaultDurationMins = 210;
                break;
            case R.id.btn_rsvDur_4h:
                activity.defaultDurationMins = 240;
                break;
            case R.id.btn_rsvDur_4h5:
                activity.defaultDurationMins = 270;
                break;
            case R.id.btn_rsvDur_5h:
                activity.defaultDurationMins = 300;
                break;
            case R.id.btn_rsvDur_6h:
                activity.defaultDurationMins = 360;
                break;
            case R.id.btn_rsvDur_7h:
                activity.defaultDurationMins = 420;
                break;
            case R.id.btn_rsvDur_8h:
                activity.defaultDurationMins = 480;
                break;
            case R.id.btn_rsvDur_10h:
                activity.defaultDurationMins = 600;
                break;
            case R.id.btn_rsvDur_12h:
                activity.defaultDurationMins = 720;
                break;
            // An unknown id leaves the duration unchanged and skips the button refresh, but still
            // returns true, so the message counts as handled.
            default:
                return true;
        }
        // This is reached only after a known id has stored a new duration, so the button always
        // shows the value just set.
        activity.updateDurationButton();
        return true;
    }
}
