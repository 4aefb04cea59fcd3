/*
 * A single ContextWrapper around the application context gives static access to that context, the
 * foreground FragmentActivity, a platform string, a lazily built ImageLoader and a shared update
 * lock. init must run before the getters are useful: until then getContext and getCurrentActivity
 * return null, and getAppVersion has no context to ask. When the context is an Application, init
 * registers an ActivityTracker. The tracker sets the activity field on every resume and clears it
 * when that same activity is destroyed. The busy and scrolling flags are plain volatile fields
 * that other code sets and reads.
 */
package evnotra.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import evnotra.common.image.ImageLoader;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Application-wide access to the application context, the activity in front and the platform the
 * application runs as. The instance wraps the application context.
 */
public final class AppContext extends ContextWrapper
{
    /**
     * Set only inside init, which holds the class lock.
     */
    private static AppContext instance;

    private static String platform;

    private static final ReentrantLock updateLock = new ReentrantLock();

    private static ImageLoader imageLoader;

    /**
     * The activity in front (the last one resumed and not yet destroyed), or null.
     */
    public volatile FragmentActivity activity;

    /**
     * Volatile, so a write on one thread is visible to reads on others. Like scrolling, nothing in
     * this class reads or writes it.
     */
    public volatile boolean busy;

    public volatile boolean scrolling;

    private AppContext(final Context base)
    {
        super(base);
    }

    /**
     * Stores the application context and starts following the activities of the application.
     */
    public static synchronized void init(final Context context)
    {
        // Prefers the application context, which outlives any activity, and falls back to the
        // passed context when getApplicationContext returns null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A repeated init with the same application context returns early, so the tracker is
        // registered once per instance. A different context builds a new instance and registers
        // another tracker, while the earlier tracker keeps updating the earlier instance.
        if (instance != null && instance.getBaseContext() == appContext)
        {
            return;
        }
        instance = new AppContext(appContext);
        // Only an Application can register lifecycle callbacks. For any other context the activity
        // field stays null.
        if (appContext instanceof Application)
        {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityTracker(instance));
        }
    }

    public static void setContext(final Context context)
    {
        init(context);
    }

    public static AppContext getInstance()
    {
        return instance;
    }

    public static Context getContext()
    {
        return instance != null ? instance.getBaseContext() : null;
    }

    public static FragmentActivity getCurrentActivity()
    {
        return instance != null ? instance.activity : null;
    }

    public static FragmentActivity getCurrentScreen()
    {
        return getCurrentActivity();
    }

    public static void setPlatform(final String value)
    {
        platform = value;
    }

    /**
     * The platform code of the device ("MOBI" for phones).
     */
    public static String getDeviceType()
    {
        return platform;
    }

    public static String getAppVersion()
    {
        final Context context = getContext();
        try
        {
            // Reads the installed package's versionName. AppConfig.versionName is used only when
            // the package manager does not know the package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return AppConfig.versionName;
        }
    }

    /**
     * The application's image loader, made on first use (from the main thread, whose looper it posts to).
     */
    public static synchronized ImageLoader getImageLoader()
    {
        // Synchronized on the class, so concurrent first calls build one loader. It is built with
        // whatever getContext returns at that moment, which is null before init.
        if (imageLoader == null)
        {
            imageLoader = new ImageLoader(getContext());
        }
        return imageLoader;
    }

    /**
     * The lock held while views of a screen are being updated.
     */
    public static ReentrantLock getUpdateLock()
    {
        // The same lock instance is used for the whole process. Callers lock and unlock it
        // themselves, and because it is reentrant, the thread holding it may take it again.
        return updateLock;
    }

    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks
    {
        private final AppContext owner;

        ActivityTracker(final AppContext owner)
        {
            this.owner = owner;
        }

        @Override
        public void onActivityCreated(final Activity activity, final Bundle savedInstanceState)
        {
        }

        @Override
        public void onActivityStarted(final Activity activity)
        {
        }

        @Override
        public void onActivityResumed(final Activity activity)
        {
            // A resumed activity that is not a FragmentActivity clears the field rather than
            // leaving the previous activity in it.
            owner.activity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
        }

        @Override
        public void onActivityPaused(final Activity activity)
        {
        }

        @Override
        public void onActivityStopped(final Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(final Activity activity, final Bundle outState)
        {
        }

        @Override
        public void onActivityDestroyed(final Activity activity)
        {
            // The field is cleared only when the destroyed activity is the one stored. Destroying
            // a background activity after another has resumed leaves the front one in place.
            if (owner.activity == activity)
            {
                owner.activity = null;
            }
        }
    }
}
