// Stand-in for the ads SDK (not served, and there is no ad server here): only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike the SDK, which starts initialising itself.
     */
    public static void initialize(Context context, String appId) {
    }
}
