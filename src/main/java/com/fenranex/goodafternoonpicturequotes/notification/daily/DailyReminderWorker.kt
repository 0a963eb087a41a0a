package com.fenranex.goodafternoonpicturequotes.notification.daily

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.fenranex.goodafternoonpicturequotes.MainActivity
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
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel("daily", title, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, "daily").setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title).setContentText(context.getString(R.string.daily_reminder_text)).setContentIntent(open).build()
        manager.notify(1, notification)
        return Result.success()
    }
}
