/*
 * Sends notification data from native code to JavaScript as a device event. notifyNotification
 * flattens a Bundle into a JSON string, recursing into nested Bundles, and emits it under
 * "remoteNotificationReceived" with the string under "dataJSON". If conversion fails, the event is
 * still sent with a null string. If no JavaScript instance is active, the event is only logged and
 * dropped.
 */
package com.mirenor.zei.notification;

import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

class NotificationJSDelivery {
  private static final String CLASSNAME = "NotificationJSDelivery";
  private static final String BUNDLE_DATA_KEY_ONGOING_NOTIFICATION = "dataJSON";
  private static final String EVENT_DATA_KEY_ONGOING_NOTIFICATION = "remoteNotificationReceived";
  private ReactApplicationContext mReactContext;

  NotificationJSDelivery(ReactApplicationContext context) {
    mReactContext = context;
  }

  private void sendEvent(String eventName, Object params) {
    // Emitting before the JavaScript side is attached is not possible, so the event is skipped
    // rather than queued.
    if (!mReactContext.hasActiveCatalystInstance()) {
      Log.v(CLASSNAME, "sendEvent, Not sending JS Event, JSCatalystDetached");
      return;
    }

    DeviceEventManagerModule.RCTDeviceEventEmitter jsModule = mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    jsModule.emit(eventName, params);
  }

  void notifyNotification(Bundle bundle) {
    String dataJSON = convertJSON(bundle);

    WritableMap params = Arguments.createMap();
    params.putString(BUNDLE_DATA_KEY_ONGOING_NOTIFICATION, dataJSON);

    sendEvent(EVENT_DATA_KEY_ONGOING_NOTIFICATION, params);
  }

  private String convertJSON(Bundle bundle) {
    try {
      JSONObject json = convertJSONObject(bundle);
      return json.toString();
    } catch (JSONException e) {
      // A JSONException yields null, so JavaScript then receives dataJSON as null rather than an
      // error.
      return null;
    }
  }

  private JSONObject convertJSONObject(Bundle bundle) throws JSONException {
    JSONObject json = new JSONObject();
    Set<String> keys = bundle.keySet();
    for (String key : keys) {
      Object value = bundle.get(key);
      // Nested Bundles become nested JSON objects; every other value goes through JSONObject.wrap,
      // which converts arrays, collections and maps.
      if (value instanceof Bundle) {
        json.put(key, convertJSONObject((Bundle) value));
      } else {
        json.put(key, JSONObject.wrap(value));
      }
    }
    return json;
  }
}
