package com.ixvotec.tiles2;

/**
 * 自动生成类，编译时候会自动更新以下参数
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixvotec.tiles2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taptap";
  public static final int VERSION_CODE = 30100001;
  public static final String VERSION_NAME = "3.1.1.";
}
