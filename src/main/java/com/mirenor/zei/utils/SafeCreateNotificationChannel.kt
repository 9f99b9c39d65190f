package com.mirenor.zei.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * Creates the notification channel with the given id where the platform has channels (Android 8.0
 * and later), and returns the id either way.
 */
fun safeCreateNotificationChannel(context: Context, id: String): String {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT)
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }
    return id
}
