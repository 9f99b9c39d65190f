package com.mirenor.zei;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The application that Robolectric starts: a stand-in for the phone's install folder, where
 * SoLoader looks for native libraries, then MainApplication as it is.
 */
public class TestMainApplication extends MainApplication {
  @Override
  public void onCreate() {
    try {
      getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    super.onCreate();
  }
}
