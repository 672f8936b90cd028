// Stand-in for the ads SDK (not served, and there is no ad server here): only the members this app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
