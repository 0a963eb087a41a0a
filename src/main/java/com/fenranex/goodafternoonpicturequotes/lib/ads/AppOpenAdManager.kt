/*
 * Shows an app-open ad over the activity that started most recently, each time the observed
 * lifecycle starts. As activity callbacks it tracks currentActivity, and as a lifecycle observer
 * its onStart either shows a preloaded ad or begins a load. isLoadingAd keeps loads from
 * overlapping. Each ad is shown once and then dropped, and closing it starts the next load.
 */
package com.fenranex.goodafternoonpicturequotes.lib.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.fenranex.goodafternoonpicturequotes.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback
import com.google.android.gms.ads.appopen.AppOpenAdView

class AppOpenAdManager(private val application: Application) :
    Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * Set by onActivityStarted and never cleared, so it can point at an activity that has since
     * stopped.
     */
    var currentActivity: Activity? = null
    var isLoadingAd = false
    private var appOpenAd: AppOpenAd? = null

    private fun loadAd() {
        // One load at a time; either load callback clears the flag.
        if (isLoadingAd) return
        isLoadingAd = true
        val unitId = application.getString(R.string.app_open_ad_unit_id)
        AppOpenAd.load(application, unitId, AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                }

                override fun onAppOpenAdFailedToLoad(errorCode: Int) {
                    isLoadingAd = false
                }
            })
    }

    override fun onStart(owner: LifecycleOwner) {
        // With no ad loaded, this start only begins a load, and the ad appears at a later start,
        // not this one.
        val ad = appOpenAd ?: return loadAd()
        // A loaded ad is kept until some activity has started.
        val activity = currentActivity ?: return
        // Cleared before showing, so each ad is shown at most once.
        appOpenAd = null
        val view = AppOpenAdView(activity)
        view.setAppOpenAdPresentationCallback(object : AppOpenAdPresentationCallback() {
            override fun onAppOpenAdClosed() {
                (view.parent as ViewGroup).removeView(view)
                // Reloading after close lets the next onStart show an ad straight away.
                loadAd()
            }
        })
        view.setAppOpenAd(ad)
        // -1 is MATCH_PARENT for both dimensions, so the ad covers the whole content area.
        activity.addContentView(view, ViewGroup.LayoutParams(-1, -1))
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
