/*
 * Stand-in for the ad service's constants under their short name. The ad service is not
 * rebuilt here.
 */
package com.google.android.gms.ads;

public class d_2 {
    public static final String a = AdRequest.DEVICE_ID_EMULATOR;
}
