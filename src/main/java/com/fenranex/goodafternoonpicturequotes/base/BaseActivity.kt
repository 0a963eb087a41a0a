/*
 * Base for activities that locks subclasses to portrait in onCreate, exposes the application cast
 * to BaseApplication, wires a toolbar's navigation icon to back navigation, and launches intents
 * while catching any exception.
 */
package com.fenranex.goodafternoonpicturequotes.base

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    fun getBaseApplication(): BaseApplication {
        return application as BaseApplication
    }

    protected fun setupToolbar(toolbar: Toolbar?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar?.setNavigationOnClickListener { view ->
            try {
                onBackPressed()
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Yields Unit when the launch succeeds and null when startActivity throws, so callers can
     * check the result.
     */
    fun startActivitySafely(intent: Intent) = try {
        startActivity(intent)
    } catch (ex: Exception) {
        null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
