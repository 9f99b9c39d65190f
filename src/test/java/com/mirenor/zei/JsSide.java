package com.mirenor.zei;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import android.app.Service;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;

import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for React Native's JS side, which can't run on the JVM: a BridgeReactContext over a
 * mocked CatalystInstance whose JS modules are mocks that record each call, Arguments' native maps
 * replaced by Java ones, and MainApplication's host handing that context to headless JS tasks.
 */
public class JsSide implements AutoCloseable {
  public final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
  public final BridgeReactContext reactContext = new BridgeReactContext(app);
  private final Map<Class<?>, Object> jsModules = new HashMap<>();
  private final MockedStatic<Arguments> arguments = mockStatic(Arguments.class, CALLS_REAL_METHODS);

  public JsSide() throws Exception {
    arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
    arguments.when(Arguments::createArray).thenAnswer(invocation -> new JavaOnlyArray());
    CatalystInstance catalystInstance = mock(CatalystInstance.class, RETURNS_MOCKS);
    when(catalystInstance.getJSModule(any())).thenAnswer(invocation -> jsModule(invocation.getArgument(0)));
    reactContext.initializeWithInstance(catalystInstance);

    ReactInstanceManager instanceManager = mock(ReactInstanceManager.class);
    when(instanceManager.getCurrentReactContext()).thenReturn(reactContext);
    Field field = ReactNativeHost.class.getDeclaredField("mReactInstanceManager");
    field.setAccessible(true);
    field.set(app.getReactNativeHost(), instanceManager);
  }

  /** The recording JS module of that type. */
  public <T> T jsModule(Class<T> type) {
    return type.cast(jsModules.computeIfAbsent(type, key -> mock(key)));
  }

  /** The packages that MainApplication's host lists, as React Native reads them. */
  @SuppressWarnings("unchecked")
  public List<ReactPackage> packages() throws Exception {
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    return (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost());
  }

  /** MainPackage's native module with that JS name. */
  @SuppressWarnings("unchecked")
  public <T extends NativeModule> T module(String name) throws Exception {
    for (ReactPackage reactPackage : packages()) {
      if (reactPackage instanceof MainPackage) {
        for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
          if (module.getName().equals(name)) {
            return (T) module;
          }
        }
      }
    }
    throw new AssertionError("no module " + name);
  }

  /** Does what Android does with the last service start: creates the service and starts it. */
  @SuppressWarnings("unchecked")
  public <T extends Service> ServiceController<T> runStartedService() throws Exception {
    Intent intent = shadowOf(app).getNextStartedService();
    Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
    return Robolectric.buildService(type, intent).create().startCommand(0, 1);
  }

  @Override
  public void close() {
    arguments.close();
  }
}
