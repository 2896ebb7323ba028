package com.zalsatra.vegetablefruitstore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
