/*
 * Application entry point that stores itself in a static field, starts Koin dependency injection
 * and the ad SDKs, then registers the device. The app-open ad manager is created lazily on first
 * request and reused after that. initMobileAds is not called from onCreate. When it runs, it hooks
 * that manager into both the activity callbacks and the process lifecycle.
 */
package com.fenranex.goodafternoonpicturequotes.base

import android.os.StrictMode

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import app.shared.core.data.device.DeviceManager
import app.shared.core.di.appModules
import com.appbrain.AppBrain
import com.google.android.gms.ads.MobileAds
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.goodafternoonpicturequotes.lib.ads.AppOpenAdManager

import net.danlew.android.joda.JodaTimeAndroid

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class BaseApplication : MultiDexApplication() {
    companion object {
        lateinit var instance: BaseApplication
    }

    private val appOpenAdManagerLazy = lazy {
        AppOpenAdManager(this)
    }

    private fun initAds() {
        // Initialize ads
        Ads.init(
            this, Ads.Builder()
                .server("https://ads.example/api")
                .build()
        )

        AppBrain.init(this)
    }


    fun getAppOpenAdManager(): AppOpenAdManager {
        return appOpenAdManagerLazy.value
    }


    fun initMobileAds() {
        MobileAds.initialize(this)
        registerActivityLifecycleCallbacks(getAppOpenAdManager())
        ProcessLifecycleOwner.get().lifecycle.addObserver(getAppOpenAdManager())
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so code reached later, such as the database builder, can read instance;
        // reading this lateinit field before this point throws.
        instance = this
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        JodaTimeAndroid.init(this)
        startKoin {
            androidContext(this@BaseApplication)
            modules(appModules())
        }

        initAds()
        DeviceManager.instance.registerDevice()
    }
}
