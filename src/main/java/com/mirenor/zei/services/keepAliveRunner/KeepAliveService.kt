package com.mirenor.zei.services.keepAliveRunner

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import com.facebook.react.HeadlessJsTaskService
import com.mirenor.zei.services.jsTasks.JsTaskPrintBLEStatus
import com.mirenor.zei.utils.tryStartService

/**
 * A service that runs in the background and periodically dispatches a HeadlessJS task. Keeps itself
 * alive using a Handler.
 */
abstract class KeepAliveService : Service() {
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the service.
   */
  private val serviceHandler = Handler()

  private val keepAliveRunner =
    object : Runnable {
      override fun run() {
        applicationContext.apply {
          tryStartService(
            CLASSNAME, this, Intent(this@apply, JsTaskPrintBLEStatus::class.java))

          // Keeps the CPU awake for the task that was just started.
          HeadlessJsTaskService.acquireWakeLockNow(applicationContext)
        }
        // Reposts itself every 30 * 60 * 1000 = 1,800,000 ms (30 minutes) until onDestroy removes
        // it.
        serviceHandler.postDelayed(this, KEEP_ALIVE_INTERVAL_MS)
      }
    }

  override fun onCreate() {
    super.onCreate()
    // On O and later, the foreground notification is shown at once with no intent. onStartCommand
    // then replaces it with one built from the intent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForegroundNotification(buildNotificationOnStart())
    }
  }

  override fun onBind(intent: Intent): IBinder? {
    return null
  }

  override fun onDestroy() {
    super.onDestroy()
    serviceHandler.removeCallbacks(keepAliveRunner)
  }

  override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
    // A start with the destroy flag takes the notification down and stops the service; onDestroy
    // then removes the keep-alive runner.
    if (intent.getBooleanExtra(INTENT_DATA_KEY_DESTROY, false)) {
      stopForeground(true)
      stopSelf()
      return START_NOT_STICKY
    }
    // A further start, e.g. a text update, restarts the one runner rather than adding another.
    serviceHandler.removeCallbacks(keepAliveRunner)
    serviceHandler.post(keepAliveRunner)

    startForegroundNotification(buildNotificationOnStart(intent))
    // If the process is killed, the service restarts with the last intent redelivered.
    return START_REDELIVER_INTENT
  }

  private fun startForegroundNotification(notification: Notification) {
    startForeground(getNotificationId(), notification)
  }

  abstract fun buildNotificationOnStart(intent: Intent? = null): Notification
  protected abstract fun getNotificationId(): Int

  companion object {
    private const val CLASSNAME = "KeepAliveService"
    private const val KEEP_ALIVE_INTERVAL_MS = 30 * 60 * 1000L
    private const val INTENT_DATA_KEY_DESTROY = "DESTROY_KEY"

    fun <C : KeepAliveService> createIntent(
      context: Context,
      clazz: Class<C>,
      destroy: Boolean? = false
    ): Intent {
      return Intent(context, clazz).apply { putExtra(INTENT_DATA_KEY_DESTROY, destroy) }
    }
  }
}
