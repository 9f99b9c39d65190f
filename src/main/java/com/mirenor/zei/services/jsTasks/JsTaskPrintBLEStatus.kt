/*
 * Headless JS service that runs the task registered as "JsTaskPrintBLEStatus" and hands it the
 * starting intent's extras as its data.
 */
package com.mirenor.zei.services.jsTasks

import android.content.Intent
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.jstasks.HeadlessJsTaskConfig

class JsTaskPrintBLEStatus : HeadlessJsTaskService() {

  override fun getTaskConfig(intent: Intent): HeadlessJsTaskConfig {
    // 5000 is the task timeout in milliseconds, and true lets the task run while the app is in the
    // foreground.
    return HeadlessJsTaskConfig(JS_TASK_PRINT_BLE_STATUS, getExtras(intent), 5000, true)
  }

  private fun getExtras(intent: Intent): WritableMap {
    return intent.extras?.let { Arguments.fromBundle(it) } ?: Arguments.createMap()
  }

  companion object {
    private const val JS_TASK_PRINT_BLE_STATUS = "JsTaskPrintBLEStatus"
  }
}
