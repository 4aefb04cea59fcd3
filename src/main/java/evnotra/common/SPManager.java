/*
 * Every call fetches the preferences file by name from AppContext's context, so AppContext.init
 * must have run first. Plain values pass straight through. Objects go through one shared Jackson
 * ObjectMapper that ignores unknown JSON properties and allows beans with no properties. The
 * ...Crypt variants put EvnoTraSecurity between the JSON text and storage. A failure to encrypt,
 * decrypt, serialize or deserialize is logged and becomes a default or null rather than an
 * exception. The offline flag lives only in memory and is lost when the process ends.
 */
package evnotra.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Keeps the application's settings and stored objects in its SharedPreferences. Objects are stored as
 * JSON; the ...Crypt methods store the value encrypted through {@link EvnoTraSecurity}.
 */
public final class SPManager
{
    public static final String PREFERENCES_NAME = "eu.hbo.evnotra.spname";

    private static final String logTag = SPManager.class.getSimpleName();

    /**
     * Configured once here and never changed afterwards, which lets one mapper serve every thread.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private static volatile boolean offlineMode;

    private SPManager()
    {
    }

    private static SharedPreferences preferences()
    {
        return AppContext.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(final String key, final int defaultValue)
    {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(final String key, final int value)
    {
        // commit writes to disk synchronously before returning, and its boolean result is ignored;
        // the other put methods behave the same way.
        preferences().edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(final String key, final boolean defaultValue)
    {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(final String key, final boolean value)
    {
        preferences().edit().putBoolean(key, value).commit();
    }

    public static String getString(final String key, final String defaultValue)
    {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(final String key, final String value)
    {
        preferences().edit().putString(key, value).commit();
    }

    /**
     * Reads a value written by {@link #putStringCrypt(String, String)}; a value that is missing or does not
     * decrypt under the current key gives the default.
     */
    public static String getStringCrypt(final String key, final String defaultValue)
    {
        // Read with a null default so that a missing key is told apart from a stored value, and
        // the caller's default is never passed to decrypt.
        final String stored = preferences().getString(key, null);
        if (stored == null)
        {
            return defaultValue;
        }
        try
        {
            // Every exception is caught, so a value written under another key, for example while a
            // version 1 key is set, gives the default rather than failing.
            return EvnoTraSecurity.decrypt(stored);
        }
        catch (Exception e)
        {
            AppLog.logError(logTag, "getStringCrypt: cannot decrypt " + key);
            return defaultValue;
        }
    }

    public static void putStringCrypt(final String key, final String value)
    {
        // Null removes the key, which getStringCrypt then reports as missing.
        if (value == null)
        {
            preferences().edit().remove(key).commit();
            return;
        }
        try
        {
            // If encryption throws, the earlier stored value stays in place and only a log entry
            // is written.
            preferences().edit().putString(key, EvnoTraSecurity.encrypt(value)).commit();
        }
        catch (Exception e)
        {
            AppLog.logErrorWithCause(logTag, "putStringCrypt: cannot encrypt " + key, e);
        }
    }

    public static <T> T getObject(final String key, final Class<T> type)
    {
        return fromJson(key, preferences().getString(key, null), type);
    }

    public static void putObject(final String key, final Object value)
    {
        // A null value, or one that fails to serialize, is stored as null, and on Android
        // putString with null removes the key.
        putString(key, toJson(key, value));
    }

    public static <T> T getObjectCrypt(final String key, final Class<T> type)
    {
        // Decrypts first. A missing, undecryptable or unparsable value all give null.
        return fromJson(key, getStringCrypt(key, null), type);
    }

    public static void putObjectCrypt(final String key, final Object value)
    {
        putStringCrypt(key, toJson(key, value));
    }

    public static boolean isOfflineMode()
    {
        return offlineMode;
    }

    public static void setOfflineMode(final boolean value)
    {
        offlineMode = value;
    }

    /**
     * The id of this device (Settings.Secure.ANDROID_ID).
     */
    public static String getRealDeviceId()
    {
        // Read from the platform on every call. EvnoTraSecurity hashes it into the current key, so
        // if this value differs in a later process, values encrypted earlier no longer decrypt.
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String toJson(final String key, final Object value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            return mapper.writeValueAsString(value);
        }
        catch (Exception e)
        {
            AppLog.logErrorWithCause(logTag, "cannot store " + key, e);
            return null;
        }
    }

    private static <T> T fromJson(final String key, final String json, final Class<T> type)
    {
        if (json == null)
        {
            return null;
        }
        try
        {
            // Because the mapper ignores unknown properties, JSON with extra fields still reads,
            // and a field missing from the JSON keeps whatever value the new object starts with.
            return mapper.readValue(json, type);
        }
        catch (Exception e)
        {
            AppLog.logErrorWithCause(logTag, "cannot read " + key, e);
            return null;
        }
    }
}
