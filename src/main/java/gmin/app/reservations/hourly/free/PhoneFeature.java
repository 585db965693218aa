/*
 * Starts phone calls through the dialer.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone calls through the system dialer.
 */
class PhoneFeature {

    /**
     * Opens the dialer with the number filled in; the user starts the call.
     */
    static void dial(Activity activity, String phone) {
        // The number is trimmed and given a tel: scheme; ACTION_DIAL only fills in the dialer.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
    }
}
