package app.shared.core.data.device

import android.content.Context

import com.github.kittinunf.fuel.Fuel

import org.koin.core.context.GlobalContext

/** Keeps the push token across restarts and registers it with the backend. */
class DeviceManager(context: Context, private val backendUrl: String) {
    companion object {
        val instance: DeviceManager
            get() = GlobalContext.get().get()
    }

    private val preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE)

    fun updateToken(token: String) = preferences.edit().putString("token", token).apply()

    /** Sends the kept token on Fuel's own thread, and nothing while there is none. */
    fun registerDevice() {
        val token = preferences.getString("token", null) ?: return
        Fuel.post("$backendUrl/devices", listOf("token" to token)).response { _, _, _ -> }
    }
}
