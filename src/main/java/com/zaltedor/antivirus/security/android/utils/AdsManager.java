/*
 * Builds and loads an interstitial ad using the ad unit id from string resources, records a
 * metrics event when loading starts, and reports close and leave-application events through
 * MetricsUtility. The ad is kept in a static field, so every instance shares it, and getAd returns
 * null until some instance has called createAd.
 */
package com.zaltedor.antivirus.security.android.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zaltedor.antivirus.security.android.metrics.MetricsUtility;
import com.womboidsystems.antivirus.security.android.R;

public class AdsManager {
    private final Context mContext;
    /**
     * Shared by all instances; each createAd call replaces the previous ad.
     */
    static InterstitialAd interstitialAds;

    public AdsManager(Context ctx) {
        this.mContext = ctx;
    }

    public void createAd() {

        interstitialAds = new InterstitialAd(mContext);
        interstitialAds.setAdUnitId(mContext.getString(R.string.admob_interstitial_id));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Add testing device
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        // A second test device besides the emulator, so requests from that device get test ads.
        adRequestBuilder.addTestDevice("BF1AAC523B45F7616AE099865B369F85");
        AdRequest adr = adRequestBuilder.build();
        MetricsUtility.onLoadInterstitialAd(mContext);
        interstitialAds.loadAd(adr);
        interstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                MetricsUtility.onCloseInterstitialAd(mContext);
            }

            @Override
            public void onAdLeftApplication() {
                MetricsUtility.onLeftAplicationInterstitialAd(mContext);
            }
        });
    }

    public InterstitialAd getAd() {
        return interstitialAds;
    }

}
