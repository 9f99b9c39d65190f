/*
 * Headless service started from a notification action. createIntent stores the action type's name
 * as an extra, and getTaskConfig reads it back to choose the JS task. CLOSE runs
 * "NotificationStopAction" with the intent's extras as data. A missing extra gives a null config,
 * so no task is started.
 */
package com.mirenor.zei.services.jsTasks

import android.content.Context
import android.content.Intent
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.mirenor.zei.notification.NotificationActionType

/** Headless JS task that handles user actions from the notification. */
class JsTaskStopTracking : HeadlessJsTaskService() {
  override fun getTaskConfig(intent: Intent): HeadlessJsTaskConfig? {
    return when (getActionTypeKey(intent)) {
      NotificationActionType.CLOSE -> buildCloseNotificationTask(intent)
      null -> null
    }
  }

  /**
   * getStringExtra gives null for an extra that exists but is not a String, and !! then throws. An
   * unknown name makes valueOf throw.
   */
  private fun getActionTypeKey(intent: Intent): NotificationActionType? {
    return if (intent.hasExtra(INTENT_DATA_KEY_ACTION_NAME)) {
      NotificationActionType.valueOf(
          intent.getStringExtra(INTENT_DATA_KEY_ACTION_NAME)!!.uppercase())
    } else {
      null
    }
  }

  private fun buildCloseNotificationTask(intent: Intent): HeadlessJsTaskConfig {
    return HeadlessJsTaskConfig(
        JS_TASK_NAME_CLOSE_NOTIFICATION,
        intent.extras?.let { Arguments.fromBundle(it) } ?: Arguments.createMap(),
        5000,
        true)
  }

  companion object {
    private const val INTENT_DATA_KEY_ACTION_NAME = "INTENT_DATA_KEY_ACTION_NAME"

    /** The name of the JS task to run. */
    private const val JS_TASK_NAME_CLOSE_NOTIFICATION = "NotificationStopAction"

    /**
     * Stores the enum name, for example "CLOSE", which uppercase() in getActionTypeKey maps back
     * unchanged.
     */
    fun createIntent(context: Context, actionType: NotificationActionType): Intent {
      return Intent(context, JsTaskStopTracking::class.java).apply {
        putExtra(INTENT_DATA_KEY_ACTION_NAME, actionType.name)
      }
    }
  }
}
