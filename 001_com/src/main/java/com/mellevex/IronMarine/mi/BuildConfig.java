package com.mellevex.IronMarine.mi;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
