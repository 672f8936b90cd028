/*
 * Requests one native ad through the Google Mobile Ads AdLoader and fills the activity's banner
 * slot when the ad arrives. Both callbacks capture the slot found at call time, so the activity's
 * layout must already be set. The ad layout must contain ad_headline, and ad_body as well when
 * showBody is true.
 */
package com.valvator.vlntinevdomkerglavnyas.lvnys;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads a native ad into a screen's banner slot. A loaded ad is shown with the given layout (with
 * its body text too when showBody is set); when the load fails the slot is hidden.
 */
public class NativeBannerIntegrations {

    public void nativeAdMobCalled(final Activity activity, String adUnitId, int slotId, final int layoutId, final boolean showBody) {
        final ViewGroup slot = activity.findViewById(slotId);
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // The view is inflated against the slot for its layout params but not
                        // attached, because addView attaches it below.
                        View adView = activity.getLayoutInflater().inflate(layoutId, slot, false);
                        ((TextView) adView.findViewById(R.id.ad_headline)).setText(ad.getHeadline());
                        if (showBody) {
                            ((TextView) adView.findViewById(R.id.ad_body)).setText(ad.getBody());
                        }
                        // Clearing first keeps a single ad view in the slot.
                        slot.removeAllViews();
                        slot.addView(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // GONE also removes the slot's space from the layout.
                        slot.setVisibility(View.GONE);
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
