/*
 * Holds process-wide settings in mutable public static fields that any code can read or write.
 * Only brand and autoExtract have initial values; the rest start as null, 0 or false until they
 * are set.
 */
package evnotra.common;

/**
 * Static build settings of the application: brand, country, package and version, written once when the
 * application starts.
 */
public final class AppConfig
{
    public static Brand brand = Brand.EUROPE;

    public static String country;

    public static String packageName;

    public static String versionName;

    public static int versionCode;

    /**
     * Debug logging and debug-only behaviour.
     */
    public static boolean debuggable;

    /**
     * Set once every field above has been written.
     */
    public static boolean configured;

    /**
     * Whether the bundled resources are extracted into the files folder when the application version
     * changes.
     */
    public static boolean autoExtract = true;

    /**
     * Root of the dynamic (downloadable) resources.
     */
    public static String dynResRoot;

    private AppConfig()
    {
    }

    public static boolean isBulgarianMarket()
    {
        // The comparison is called on the constant and ignores case, so a null country gives false
        // rather than an exception, and hidesBulgarianAudio then gives true.
        return "bulgaria".equalsIgnoreCase(country);
    }

    /**
     * The Bulgarian audio track is offered only in the Bulgarian market.
     */
    public static boolean hidesBulgarianAudio()
    {
        return !isBulgarianMarket();
    }
}
