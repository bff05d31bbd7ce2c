package com.project.socialbass;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
