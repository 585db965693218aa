/*
 * Static helpers over TelephonyManager and SmsManager, plus one shared mutable phoneNumber field
 * read through getPhoneNumber.
 */
package gmin.app.reservations.hourly.free;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * The phone side of the device: whether it can send SMS, a caller's number, and sending a text.
 */
final class GsmChecker {

    /**
     * The number of a calling customer, which the form looks up; nothing in this app hands one
     * in, so it stays empty.
     */
    static String phoneNumber = "";

    /**
     * True when the device has a phone radio.
     */
    static boolean isAvailable(final Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A missing telephony service counts as no radio, so such devices report false instead of
        // throwing.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    static String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Sends the text to each number of a comma list, one message per number. Each send reports
     * through an "SMS_SENT" broadcast.
     */
    static void sendText(final Context context, final String commaSeparatedNumbers, final String text) {
        // One immutable PendingIntent, with request code 0 and limited to this app's package, is
        // reused for every number, so a broadcast does not tell which number it is for.
        final PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("SMS_SENT").setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);

        // Example: "111, 222" sends to "111" and "222" after trim; an empty entry, such as the one
        // in "111,,222", is passed on as an empty number.
        for (String number : commaSeparatedNumbers.split(",")) {
            SmsManager.getDefault().sendTextMessage(number.trim(), null, text, sentIntent, null);
        }
    }
}
