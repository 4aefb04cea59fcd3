// Stand-in for the crash reporter SDK's entry class (obfuscated as com.b.a.b_2; not served by any
// registry). It records uncaught exceptions in the log instead of sending them to a server, then
// hands them on to the handler that was installed before.
package com.b.a;

import android.content.Context;
import android.util.Log;

public final class b_2 {

    private b_2() {
    }

    /** Records an error the app caught itself (the SDK would send it as a non-fatal report). */
    public static void a(Throwable error) {
        Log.w("CrashReport", "handled exception", error);
    }

    /** Starts crash reporting for the application with the given API key. */
    public static void a(Context context, String apiKey) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final String packageName = context.getPackageName();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("CrashReport", "uncaught exception in " + packageName + " on " + thread.getName(), error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
