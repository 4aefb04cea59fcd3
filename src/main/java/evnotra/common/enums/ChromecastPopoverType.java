/*
 * Holds three int modes; ROUTES and CASTING are second names for a and b, so either spelling
 * compares equal.
 */
package evnotra.common.enums;

/**
 * Modes of the popover manager: a casting popover (ROUTES, CASTING) or a plain one.
 */
public final class ChromecastPopoverType
{
    public static final int a = 1;
    public static final int b = 2;
    public static final int c = 3;
    public static final int ROUTES = a;
    public static final int CASTING = b;

    private ChromecastPopoverType()
    {
    }
}
