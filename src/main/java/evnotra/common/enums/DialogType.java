/*
 * Holds sixteen base dialog kinds numbered 0 to 15 without gaps, two extra kinds at 30 and 31, and
 * many aliases that copy a base value at compile time. A switch over dialog kinds may use only one
 * name for each value, since two case labels of the same value do not compile.
 */
package evnotra.common.enums;

/**
 * Kinds of the generic dialog. Names that stand for the same dialog share its value.
 */
public final class DialogType
{
    /**
     * EXIT is 0, so a zero-initialised kind field means the exit dialog.
     */
    public static final int EXIT = 0;
    public static final int SHARE_FACEBOOK = 1;
    public static final int SHARE_TWITTER = 2;
    public static final int DEVICE_LIMIT = 3;
    public static final int PARENTAL_PASSWORD = 4;
    public static final int EMAIL_NOT_SET = 5;
    public static final int MOBILE_DATA_PLAYBACK = 6;
    public static final int PLAYER_LONG_TASK = 7;
    public static final int RENAME_DEVICE = 8;
    public static final int DELETE_DEVICE = 9;
    public static final int MOBILE_DATA_WARNING = 10;
    public static final int CHROMECAST = 11;
    public static final int NEW_DEVICE = 12;
    public static final int DOWNLOAD_SIGNOUT_INTERRUPTED = 13;
    public static final int ENTER_OFFLINE_MODE = 14;
    public static final int RETURN_ONLINE_MODE = 15;
    // Dialogs without a branch of their own (the parental control paths behind the isCinemax flag).
    public static final int PIN_REQUIRED = 30;
    public static final int PARENTAL_UNAVAILABLE = 31;

    /**
     * From here on, every name copies a base kind; none adds a new value.
     */
    public static final int FACEBOOK = SHARE_FACEBOOK;
    public static final int TWITTER = SHARE_TWITTER;
    public static final int DEVICE_RENAME = RENAME_DEVICE;
    public static final int DEVICE_DELETE = DELETE_DEVICE;
    /**
     * Both offline names give 14 and both online names give 15, so the two confirmations differ
     * only by this value.
     */
    public static final int GO_OFFLINE = ENTER_OFFLINE_MODE;
    public static final int OFFLINE_MODE_CONFIRM = ENTER_OFFLINE_MODE;
    public static final int GO_ONLINE = RETURN_ONLINE_MODE;
    public static final int ONLINE_MODE_CONFIRM = RETURN_ONLINE_MODE;
    /**
     * PASSWORD_CHECK and the ten names below it all resolve to 4, including ERROR, which therefore
     * has no dialog kind of its own.
     */
    public static final int PASSWORD_CHECK = PARENTAL_PASSWORD;
    // The parental password check before playback (opened with the play controller's ItemSelectedListener).
    public static final int OPTIONS = PARENTAL_PASSWORD;
    public static final int ERROR = PARENTAL_PASSWORD;
    public static final int ITEM_SELECTION = PARENTAL_PASSWORD;
    public static final int ITEM_SELECT = PARENTAL_PASSWORD;
    public static final int Info = PARENTAL_PASSWORD;
    public static final int RESTRICTION = PARENTAL_PASSWORD;
    public static final int MESSAGE = PARENTAL_PASSWORD;
    public static final int SELECTION = PARENTAL_PASSWORD;
    public static final int DETAILS = PARENTAL_PASSWORD;
    public static final int AUDIO_SELECTION = PARENTAL_PASSWORD;
    // The mobile-data warning before playback (opened with the play controller's SkipListener; Play goes on).
    public static final int INFO = MOBILE_DATA_PLAYBACK;
    public static final int SKIP = MOBILE_DATA_PLAYBACK;
    public static final int Tag = MOBILE_DATA_PLAYBACK;
    public static final int PROMPT = MOBILE_DATA_PLAYBACK;
    public static final int PROMO = MOBILE_DATA_PLAYBACK;
    public static final int SKIP_CONFIRM = MOBILE_DATA_PLAYBACK;
    public static final int CONFIRMATION = MOBILE_DATA_PLAYBACK;
    // The player's own mobile-data warning and its long-loading dialog (LifecycleListener and activity).
    public static final int MobileData = MOBILE_DATA_WARNING;
    public static final int PlaybackError = PLAYER_LONG_TASK;
    /**
     * SIGN_IN_REQUIRED shares 5 with EMAIL_NOT_SET, and GPS_DIALOG shares 11 with CHROMECAST;
     * these are value copies only.
     */
    public static final int SIGN_IN_REQUIRED = EMAIL_NOT_SET;
    public static final int GPS_DIALOG = CHROMECAST;
    // Naming the new device after a sign-in that must confirm it (ErrorListener).
    public static final int GENERIC = NEW_DEVICE;
    public static final int SIGN_IN_PROMPT = NEW_DEVICE;
    public static final int ACCOUNT = NEW_DEVICE;
    public static final int PLAYBACK_END = NEW_DEVICE;
    // Sign-out while downloads are pending (interruptedCount).
    public static final int INDEX_PICKER = DOWNLOAD_SIGNOUT_INTERRUPTED;
    public static final int INTERRUPTED = DOWNLOAD_SIGNOUT_INTERRUPTED;

    private DialogType()
    {
    }
}
