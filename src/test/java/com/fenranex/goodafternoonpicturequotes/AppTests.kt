package com.fenranex.goodafternoonpicturequotes

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.startup.InitializationProvider
import com.appbrain.f_2
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.goodafternoonpicturequotes.base.*
import com.fenranex.goodafternoonpicturequotes.db.AppDatabase
import com.fenranex.goodafternoonpicturequotes.db.converters.Converters
import com.google.android.gms.ads.MobileAds
import org.joda.time.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

class ToolbarActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        setupToolbar(findViewById(R.id.toolbar))
    }
}

class ToolbarFragment : BaseFragment() {
    override fun getLayoutResId() = R.layout.activity_main
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    val app get() = RuntimeEnvironment.getApplication() as BaseApplication

    @After
    fun stop() = stopKoin()

    @Test
    fun startOpensTheLauncher() {
        // The host's part, in this test alone: WorkManager starts once a JVM.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        assertSame(app, BaseApplication.instance)
        DateTimeZone.forID("Asia/Tokyo")
        assertEquals("https://ads.example/api", Ads.config?.server)
        assertSame(app, f_2.startedWith)
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        assertEquals(1, activity.requestedOrientation)
        assertNotNull(activity.supportActionBar)
        assertNotNull(MobileAds.getInitializationStatus())
        assertSame(activity, app.getAppOpenAdManager().currentActivity)
        assertTrue(app.getAppOpenAdManager().isLoadingAd)
    }

    @Test
    fun database() {
        val db = AppDatabase.instance
        assertSame(db, AppDatabase.instance)
        listOf(db.getPrimaryDao(), db.getSecondaryDao(), db.getTertiaryDao(), db.getQuaternaryDao()).forEach(::assertNotNull)
        val sql = db.openHelper.writableDatabase
        sql.execSQL("INSERT INTO QuoteEntity VALUES (?, ?)", arrayOf(1, "Hi"))
        sql.execSQL("INSERT INTO ImageEntity VALUES (?, ?, ?)", arrayOf(2, "a.jpg", Converters().fromDateTime(DateTime(9))))
        sql.execSQL("INSERT INTO CategoryEntity VALUES (?, ?)", arrayOf(3, "Sun"))
        val row = sql.query("SELECT text, url, name, date FROM QuoteEntity, ImageEntity, CategoryEntity").apply { moveToFirst() }
        assertEquals(listOf("Hi", "a.jpg", "Sun", DateTime(9)), (0..2).map(row::getString) + Converters().toDateTime(row.getLong(3)))
        assertTrue(app.getDatabasePath("AppDatabase.db").exists())
    }

    @Test
    fun baseActivity() {
        val activity = Robolectric.setupActivity(ToolbarActivity::class.java)
        shadowOf(app).checkActivities(true)
        assertNull(activity.startActivitySafely(Intent("none")))
        assertEquals(Unit, activity.startActivitySafely(Intent(activity, MainActivity::class.java)))
        activity.requireViewById<Toolbar>(R.id.toolbar).children.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun baseFragment() {
        val fragment = ToolbarFragment()
        val activity = Robolectric.setupActivity(ToolbarActivity::class.java)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertSame(activity.findViewById(android.R.id.content), (fragment.view as Toolbar).parent)
    }
}
