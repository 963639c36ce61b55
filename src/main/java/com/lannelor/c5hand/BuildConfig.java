package com.lannelor.c5hand;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
