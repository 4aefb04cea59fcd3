/*
 * Six int codes from 1 to 6, phones small to large and then tablets small to large, so every
 * tablet code is greater than every phone code.
 */
package evnotra.common;

/**
 * Classes of screen size, by the smaller side of the display, for phones and tablets.
 */
public final class ScreenSize
{
    public static final int PHONE_SMALL = 1;
    public static final int PHONE_MEDIUM = 2;
    public static final int PHONE_LARGE = 3;
    public static final int TABLET_SMALL = 4;
    public static final int TABLET_MEDIUM = 5;
    public static final int TABLET_LARGE = 6;

    private ScreenSize()
    {
    }
}
