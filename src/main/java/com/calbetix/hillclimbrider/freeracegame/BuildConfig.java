package com.calbetix.hillclimbrider.freeracegame;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
