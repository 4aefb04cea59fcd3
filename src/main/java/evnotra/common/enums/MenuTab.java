/*
 * Tabs take the values 1 to 5 while the modes reuse 0 and 1, so WITH_DOWNLOADS equals CATEGORIES;
 * compare a mode only with mode names.
 */
package evnotra.common.enums;

/**
 * Tabs of the menu (0 is no tab) and the modes of the menu.
 */
public final class MenuTab
{
    public static final int CATEGORIES = 1;
    public static final int SETTINGS = 2;
    public static final int WATCHLIST = 3;
    public static final int SIGNED_IN = 4;
    public static final int SIGNED_OUT = 5;
    public static final int DEFAULT = 0;
    public static final int WITH_DOWNLOADS = 1;

    private MenuTab()
    {
    }
}
