package gnnt.MEBS.espot.m6;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
    public final static String APK_SUFFIX = "-new.apk";
    public final static String APPLICATION_ID = "gnnt.MEBS.espot.m6.zhmyxh";
    public final static String BUILD_TYPE = "debug";
    public final static String FLAVOR = "selfSign";
    public final static int VERSION_CODE = 103;
    public final static String VERSION_NAME = "1.0.3";
}
