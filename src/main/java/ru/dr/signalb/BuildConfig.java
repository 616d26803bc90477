package ru.dr.signalb;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
