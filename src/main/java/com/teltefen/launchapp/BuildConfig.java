package com.teltefen.launchapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.teltefen.zhelitou";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "df";
  public static final int VERSION_CODE = 31417;
  public static final String VERSION_NAME = "3.14.17";
}
