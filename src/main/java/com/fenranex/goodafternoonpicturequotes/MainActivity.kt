package com.fenranex.goodafternoonpicturequotes

import android.Manifest
import android.os.Build
import android.os.Bundle

import com.fenranex.goodafternoonpicturequotes.base.BaseActivity

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        getBaseApplication().initMobileAds()
        // The daily reminder needs this permission from API 33 on.
        if (Build.VERSION.SDK_INT >= 33 && savedInstanceState == null) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
    }
}
