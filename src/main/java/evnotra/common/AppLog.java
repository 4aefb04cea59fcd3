package evnotra.common;

import android.util.Log;

/**
 * Add logging capability to the application. Logging only happens when {@link AppConfig#debuggable} is true.
 */
public final class AppLog
{

    /**
     * Log as debug a message to the debug console.
     * 
     * @param tag
     *            Tag used by the debug console.
     * @param message
     *            The message
     */
    public static void logDebug(final String tag, final String message)
    {
        // Every method here checks the flag on each call, so it can change at runtime and the
        // change takes effect immediately.
        if (AppConfig.debuggable)
        {
            // The message is still built by the caller even when the flag is off, so string
            // concatenation in arguments costs time either way.
            Log.d(tag, message);
        }
    }

    /**
     * Log as info a message to the debug console.
     * 
     * @param tag
     *            Tag used by the debug console.
     * @param message
     *            The message
     */
    public static void logInfo(final String tag, final String message)
    {
        if (AppConfig.debuggable)
        {
            Log.i(tag, message);
        }
    }

    /**
     * Log as warning a message to the debug console.
     * 
     * @param tag
     *            Tag used by the debug console.
     * @param message
     *            The message
     */
    public static void logWarning(final String tag, final String message)
    {
        if (AppConfig.debuggable)
        {
            Log.w(tag, message);
        }
    }

    /**
     * Log as warnings a message and exception to the debug console.
     * 
     * @param tag
     *            Tag used by the debug console.
     * @param message
     *            The message
     * @param ex
     *            The exception
     */
    public static void logWarningWithCause(final String tag, final String message, final Throwable ex)
    {
        // The throwable is passed to Log, which adds its stack trace after the message.
        if (AppConfig.debuggable)
        {
            Log.w(tag, message, ex);
        }
    }

    /**
     * Log as warning an exception to the debug console.
     * 
     * @param tag
     *            Tag used by the debug console.
     * @param ex
     *            The exception
     */
    public static void logWarningCause(final String tag, final Throwable ex)
    {
        // With no message, Log prints only the throwable and its stack trace.
        if (AppConfig.debuggable)
        {
            Log.w(tag, ex);
        }
    }

    /**
     * Log as error a message to the debug console.
     * 
     * @param tag
     *            Tag used by the debug console.
     * @param errorMessage
     *            The message
     */
    public static void logError(final String tag, final String errorMessage)
    {
        // Errors are also dropped when debugging is off, so nothing here reaches the console in a
        // non-debug build.
        if (AppConfig.debuggable)
        {
            Log.e(tag, errorMessage);
        }
    }

    /**
     * Log as error a message and an exception to the debug console.
     * 
     * @param tag
     *            Tag used by the debug console.
     * @param errorMessage
     *            The message
     * @param ex
     *            The exception
     */
    public static void logErrorWithCause(final String tag, final String errorMessage, final Throwable ex)
    {
        if (AppConfig.debuggable)
        {
            Log.e(tag, errorMessage, ex);
        }
    }

}
