package com.zalvalio.HLM;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
