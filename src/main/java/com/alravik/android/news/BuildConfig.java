package com.alravik.android.news;

/**
 * The build's constants, written by hand as the Android build would generate them; the version
 * matches the manifest's.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alravik.android.news";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0-local";

  private BuildConfig() {
  }
}
