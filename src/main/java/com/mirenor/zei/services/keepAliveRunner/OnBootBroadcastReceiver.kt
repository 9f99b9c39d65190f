/*
 * Starts TrackerNotificationService once the device finishes booting. Any other broadcast, or a
 * call with a null context or intent, is only logged.
 */
package com.mirenor.zei.services.keepAliveRunner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.mirenor.zei.services.trackerNotification.TrackerNotificationService
import com.mirenor.zei.utils.tryStartService

class OnBootBroadcastReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {
    Log.v(CLASSNAME, "onReceive")
    // Both parameters are nullable in this override, so they are checked before use, and the
    // action check ignores every other broadcast delivered here.
    if (intent != null && context != null && intent.action == Intent.ACTION_BOOT_COMPLETED) {
      Log.v(CLASSNAME, "onReceive ACTION_BOOT_COMPLETED")
      tryStartService(
          CLASSNAME,
          context,
          Intent(context, TrackerNotificationService::class.java))
    }
  }

  companion object {
    private const val CLASSNAME = "OnBootBroadcastReceiver"
  }
}
