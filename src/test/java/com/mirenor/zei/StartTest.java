/*
 * Checks the host's package list as React Native reads it. It must hold exactly two packages,
 * MainReactPackage first. The second must yield three native modules and one view manager, in a
 * fixed order.
 */
package com.mirenor.zei;

import static org.junit.Assert.assertEquals;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void hostListsMainPackageWithItsModulesAndView() throws Exception {
    try (JsSide js = new JsSide()) {
      List<ReactPackage> packages = js.packages();
      assertEquals(2, packages.size());
      assertEquals(MainReactPackage.class, packages.get(0).getClass());
      ReactPackage mainPackage = packages.get(1);

      List<String> names = new ArrayList<>();
      for (NativeModule module : mainPackage.createNativeModules(js.reactContext)) {
        names.add(module.getName());
      }
      for (ViewManager<?, ?> manager : mainPackage.createViewManagers(js.reactContext)) {
        names.add(manager.getName());
      }
      // The two loops put module names before the view manager's; within each list, the package's
      // creation order is kept.
      assertEquals(List.of("ZEINotificationHandler", "TURTimer", "BLEStatusModule", "TURMentionsEditText"), names);
    }
  }
}
