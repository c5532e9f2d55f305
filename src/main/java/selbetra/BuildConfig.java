package selbetra;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.example.selbetra.sampleflavor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sampleflavor";
  public static final int VERSION_CODE = 10061;
  public static final String VERSION_NAME = "1.3.1";
}
