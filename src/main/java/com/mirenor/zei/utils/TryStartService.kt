/*
 * Starts or stops a service, catching any exception and logging it at verbose level instead of
 * letting it propagate. The tag only labels the log lines, and callers get no signal when a call
 * fails.
 */
package com.mirenor.zei.utils

import android.content.Context
import android.content.Intent
import android.util.Log

const val TAG = "tryStartService"

fun tryStartService(tag: String, context: Context, intent: Intent) {
    Log.v(TAG, "Trying to start service ${tag}")
    try {
        context.startService(intent)
    } catch (ex: Exception) {
        Log.v(TAG, "Start service exception ${ex.message}")
    }
}

fun tryStopService(tag: String, context: Context, intent: Intent) {
    Log.v(TAG, "Trying to stop service ${tag}")
    try {
        context.stopService(intent)
    } catch (ex: Exception) {
        Log.v(TAG, "Stop service exception ${ex.message}")
    }
}
