package com.zalvalio.HLM;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zalvalio.HLM.permission.JPUSH_MESSAGE";
  }
}
