/*
 * React Native module that lets JS start and stop the JsTaskPrintBLEStatus headless service. Both
 * methods build the same explicit intent through getServiceIntent, so a stop targets the service
 * that a start launched.
 */
package com.mirenor.zei.services.keepAliveRunner

import android.content.Intent
import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.mirenor.zei.services.jsTasks.JsTaskPrintBLEStatus
import com.mirenor.zei.utils.tryStartService
import com.mirenor.zei.utils.tryStopService

class BLEStatusModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * JS finds this module in NativeModules under this returned name.
   */
  override fun getName(): String = CLASSNAME

  @ReactMethod
  fun startJsTaskPrintBLEStatus() {
    Log.v(CLASSNAME, "startJsTaskPrintBLEStatus")
    tryStartService(CLASSNAME, reactContext, getServiceIntent())
  }


  @ReactMethod
  fun stopJsTaskPrintBLEStatus() {
    Log.v(CLASSNAME, "stopJsTaskPrintBLEStatus")
    tryStopService(CLASSNAME, reactContext, getServiceIntent())
  }

  /**
   * A fresh intent per call is enough, because start and stop match the service by its component.
   */
  private fun getServiceIntent(): Intent {
    return Intent(reactContext, JsTaskPrintBLEStatus::class.java)
  }

  companion object {
    const val CLASSNAME = "BLEStatusModule"
  }
}
