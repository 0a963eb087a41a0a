/*
 * Handles push messages and token changes. A data message whose type is imageOfTheDay enqueues the
 * daily reminder work, and other types are ignored. A new token is stored, and then the device is
 * registered again.
 */
package com.fenranex.goodafternoonpicturequotes.base.firebase

import app.shared.core.data.device.DeviceManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fenranex.goodafternoonpicturequotes.notification.daily.DailyReminderWorker

class MessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        when (message.data["type"]) {
            "imageOfTheDay" -> {
                DailyReminderWorker.enqueue(applicationContext)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        DeviceManager.instance.updateToken(token)
        DeviceManager.instance.registerDevice()
    }
}
