package oops.diytimer;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
