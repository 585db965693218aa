package gmin.app.reservations.hourly.free;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * The phone side of the device: whether it can send SMS, its own number, and sending a text.
 */
final class GsmChecker {

    static String phoneNumber = "";

    /**
     * True when the device has a phone radio; also keeps the line's own number for getPhoneNumber.
     */
    static boolean isAvailable(final Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return false;
        }
        try {
            final String number = tm.getLine1Number();
            phoneNumber = number != null ? number : "";
        } catch (SecurityException e) {
            // without the permission to read it the number stays unknown
        }
        return true;
    }

    static String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Sends the text to each number of a comma list, one message per number. Each send reports
     * through an "SMS_SENT" broadcast.
     */
    static void sendText(final Context context, final String commaSeparatedNumbers, final String text) {
        final PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("SMS_SENT").setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);

        for (String number : commaSeparatedNumbers.split(",")) {
            SmsManager.getDefault().sendTextMessage(number.trim(), null, text, sentIntent, null);
        }
    }
}
