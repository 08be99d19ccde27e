package ua.pl.liturgy;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ua.pl.liturgy";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.3";
  public static final int VERSION_CODE = 7;
}
