/*
 * Keeps one shared static string, filled by ConfigLoader.load() when the class loads; building an
 * instance replaces null with empty.
 */
package evnotra.common;

import android.content.Context;

import evnotra.common.config.ConfigLoader;

public class AppConfig2
{

    public static String defaultValue = ConfigLoader.load();

    public AppConfig2(final Context context)
    {
        if (defaultValue == null)
        {
            defaultValue = "";
        }
    }

}
