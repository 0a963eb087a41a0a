/*
 * A one-shot WorkManager job that posts a single notification on the daily channel, with title and
 * text taken from string resources. enqueue schedules one run with no delay, constraints or
 * repeat; doWork creates the channel, then notifies.
 */
package com.fenranex.goodafternoonpicturequotes.notification.daily

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.fenranex.goodafternoonpicturequotes.R

class DailyReminderWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    companion object {
        fun enqueue(context: Context) {
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(DailyReminderWorker::class.java))
        }
    }

    override fun doWork(): Result {
        val context = applicationContext
        val title = context.getString(R.string.daily_reminder_title)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists with the same values does nothing, so every run
        // can repeat this step.
        manager.createNotificationChannel(NotificationChannel("daily", title, NotificationManager.IMPORTANCE_DEFAULT))
        val notification = Notification.Builder(context, "daily").setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title).setContentText(context.getString(R.string.daily_reminder_text)).build()
        // The id is fixed at 1, so a later run replaces the shown notification instead of adding
        // another.
        manager.notify(1, notification)
        return Result.success()
    }
}
