/*
 * Finds another installed application's launch activity through the package manager, starts it and
 * reports the outcome as a boolean.
 */
package evnotra.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Opens other installed applications.
 */
public final class PackageUtils
{
    private PackageUtils()
    {
    }

    /**
     * Starts the launcher activity of the given package.
     *
     * @return false when the package is not installed or has nothing to start
     */
    public static boolean openApp(final Context context, final String packageName)
    {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
        {
            return false;
        }
        // The context may not be an activity, and starting an activity from a non-activity context
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }
}
