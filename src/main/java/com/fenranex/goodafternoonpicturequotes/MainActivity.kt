/*
 * Shows activity_main, installs its toolbar as the support action bar and asks the application to
 * initialize mobile ads.
 */
package com.fenranex.goodafternoonpicturequotes

import android.os.Bundle

import com.fenranex.goodafternoonpicturequotes.base.BaseActivity

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        getBaseApplication().initMobileAds()
    }
}
