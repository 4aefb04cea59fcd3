/*
 * Loads the native helper library "prhlpr" at most once per process and records the outcome in the
 * static mLibLoaded, which getStatus and checkStatus report to callers. On Lollipop and later it
 * only marks the library as loaded. On older releases it tries System.loadLibrary, then a direct
 * load from the package's numbered app-lib directories, then a package-based load that runs only
 * on Jelly Bean, stopping at the first that succeeds. If all three fail, the last error is thrown
 * with the earlier failures chained as its causes, and the status stays FAILED.
 */
package com.lantalia.playready;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lantalia.mediaplayer.NativeUtil;

import java.io.File;

public class LibraryLoader
{
    public static final String TAG = "AgentLoader";

    public static final int FAILED = 0;
    public static final int LOADED = 1;
    public static final int NOT_LOADED = -1;
    /**
     * Starts as NOT_LOADED and changes only inside loadLibrary(Context), so after the first call
     * it holds FAILED or LOADED for the rest of the process.
     */
    static int mLibLoaded = NOT_LOADED;

    /* loads the library directly from the numbered app-lib directories of the package */
    static private void loadLibraryWorkaround1(Context context, String name) {
        if (context == null) {
            Log.i(TAG, "no context for loadLibrary workaround 1");
            throw new UnsatisfiedLinkError("loadLibrary workaround method 1 failed: no context");
        }

        name = System.mapLibraryName(name);
        String pkgname = context.getPackageName();

        boolean ok = false;
        // Tries /data/app-lib/<package>-1 through -9 in order and loads the first directory that
        // holds the mapped file name, for example libprhlpr.so.
        for (int i = 1; i <= 9; i++) {
            String path = "/data/app-lib/" + pkgname + "-" + i;
            File f = new File(path, name);
            if (f.exists()) {
                System.load(f.getAbsolutePath());
                ok = true;
                break;
            }
        }
        if (!ok) {
            throw new UnsatisfiedLinkError("loadLibrary workaround method 1 failed");
        }
    }

    static private void loadLibraryWorkaround2(Context context, String name) {
        // This method succeeds only on API 16; on any other release it fails at once so the loader
        // moves on.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN) {
            throw new UnsatisfiedLinkError("loadLibrary workaround method 2 failed");
        }
        if (context == null) {
            Log.i(TAG, "no context for loadLibrary workaround 2");
            throw new UnsatisfiedLinkError("no context parameter");
        }

        name = System.mapLibraryName(name);
        NativeUtil.loadNativeLibFromPackage(context, name);
    }

    public static void loadLibrary() {
        // With no context, both workarounds throw, so only the plain System.loadLibrary attempt
        // can succeed.
        loadLibrary(null);
    }

    public static void loadLibrary(Context context) {
        // Any earlier call returns here, whether it succeeded or failed, so a failed load is never
        // retried.
        if (mLibLoaded != NOT_LOADED) return;

        // Set before any attempt so that if the error at the end is thrown, the recorded status is
        // FAILED rather than NOT_LOADED.
        mLibLoaded = FAILED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLibLoaded = LOADED;
            return;
        }

        // 0: default load call
        // 1, 2: workaround load methods
        int numLoaderFunctions = 3;
        UnsatisfiedLinkError error = null;
        // Index i picks the method: 0 is the default load and 1 and 2 are the workarounds; a
        // success clears the error and breaks out.
        for (int i = 0; i < numLoaderFunctions; i++) {
            try {
                if (i > 0) {
                    Log.i(TAG, "trying workaround " + i);
                }
                if (i == 0) {
                    System.loadLibrary("prhlpr");
                } else if (i == 1) {
                    loadLibraryWorkaround1(context, "prhlpr");
                } else if (i == 2) {
                    loadLibraryWorkaround2(context, "prhlpr");
                } else {
                    throw new UnsatisfiedLinkError("workaround method is not set #" + i);
                }
                error = null;
                break;
            } catch (UnsatisfiedLinkError e) {
                Log.i(TAG, "loadLibrary " + ((i > 0) ? "workaround " + i + " " : "") + "failed");
                e.printStackTrace();
                // Links the failures: if all three fail, error 2 gets error 1 as its cause and
                // error 1 gets error 0, unless an error already has its own cause.
                if (e.getCause() == null && error != null) {
                    e.initCause(error);
                }
                error = e;
            }
        }

        if (error != null) {
            error.printStackTrace();
            throw error;
        }

        mLibLoaded = LOADED;
    }

    public static int getStatus() {
        return mLibLoaded;
    }

    /**
     * Throws unless loadLibrary has already run and reached LOADED.
     */
    public static void checkStatus() {
        if (mLibLoaded == NOT_LOADED) {
            throw new IllegalStateException(
                    "Native library is not loaded");
        } else if (mLibLoaded == FAILED) {
            throw new IllegalStateException(
                    "Native library is not available");
        }
    }
}
