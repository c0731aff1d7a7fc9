package gnnt.MEBS.bankinterfacem6.zhyh;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "gnnt.MEBS.bankinterfacem6.zhyh";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 1;
}
