/*
 * Stand-in for the ad service's request builder under its short name. The ad service is not
 * rebuilt here: it builds an AdRequest that is never sent.
 */
package com.google.android.gms.ads;

public class f {
    private final AdRequest.Builder builder = new AdRequest.Builder();

    public f b(String deviceId) {
        builder.addTestDevice(deviceId);
        return this;
    }

    public AdRequest a() {
        return builder.build();
    }
}
