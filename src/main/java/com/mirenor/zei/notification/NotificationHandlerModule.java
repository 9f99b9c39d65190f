/*
 * Exposes a React Native module that lets JavaScript show, update or hide the tracker
 * notification, and forwards notification taps back to JavaScript. updateNotification checks the
 * map sent from JavaScript, builds an intent through TrackerNotificationService and starts that
 * service. The module registers itself for activity events in its constructor, so onNewIntent
 * receives intents that reach the activity. Those intents are passed to a NotificationJSDelivery
 * made once per module, which emits them as JavaScript events.
 */
package com.mirenor.zei.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.mirenor.zei.services.trackerNotification.TrackerNotificationService;

public class NotificationHandlerModule extends ReactContextBaseJavaModule implements ActivityEventListener {

  private NotificationJSDelivery mJsDelivery;

  public NotificationHandlerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mJsDelivery = new NotificationJSDelivery(reactContext);
    // Registering here is what makes onNewIntent run, so a module built without this call would
    // never deliver notification taps to JavaScript.
    reactContext.addActivityEventListener(this);
  }

  // provide the module name to React Native
  @Override
  public String getName() {
    return "ZEINotificationHandler";
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

  }

  @ReactMethod
  public void updateNotification(ReadableMap notificationAction) {
    Context ctx = getReactApplicationContext();

    // Boolean rather than boolean so that a missing key stays null and can be rejected just below.
    Boolean open = notificationAction.hasKey("open") ? notificationAction.getBoolean("open") : null;
    String text = notificationAction.hasKey("text") ? notificationAction.getString("text") : null;

    if (open == null) {
      throw new JSApplicationIllegalArgumentException("Notification open key is required");
    }

    // Text is needed only when showing: {open: false} passes with no text, but {open: true}
    // without text throws.
    if (open && text == null) {
      throw new JSApplicationIllegalArgumentException("Notification text key is required");
    }

    ReadableMap actionMap = notificationAction.hasKey("action") ? notificationAction.getMap("action") : null;
    NotificationAction action = actionMap != null ? NotificationAction.Companion.fromMap(actionMap) : null;

    // The service receives the negation of open, so {open: true, text: "x"} passes false with "x",
    // and {open: false} passes true with null text.
    Intent intent = TrackerNotificationService.Companion.createIntent(ctx, !open, text, action);

    // startForegroundService exists only from API 26 (O), so older devices fall back to
    // startService.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ctx.startForegroundService(intent);
    } else {
      ctx.startService(intent);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    if (intent.hasExtra(TrackerNotificationService.INTENT_DATA_KEY_ONGOING_NOTIFICATION)) {
      Bundle bundle = intent.getBundleExtra(TrackerNotificationService.INTENT_DATA_KEY_ONGOING_NOTIFICATION);
      // Copies the ongoing-notification bundle under the notification key on the same intent
      // before handing it to JavaScript.
      intent.putExtra(TrackerNotificationService.INTENT_DATA_KEY_NOTIFICATION, bundle);
      mJsDelivery.notifyNotification(bundle);
    }
  }
}
