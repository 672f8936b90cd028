/*
 * Starts the platform share chooser with text ending in the app's store link, and opens the app's
 * store listing, falling back to the store's web page.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Sharing and rating the app through its store page. */
public class ShareAndRate {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Make videos from your photos: " + STORE_PAGE + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void rateMe(Activity activity) {
        try {
            // The market scheme needs an installed store app; without one, startActivity throws
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // The web address is built from the same package name, so both routes reach the same
            // listing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + activity.getPackageName())));
        }
    }
}
