/*
 * Holds the state for loading a rewarded ad for one ComponentActivity. loadRewardedAd proceeds at
 * most once per instance: it registers lifecycleObserver on the activity, which from then on
 * records the latest create, start, resume, stop or destroy event in currentState, and it moves on
 * to onAdInitialized only when isMobileAdsInitialized reports true.
 */
package com.sydevia.ads;

import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class GoogleAdManager {

    public final String logTag = "GoogleAdManager";
    public ComponentActivity activity;
    public AdCallback callback;
    /**
     * Set on the first loadRewardedAd call and not reset in this class, so later calls return at
     * once and the observer is added only once.
     */
    public boolean loadStarted;
    /**
     * Starts at ON_CREATE; pause events are not observed, so after a pause it still reads
     * ON_RESUME.
     */
    public Lifecycle.Event currentState = Lifecycle.Event.ON_CREATE;
    public final LifecycleObserver lifecycleObserver  = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {

            currentState = Lifecycle.Event.ON_CREATE;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {

            currentState = Lifecycle.Event.ON_START;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {

            currentState = Lifecycle.Event.ON_RESUME;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {

            currentState = Lifecycle.Event.ON_STOP;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {

            currentState = Lifecycle.Event.ON_DESTROY;
        }

    };

    public GoogleAdManager(ComponentActivity activity) {
        this.activity = activity;
    }

    public GoogleAdManager setCallback(AdCallback callback) {
        this.callback = callback;
        return this;
    }

    public void loadRewardedAd() {

        if(loadStarted){

            return;
        }

        Log.e(logTag, "loadRewardedAd ...");
        activity.getLifecycle().addObserver(lifecycleObserver);
        loadStarted = true;

        if(isMobileAdsInitialized()){

            Log.e(logTag, "MobileAds.initialized ...");
            onAdInitialized();
        }
    }

    public final boolean isMobileAdsInitialized(){

        return false;
    }

    public final void onAdInitialized(){
    }

    public interface AdCallback {
        void onAdLoaded();

        void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError);

        void onAdShowedFullScreenContent();

        void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError);

        void onAdDismissedFullScreenContent();

        void onAdRewarded(com.google.android.gms.ads.rewarded.RewardItem rewardItem);

        void onAdClicked();
    }
}
