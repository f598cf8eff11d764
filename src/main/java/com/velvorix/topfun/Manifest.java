package com.velvorix.topfun;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated from the permission declared in the app manifest; rename it there.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.velvorix.topfun.permission.JPUSH_MESSAGE";
  }
}
