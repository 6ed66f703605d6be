package sg.com.meldetix.rikki;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sg.com.meldetix.rms";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavorProd";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.3.1";
  public static final String PROVIDER = "sg.com.meldetix.rms.android.provider";
  public static final String SERVER_DOMAIN = "https://service.example/";
  public static final int PURGE_DAYS = 5;
  public static final String ESC_NAME = "ESP";
}
