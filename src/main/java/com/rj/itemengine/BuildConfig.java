package com.rj.itemengine;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garvirio.samypoleznisoveti.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "spsFree";
  public static final String FLAVOR_module = "sps";
  public static final String FLAVOR_type = "free";
  public static final int VERSION_CODE = 212;
  public static final String VERSION_NAME = "8.4";
  public static final boolean IS_FREE = true;
}
