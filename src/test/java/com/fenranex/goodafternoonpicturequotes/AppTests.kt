/*
 * Robolectric tests for app start, token registration, the Fuel interceptors, the Room schema and
 * the base activity and fragment helpers. One Backend on a free port serves the whole class and
 * receives device registrations over real HTTP. Koin's global context is stopped after each test.
 * Asynchronous results are polled with await instead of fixed waits.
 */
package com.fenranex.goodafternoonpicturequotes

import android.app.NotificationManager
import android.content.Intent
import android.os.*
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.startup.InitializationProvider
import backend.Backend
import com.fenranex.goodafternoonpicturequotes.base.*
import com.fenranex.goodafternoonpicturequotes.base.firebase.MessagingService
import com.fenranex.goodafternoonpicturequotes.db.AppDatabase
import com.fenranex.goodafternoonpicturequotes.db.converters.Converters
import com.github.kittinunf.fuel.core.*
import com.github.kittinunf.fuel.core.interceptors.*
import com.google.android.gms.ads.MobileAds
import com.google.firebase.messaging.RemoteMessage
import org.joda.time.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/**
 * A test activity that also runs BaseActivity's setupToolbar on the toolbar, so that clicking the
 * toolbar can be checked.
 */
class ToolbarActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        setupToolbar(findViewById(R.id.toolbar))
    }
}

/**
 * BaseFragment builds its view from getLayoutResId; baseFragment checks where that view is
 * attached.
 */
class ToolbarFragment : BaseFragment() {
    override fun getLayoutResId() = R.layout.activity_main
}

/**
 * Port 0 lets the system choose a free port, and url is built from the port that was actually
 * bound.
 */
val backend = Backend(0)
val url = "http://localhost:${backend.server.address.port}"

@RunWith(RobolectricTestRunner::class)
class AppTest {
    val app get() = RuntimeEnvironment.getApplication() as BaseApplication
    /**
     * Every access builds and creates a new MessagingService.
     */
    val service get() = Robolectric.buildService(MessagingService::class.java).create().get()

    /**
     * Polls up to 200 times: while done() is false, it idles the main looper and sleeps 50 ms, so
     * it waits about 10 s at most. It never fails by itself, so the asserts after it catch a
     * timeout.
     */
    fun await(done: () -> Boolean) = repeat(200) { if (!done()) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(50) } }

    @After
    fun stop() = stopKoin()

    @Test
    fun startOpensTheLauncher() {
        // The host's part; WorkManager starts once a JVM.
        app.applicationInfo.processName = app.packageName
        // Running InitializationProvider starts the androidx.startup initializers, as a real
        // launch would.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // Checks that Joda's time zone data can be loaded.
        assertEquals("Asia/Tokyo", DateTimeZone.forID("Asia/Tokyo").id)
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        // 1 is SCREEN_ORIENTATION_PORTRAIT, so the launcher must request portrait.
        assertEquals(1, activity.requestedOrientation)
        assertNotNull(activity.supportActionBar)
        assertNotNull(MobileAds.getInitializationStatus())
        // The app-open manager saw this activity start, and because no ad was loaded yet, onStart
        // began a load.
        assertSame(activity, app.getAppOpenAdManager().currentActivity)
        assertTrue(app.getAppOpenAdManager().isLoadingAd)
        // Delivers messages of type quote, no type and imageOfTheDay in turn; the count below
        // allows only one notification to remain showing.
        listOf("quote", null, "imageOfTheDay").map { RemoteMessage(bundleOf("type" to it)) }.forEach(service::onMessageReceived)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        await { notifications.size() > 0 }
        assertEquals(1, notifications.size())
    }

    @Test
    fun newTokenIsKeptAndRegistered() {
        // The property is set before Koin restarts because the DeviceManager single reads
        // backend.url only when it is created.
        System.setProperty("backend.url", url)
        stopKoin()
        app.onCreate()
        // The token should be stored and posted, and Backend records it on its own server thread.
        service.onNewToken("t1")
        await { backend.devices.isNotEmpty() }
        assertEquals(listOf("t1"), backend.devices)
    }

    @Test
    fun interceptors() {
        val next = { _: Request, r: Response -> r }
        val request = FuelManager.instance.get(url + "/a")
        // A 302 to the relative path devices resolves against url/a to url/devices, where Backend
        // answers 200.
        val redirect = Response(request.url, 302, headers = Headers.from("Location" to "devices"))
        assertEquals(200, redirectResponseInterceptor(FuelManager.instance)(next)(request, redirect).statusCode)
        // 404 lies outside 200..299, so the validator throws instead of calling next.
        val error = runCatching { validatorResponseInterceptor(200..299)(next)(request, Response(request.url, 404)) }.exceptionOrNull()
        assertTrue((error as FuelError).exception is HttpException)
    }

    @Test
    fun database() {
        val sql = AppDatabase.instance.openHelper.writableDatabase
        // Inserts a row in column order id, url, date, with DateTime(9) stored as 9 milliseconds.
        sql.execSQL("INSERT INTO ImageEntity VALUES (?, ?, ?)", arrayOf(2, "a.jpg", Converters().fromDateTime(DateTime(9))))
        // The other tables are empty; these LEFT JOINs only check that they exist and still return
        // the image row.
        val row = sql.query("SELECT url, date FROM ImageEntity LEFT JOIN QuoteEntity LEFT JOIN CategoryEntity").apply { moveToFirst() }
        assertEquals("a.jpg" to DateTime(9), row.getString(0) to Converters().toDateTime(row.getLong(1)))
    }

    @Test
    fun baseActivity() {
        val activity = Robolectric.setupActivity(ToolbarActivity::class.java)
        // With checkActivities on, Robolectric throws when an intent resolves to no activity.
        shadowOf(app).checkActivities(true)
        // startActivitySafely gives null for the unresolvable action and Unit when the start
        // succeeds.
        assertNull(activity.startActivitySafely(Intent("none")))
        assertEquals(Unit, activity.startActivitySafely(Intent(activity, MainActivity::class.java)))
        // The toolbar's only ImageButton is its navigation button, and clicking it must finish the
        // activity.
        activity.requireViewById<Toolbar>(R.id.toolbar).children.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun baseFragment() {
        val fragment = ToolbarFragment()
        val activity = Robolectric.setupActivity(ToolbarActivity::class.java)
        // commitNow attaches the fragment synchronously, so its view exists for the assertion.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertSame(activity.findViewById(android.R.id.content), (fragment.view as Toolbar).parent)
    }
}
