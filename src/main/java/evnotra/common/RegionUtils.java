/*
 * Tells whether the running package is one of a fixed list of package names, comparing by exact,
 * case-sensitive equality.
 */
package evnotra.common;

import android.content.Context;

/**
 * Regions served by the application, by the country part of its package name.
 */
public final class RegionUtils
{
    private static final String[] BALKAN_PACKAGES = {
            "ba.hbo.evnotra", "hr.hbo.evnotra", "me.hbo.evnotra", "si.hbo.evnotra", "mk.hbo.evnotra", "rs.hbo.evnotra"
    };

    private RegionUtils()
    {
    }

    /**
     * Whether the application is the one of a Balkan country (Bosnia, Croatia, Montenegro, Slovenia,
     * Macedonia, Serbia).
     */
    public static boolean isBalkanRegion()
    {
        final Context context = AppContext.getContext();
        // Before AppContext.init the context is null, so the name falls back to
        // AppConfig.packageName. If that is also null, nothing matches.
        final String packageName = context != null ? context.getPackageName() : AppConfig.packageName;
        for (String balkan : BALKAN_PACKAGES)
        {
            if (balkan.equals(packageName))
            {
                return true;
            }
        }
        return false;
    }
}
