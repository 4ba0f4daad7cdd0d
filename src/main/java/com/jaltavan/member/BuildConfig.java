package com.jaltavan.member;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
