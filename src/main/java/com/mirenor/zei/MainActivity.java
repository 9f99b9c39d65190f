package com.mirenor.zei;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  /**
   * The name of the main component that the JS side registers.
   */
  @Override
  protected String getMainComponentName() {
    return "zei";
  }
}
