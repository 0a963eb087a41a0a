package com.fenranex.goodafternoonpicturequotes

import android.app.NotificationManager
import android.content.Intent
import android.os.*
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.startup.InitializationProvider
import app.shared.core.data.device.DeviceManager
import backend.Backend
import com.appbrain.f_2
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.goodafternoonpicturequotes.base.*
import com.fenranex.goodafternoonpicturequotes.base.firebase.MessagingService
import com.fenranex.goodafternoonpicturequotes.db.AppDatabase
import com.fenranex.goodafternoonpicturequotes.db.converters.Converters
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.*
import com.github.kittinunf.fuel.core.interceptors.*
import com.google.android.gms.ads.MobileAds
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.joda.time.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

// Surefire gives each class a JVM of its own: WorkManager starts only once in one.
val app get() = RuntimeEnvironment.getApplication() as BaseApplication

/** The host's part: the process is named after the package, and the startup provider runs. */
fun host() {
    app.applicationInfo.processName = app.packageName
    Robolectric.setupContentProvider(InitializationProvider::class.java)
}

fun await(done: () -> Boolean) = repeat(200) { if (!done()) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(50) } }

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
    companion object {
        val backend = Backend(0)

        @BeforeClass
        @JvmStatic
        fun pointAtBackend() {
            System.setProperty("backend.url", "http://localhost:${backend.server.address.port}")
        }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun start() {
        host()
        assertSame(app, BaseApplication.instance)
        assertEquals("Asia/Tokyo", DateTimeZone.forID("Asia/Tokyo").id)
        assertNotNull(DeviceManager.instance)
        assertEquals("https://ads.example/api", Ads.config?.server)
        assertSame(app, f_2.startedWith)
    }

    @Test
    fun newTokenIsKeptAndRegistered() {
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("t1")
        await { backend.devices.size > 0 }
        stopKoin()
        app.onCreate()
        await { backend.devices.size > 1 }
        // The first start, with no token, sent nothing; the restart sent the kept one.
        assertEquals(listOf("t1", "t1"), backend.devices)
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

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun launcherStartsMobileAds() {
        host()
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        assertEquals(1, activity.requestedOrientation)
        assertSame(activity.requireViewById<Toolbar>(R.id.toolbar).title, activity.supportActionBar?.title)
        assertNotNull(MobileAds.getInitializationStatus())
        assertSame(activity, app.getAppOpenAdManager().currentActivity)
        // Coming to the foreground started an ad load.
        assertTrue(app.getAppOpenAdManager().isLoadingAd)
    }
}

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    @Test
    fun onlyImageOfTheDayPostsTheReminder() {
        host()
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        listOf("quote", null, "imageOfTheDay").forEach { service.onMessageReceived(RemoteMessage(bundleOf("type" to it))) }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        await { notifications.allNotifications.isNotEmpty() }
        val intent = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
    }
}

class InterceptorsTest {
    /** /301 redirects to /ok; a path answers its status (or 200) with the request's method and X-Tag. */
    val server: HttpServer = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") {
            if (it.requestURI.path == "/301") it.responseHeaders.add("Location", "ok")
            val body = "${it.requestMethod} ${it.requestHeaders.getFirst("X-Tag")}".toByteArray()
            it.sendResponseHeaders(it.requestURI.path.drop(1).toIntOrNull() ?: 200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        start()
    }

    /** Asks /CODE without Fuel's own redirects and hands the answer to the interceptor. */
    fun answer(code: Int, interceptor: ((Request, Response) -> Response) -> (Request, Response) -> Response): Response {
        val request = Fuel.get("http://localhost:${server.address.port}/$code").allowRedirects(false).header("X-Tag", "t")
        var seen: Request? = null
        return interceptor { r, s -> seen = r; s }(request, request.response().second).also { assertSame(request, seen) }
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun redirectIsFollowedWithAGet() {
        assertEquals("GET t", String(answer(301, a(FuelManager.instance)).data))
        assertEquals(404, answer(404, a(FuelManager.instance)).statusCode)
        assertTrue((runCatching { answer(302, a(FuelManager.instance)) }.exceptionOrNull() as FuelError).exception is RedirectException)
    }

    @Test
    fun statusOutsideTheRangeIsRejected() {
        assertEquals(404, answer(404, a(400..404)).statusCode)
        assertTrue((runCatching { answer(404, a(200..299)) }.exceptionOrNull() as FuelError).exception is HttpException)
    }
}
