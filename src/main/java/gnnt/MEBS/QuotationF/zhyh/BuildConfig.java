package gnnt.MEBS.QuotationF.zhyh;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "gnnt.MEBS.QuotationF.zhyh";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 118;
  public static final String VERSION_NAME = "1.1.8";
}
