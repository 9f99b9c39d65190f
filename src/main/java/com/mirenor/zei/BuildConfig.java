package com.mirenor.zei;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mirenor.zei.production";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "envProduction";
  public static final int VERSION_CODE = 1492751836;
  public static final String VERSION_NAME = "2.5.0";
  public static final String ENVIRONMENT = "PRODUCTION";
  public static final String INTERCOM_ANDROID_API_KEY = "YOUR_INTERCOM_ANDROID_API_KEY";
  public static final String INTERCOM_APP_ID = "YOUR_INTERCOM_APP_ID";
  public static final String INTERCOM_IOS_API_KEY = "YOUR_INTERCOM_IOS_API_KEY";
  public static final String MIXPANEL = "YOUR_MIXPANEL_TOKEN";
}
