/*
 * Drives the notification flow through JsSide. Each test gets the ZEINotificationHandler module
 * and asks it to open, update or close the notification. It then plays Android's part by building
 * the started service and reading what Robolectric recorded. The tests cover the shown
 * notification, bad input, closing, the tap and button intents, the stop task, the half-hourly
 * keep-alive task and action parcelling. setUp must build JsSide before fetching a module, and
 * tearDown closes its static Arguments mock so the next test can mock it again.
 */
package com.mirenor.zei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.mirenor.zei.notification.NotificationAction;
import com.mirenor.zei.notification.NotificationActionType;
import com.mirenor.zei.notification.NotificationHandlerModule;
import com.mirenor.zei.services.jsTasks.JsTaskPrintBLEStatus;
import com.mirenor.zei.services.jsTasks.JsTaskStopTracking;
import com.mirenor.zei.services.trackerNotification.TrackerNotificationService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
  private JsSide js;
  private NotificationHandlerModule handler;

  @Before
  public void setUp() throws Exception {
    js = new JsSide();
    handler = js.module("ZEINotificationHandler");
  }

  @After
  public void tearDown() {
    js.close();
  }

  /**
   * Opens with a close action and starts the service that call queued; later steps send further
   * start commands to this same controller's instance.
   */
  private ServiceController<TrackerNotificationService> open() throws Exception {
    handler.updateNotification(JavaOnlyMap.of("open", true, "text", "Tracking.",
        "action", JavaOnlyMap.of("type", "close", "text", "Stop")));
    return js.runStartedService();
  }

  /**
   * The last notification this service put in the foreground, as its shadow recorded it.
   */
  private Notification shown(ServiceController<TrackerNotificationService> service) {
    return shadowOf(service.get()).getLastForegroundNotification();
  }

  @Test
  public void openShowsTitleTextAndCloseButton() throws Exception {
    Notification notification = shown(open());
    assertEquals("Zei", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Tracking.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // FLAG_ONGOING_EVENT keeps the user from swiping the notification away.
    assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    assertEquals(1, notification.actions.length);
    assertEquals("Stop", notification.actions[0].title.toString());
    assertEquals(R.drawable.ic_close, notification.actions[0].getIcon().getResId());
  }

  @Test
  public void openNeedsOpenAndText() {
    // Both "open" and "text" are required; missing either one throws before any service start,
    // which the last assertion checks.
    assertThrows(JSApplicationIllegalArgumentException.class,
        () -> handler.updateNotification(JavaOnlyMap.of("text", "Tracking.")));
    assertThrows(JSApplicationIllegalArgumentException.class,
        () -> handler.updateNotification(JavaOnlyMap.of("open", true)));
    assertNull(shadowOf(js.app).getNextStartedService());
  }

  @Test
  public void closeStopsServiceNotificationAndKeepAlive() throws Exception {
    ServiceController<TrackerNotificationService> service = open();
    NotificationManager notifications = js.app.getSystemService(NotificationManager.class);
    assertEquals(1, shadowOf(notifications).size());
    ShadowApplication phone = shadowOf(js.app);
    // Clearing earlier starts leaves the close request as the next started service; it reaches the
    // same instance with start id 2.
    phone.clearStartedServices();
    handler.updateNotification(JavaOnlyMap.of("open", false));
    service.withIntent(phone.getNextStartedService()).startCommand(0, 2);

    assertTrue(shadowOf(service.get()).isStoppedBySelf());
    assertTrue(shadowOf(service.get()).isForegroundStopped());
    assertEquals(0, shadowOf(notifications).size());

    service.destroy();
    phone.clearStartedServices();
    // Idling past 30 minutes would fire any keep-alive start still scheduled; none appears, so
    // closing also cancelled it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
    assertNull(phone.getNextStartedService());
  }

  @Test
  public void tapOpensMainActivityAndTellsJs() throws Exception {
    // CLEAR_TOP with SINGLE_TOP makes a running MainActivity receive the tap through onNewIntent
    // instead of a new activity being stacked.
    Intent tap = shadowOf(shown(open()).contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());

    // Passing the tap to the React context as a new intent should emit remoteNotificationReceived,
    // whose dataJSON marks user interaction and carries the startTracking action.
    js.reactContext.onNewIntent(null, tap);

    ArgumentCaptor<WritableMap> event = ArgumentCaptor.forClass(WritableMap.class);
    verify(js.jsModule(RCTDeviceEventEmitter.class)).emit(eq("remoteNotificationReceived"), event.capture());
    JSONObject data = new JSONObject(event.getValue().getString("dataJSON"));
    assertTrue(data.getBoolean("userInteraction"));
    assertEquals("startTracking", new JSONObject(data.getString("data")).getString("action"));
  }

  @Test
  public void buttonRunsStopTaskWithExtras() throws Exception {
    Intent button = shadowOf(shown(open()).actions[0].actionIntent).getSavedIntent();
    // The button's intent starts JsTaskStopTracking; idling the main looper lets it start the
    // headless task NotificationStopAction with action name CLOSE.
    Robolectric.buildService(JsTaskStopTracking.class, button).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();

    ArgumentCaptor<WritableMap> data = ArgumentCaptor.forClass(WritableMap.class);
    verify(js.jsModule(AppRegistry.class)).startHeadlessTask(anyInt(), eq("NotificationStopAction"), data.capture());
    assertEquals("CLOSE", data.getValue().getString("INTENT_DATA_KEY_ACTION_NAME"));
  }

  @Test
  public void noActionNameRunsNoTask() {
    // Without the action-name extra the service still starts, but no headless task starts.
    Intent plain = new Intent(js.app, JsTaskStopTracking.class);
    Robolectric.buildService(JsTaskStopTracking.class, plain).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();
    verify(js.jsModule(AppRegistry.class), never()).startHeadlessTask(anyInt(), anyString(), any());
  }

  @Test
  public void keepAliveStartsBleStatusTaskNowAndEveryHalfHour() throws Exception {
    ServiceController<TrackerNotificationService> service = open();
    ShadowApplication phone = shadowOf(js.app);
    // Opening starts JsTaskPrintBLEStatus once, right away, after the main looper runs.
    shadowOf(Looper.getMainLooper()).idle();
    Intent first = phone.getNextStartedService();
    assertEquals(JsTaskPrintBLEStatus.class.getName(), first.getComponent().getClassName());
    assertNull(phone.getNextStartedService());

    // A text update starts the service again; one runner goes on.
    handler.updateNotification(JavaOnlyMap.of("open", true, "text", "Still tracking."));
    // After the update the queue holds one start at once and one at 30 minutes, then nothing. A
    // first runner left alive would add a second start at the 30-minute mark.
    service.withIntent(phone.getNextStartedService()).startCommand(0, 2);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(JsTaskPrintBLEStatus.class.getName(), phone.getNextStartedService().getComponent().getClassName());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
    assertEquals(JsTaskPrintBLEStatus.class.getName(), phone.getNextStartedService().getComponent().getClassName());
    assertNull(phone.getNextStartedService());

    // Running the first recorded intent starts the headless task named JsTaskPrintBLEStatus.
    Robolectric.buildService(JsTaskPrintBLEStatus.class, first).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();
    verify(js.jsModule(AppRegistry.class)).startHeadlessTask(anyInt(), eq("JsTaskPrintBLEStatus"), any());
  }

  @Test
  public void actionKeepsTypeAndTextThroughParcel() {
    Parcel parcel = Parcel.obtain();
    new NotificationAction(NotificationActionType.CLOSE, "Stop").writeToParcel(parcel, 0);
    // Rewinding to position 0 lets CREATOR read the fields back from the start, in the order
    // writeToParcel wrote them.
    parcel.setDataPosition(0);
    NotificationAction action = NotificationAction.CREATOR.createFromParcel(parcel);
    assertEquals(NotificationActionType.CLOSE, action.getType());
    assertEquals("Stop", action.getText());
  }
}
