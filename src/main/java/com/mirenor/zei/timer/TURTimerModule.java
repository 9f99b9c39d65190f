/*
 * Gives JavaScript one-shot timers keyed by a caller-chosen id, each resolving a promise after the
 * delay. Every setTimeout creates its own java.util.Timer and stores it in a static map, so an id
 * can be cancelled later through clearTimeout. Setting an id that is already pending cancels the
 * old timer; for example, setTimeout(500, "a") then setTimeout(200, "a") resolves only the second,
 * after 200 ms.
 */
package com.mirenor.zei.timer;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TURTimerModule extends ReactContextBaseJavaModule {
  public static final String REACT_CLASS = "TURTimer";

  /**
   * Static, so the same id map is shared by every instance of this module.
   */
  private static Map<String, Timer> taskMap = new HashMap<String, Timer>();

  public TURTimerModule (ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public synchronized void setTimeout(int time, final String taskId, final Promise promise) {
    // The delay is in milliseconds. A negative time makes schedule throw IllegalArgumentException.
    // A pending timer under the same id is cleared first.
    clearTimeout(taskId);
    Timer timer = new Timer();

    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        promise.resolve(null);
        // Cancelling the fired timer ends its background thread, and removing the id keeps the map
        // from growing.
        TURTimerModule.this.clearTimeout(taskId);
      }
    }, time);

    taskMap.put(taskId, timer);
  }

  @ReactMethod
  public synchronized void clearTimeout(final String taskId) {
    Timer timer = taskMap.get(taskId);
    if (timer != null) {
      // A cancelled timer never runs its task, so its promise is never resolved.
      timer.cancel();
      taskMap.remove(taskId);
    }
  }


  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
