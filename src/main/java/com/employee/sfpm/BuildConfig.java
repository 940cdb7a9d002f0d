package com.employee.sfpm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
