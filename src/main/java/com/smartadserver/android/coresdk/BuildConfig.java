package com.smartadserver.android.coresdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.smartadserver.android.coresdk";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 741;
  public static final String VERSION_NAME = "7.6.0";
  public static final String BUILD_NUMBER = "10";
}
