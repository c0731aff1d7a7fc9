/*
 * Each field is a public ARGB int that screens read directly. Only the rise, fall and K-line
 * up/down colours depend on the style passed to the constructor; the rest come from fixed
 * initialisers.
 */
package gnnt.MEBS.QuotationF.zhyh;

/**
 * Colours of the quotation screens for one colour style: 0 red rises and green falls, 1 the
 * other way round. Everything else is the same dark theme in both styles.
 */
public class RHColor {
    /**
     * Any value other than 1, including 0 or 2, gives the red-rises layout.
     */
    public int style;

    /**
     * Zero by declaration; the constructor sets them.
     */
    public int clIncrease, clDecrease, clEqual, clNormal;
    public int clBackGround = 0xFF141414;
    public int clDivider = 0xFF3A3A3A;
    public int clDivider_list = 0xFF2A2A2A;
    public int clProductName = 0xFFFFFFFF;
    public int clCode = 0xFFAAAAAA;
    public int clNumber = 0xFFE0C050;
    public int clVolume = 0xFFE0C050;
    public int clVolume_list = 0xFFE0C050;
    public int clReserve = 0xFF40A0E0;
    public int clReserve_list = 0xFF40A0E0;
    public int clMarketBackground = 0xFF262626;
    public int clMarketName = 0xFFE0C050;
    public int clGrid = 0xFF5A2A2A;
    public int clCursor = 0xFFFFFFFF;
    /**
     * Alpha 0xC0 (192 of 255) makes this background about three-quarters opaque.
     */
    public int clSlidingAreaBackGround = 0xC0333333;
    public int clHighlight = 0xFF404040;
    public int clButtonText = 0xFFFFFFFF;
    public int clButtonBack = 0xFF333333;
    public int clMinLine = 0xFFFFFFFF;
    public int clAverage = 0xFFF0D040;
    public int clUSALine = 0xFF40A0E0;
    public int clTitle = 0xFFCCCCCC;
    public int clPolyLine = 0xFFFFFFFF;
    public int clPageNumber = 0xFFAAAAAA;
    public int clItem = 0xFFAAAAAA;
    /**
     * Copied from clIncrease and clDecrease in the constructor, so candles follow the same style.
     */
    public int clKLineUp, clKLineDown;
    public int clKLineEqual = 0xFFFFFFFF;
    /**
     * Seven colours in a fixed order. The array is public and mutable, so writing to it changes
     * this object's colours.
     */
    public int[] clIndicator = {0xFFFFFFFF, 0xFFF0D040, 0xFFE040E0, 0xFF40D060, 0xFF40C0E0, 0xFFF08030, 0xFF6080F0};

    public RHColor(int style) {
        this.style = style;
        // Example: style 1 gives clIncrease 0xFF2E9E48 and clDecrease 0xFFE53935; style 0 gives
        // the reverse.
        int red = 0xFFE53935, green = 0xFF2E9E48;
        clIncrease = style == 1 ? green : red;
        clDecrease = style == 1 ? red : green;
        // Unchanged prices and normal text share one grey in both styles.
        clEqual = 0xFFDDDDDD;
        clNormal = 0xFFDDDDDD;
        clKLineUp = clIncrease;
        clKLineDown = clDecrease;
    }
}
