package gnnt.MEBS.gnntUtil;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class drawable {

    public static final int dialog_icon = 0x7f070069;

    private drawable() {}
  }

  public static final class string {

    public static final int app_name = 0x7f0d002c;

    private string() {}
  }
}
