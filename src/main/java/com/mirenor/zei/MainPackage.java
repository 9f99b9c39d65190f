package com.mirenor.zei;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mirenor.zei.mentions.MentionsViewManager;
import com.mirenor.zei.notification.NotificationHandlerModule;
import com.mirenor.zei.services.keepAliveRunner.BLEStatusModule;
import com.mirenor.zei.timer.TURTimerModule;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the notification, timer and BLE status modules and the mentions view manager with
 * React Native; each call creates new instances.
 */
class MainPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(
      new NotificationHandlerModule(reactContext),
      new TURTimerModule(reactContext),
      new BLEStatusModule(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList(
      new MentionsViewManager()
    );
  }
}
