/*
 * Keeps one push token in private preferences and posts it as a form field to the backend's
 * devices endpoint. The instance getter resolves the single DeviceManager from the global Koin
 * container, so Koin must already be started.
 */
package app.shared.core.data.device

import android.content.Context

import com.github.kittinunf.fuel.Fuel

import org.koin.core.context.GlobalContext

class DeviceManager(context: Context, private val backendUrl: String) {
    companion object {
        val instance: DeviceManager
            get() = GlobalContext.get().get()
    }

    private val preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE)

    fun updateToken(token: String) = preferences.edit().putString("token", token).apply()

    fun registerDevice() {
        // Registration is skipped until updateToken has stored a token.
        val token = preferences.getString("token", null) ?: return
        // The post runs in the background, and both the reply and any failure are ignored.
        Fuel.post("$backendUrl/devices", listOf("token" to token)).response { _, _, _ -> }
    }
}
