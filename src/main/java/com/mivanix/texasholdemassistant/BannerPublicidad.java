/*
 * Keeps one interstitial ad shared across the app: inicializaInstancia creates it and starts
 * loading it once, and muestraAnuncio shows it and, when it is closed, loads the next one.
 * inicializaInstancia must run first, or both show methods fail on the null field.
 */
package com.mivanix.texasholdemassistant;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BannerPublicidad {
    private static InterstitialAd mInterstitialAd;

    private BannerPublicidad(){

    }

    public static void inicializaInstancia(Context context){
        if(mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    public static void muestraAnuncio(){
        if(mInterstitialAd.isLoaded())
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The next ad starts loading once this one is closed.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        mInterstitialAd.show();
    }

    /**
     * Runs runnable at once if no ad is loaded, otherwise only after the user closes the ad, so
     * callers continue the same way in both cases.
     */
    public static void muestraAnuncio(final Runnable runnable){
        if(!mInterstitialAd.isLoaded()){
            runnable.run();
        } else {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    runnable.run();
                }
            });
            mInterstitialAd.show();
        }
    }
}
