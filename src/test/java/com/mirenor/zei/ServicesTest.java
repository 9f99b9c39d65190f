/*
 * Checks three parts through JsSide's modules and the manifest. BLEStatusModule starts and stops
 * the BLE status task service. The boot receiver starts the tracker showing its not-tracking text.
 * TURTimer resolves promises after a delay unless cleared. Each test builds and closes its own
 * JsSide, so the static Arguments mock never spans tests.
 */
package com.mirenor.zei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.after;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.facebook.react.bridge.Promise;
import com.mirenor.zei.services.jsTasks.JsTaskPrintBLEStatus;
import com.mirenor.zei.services.keepAliveRunner.BLEStatusModule;
import com.mirenor.zei.services.trackerNotification.TrackerNotificationService;
import com.mirenor.zei.timer.TURTimerModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
  private JsSide js;

  @Before
  public void setUp() throws Exception {
    js = new JsSide();
  }

  @After
  public void tearDown() {
    js.close();
  }

  @Test
  public void bleStatusModuleStartsAndStopsItsService() throws Exception {
    BLEStatusModule module = js.module("BLEStatusModule");
    module.startJsTaskPrintBLEStatus();
    assertEquals(JsTaskPrintBLEStatus.class.getName(), shadowOf(js.app).getNextStartedService().getComponent().getClassName());
    module.stopJsTaskPrintBLEStatus();
    assertEquals(JsTaskPrintBLEStatus.class.getName(), shadowOf(js.app).getNextStoppedService().getComponent().getClassName());
  }

  @Test
  public void bootStartsTrackerShowingNotTracking() throws Exception {
    PackageManager packageManager = js.app.getPackageManager();
    // The boot broadcast only reaches apps requesting RECEIVE_BOOT_COMPLETED, so that is checked
    // before resolving receivers, of which exactly one must match.
    String[] permissions = packageManager.getPackageInfo(js.app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    assertTrue(Arrays.asList(permissions).contains(Manifest.permission.RECEIVE_BOOT_COMPLETED));
    Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
    List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(boot, 0);
    assertEquals(1, receivers.size());
    // The receiver is created by reflection from the resolved class name, as the system does for
    // manifest receivers.
    BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance();

    // The receiver ignores MY_PACKAGE_REPLACED and starts nothing for it.
    receiver.onReceive(js.app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
    assertNull(shadowOf(js.app).getNextStartedService());

    receiver.onReceive(js.app, boot);
    TrackerNotificationService service = js.<TrackerNotificationService>runStartedService().get();
    Notification notification = shadowOf(service).getLastForegroundNotification();
    assertEquals("Not Tracking.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void timeoutResolvesAfterItsDelayUnlessCleared() throws Exception {
    TURTimerModule timer = js.module("TURTimer");
    Promise fired = mock(Promise.class);
    Promise cleared = mock(Promise.class);
    // Two 300 ms timeouts with different ids; clearing one by its id must leave the other running.
    timer.setTimeout(300, "fired", fired);
    timer.setTimeout(300, "cleared", cleared);
    timer.clearTimeout("cleared");

    // Nothing resolves in the first 150 ms, the kept promise resolves with null within 2 s, and
    // the cleared one still hasn't resolved 300 ms later.
    verify(fired, after(150).never()).resolve(any());
    verify(fired, timeout(2000)).resolve(null);
    verify(cleared, after(300).never()).resolve(any());
  }
}
