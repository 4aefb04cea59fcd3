/*
 * Compile-time constants for image and screen dimensions, several under more than one name with
 * the same value, plus three flags fixed when the class loads.
 */
package evnotra.common;

import android.os.Build;

/**
 * Image sizes (pixels, 16:9 artwork) the screens request from the image processor, and display flags
 * that depend on the platform.
 */
public final class ImageSize
{
    /**
     * The aliases from width through POPOVER_WIDTH all equal these two values. Being compile-time
     * constants, they are copied into the code that uses them, so a change needs that code
     * rebuilt.
     */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    public static final int width = WIDTH;
    public static final int height = HEIGHT;
    public static final int defaultWidth = WIDTH;
    public static final int defaultHeight = HEIGHT;
    public static final int itemWidth = WIDTH;
    public static final int itemHeight = HEIGHT;
    public static final int IMAGE_WIDTH = WIDTH;
    public static final int IMAGE_HEIGHT = HEIGHT;
    public static final int POPOVER_WIDTH = WIDTH;

    /**
     * Exactly twice the base size, 1280 by 720, which keeps the same 16:9 ratio.
     */
    public static final int DETAIL_WIDTH = 1280;
    public static final int DETAIL_HEIGHT = 720;
    public static final int highlightedWidth = DETAIL_WIDTH;
    public static final int highlightedHeight = DETAIL_HEIGHT;
    /** Height of full size artwork. */
    public static final int FULL = DETAIL_HEIGHT;

    /**
     * Half the base size, 320 by 180. The thumbnail size of 256 by 144 is also 16:9 but is not
     * derived from WIDTH.
     */
    public static final int RELATED_WIDTH = 320;
    public static final int RELATED_HEIGHT = 180;
    public static final int thumbnailWidth = 256;
    public static final int thumbnailHeight = 144;
    public static final int thumbWidth = thumbnailWidth;
    public static final int thumbHeight = thumbnailHeight;
    public static final int THUMBNAIL_WIDTH = thumbnailWidth;
    public static final int THUMBNAIL_HEIGHT = thumbnailHeight;

    /** Screen width assumed on tablets. */
    public static final int tabletWidth = 1280;
    public static final int defaultScreenWidth = tabletWidth;

    /** Views can be made translucent (View.setAlpha). */
    public static final boolean alphaSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    public static final boolean dimInactiveTabs = true;

    /**
     * Android reads .properties bundles as ISO-8859-1, so their UTF-8 text is decoded again.
     */
    public static final boolean fixEncoding = "Dalvik".equals(System.getProperty("java.vm.name"));

    /**
     * false: REST calls go through the Apache HttpClient request factory.
     */
    public static final boolean useDefaultRequestFactory = false;

    private ImageSize()
    {
    }
}
