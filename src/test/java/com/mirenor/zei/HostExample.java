package com.mirenor.zei;

import android.app.Notification;

import com.facebook.react.bridge.JavaOnlyMap;
import com.mirenor.zei.notification.NotificationHandlerModule;
import com.mirenor.zei.services.trackerNotification.TrackerNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the JS side's part, with the stand-in for it: MainApplication's host registers
 * MainPackage as React Native does, JS asks for an open notification with a close button, and
 * Android, as Robolectric stands for it, starts the service; this prints what it shows.
 * Run: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
  @Test
  public void showTrackingNotification() throws Exception {
    try (JsSide js = new JsSide()) {
      NotificationHandlerModule handler = js.module("ZEINotificationHandler");
      handler.updateNotification(JavaOnlyMap.of("open", true, "text", "Tracking 2 devices.",
          "action", JavaOnlyMap.of("type", "close", "text", "Stop")));

      TrackerNotificationService service = js.<TrackerNotificationService>runStartedService().get();
      Notification notification = shadowOf(service).getLastForegroundNotification();
      System.out.println("Notification shown by " + service.getClass().getSimpleName() + ":");
      System.out.println("  title:  " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
      System.out.println("  text:   " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
      System.out.println("  button: " + notification.actions[0].title);
      System.out.println("  tap opens: " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName());
    }
  }
}
