package evnotra.common.enums;

/**
 * Kinds of the generic dialog. Names that stand for the same dialog share its value.
 */
public final class DialogType
{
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
    public static final int INFO = 16;
    public static final int SIGN_IN_REQUIRED = 17;
    public static final int PASSWORD_CHECK = PARENTAL_PASSWORD;
    public static final int MESSAGE = 19;
    public static final int SKIP = 20;
    public static final int ITEM_SELECTION = 21;
    public static final int SKIP_CONFIRM = 22;
    public static final int SIGN_IN_PROMPT = 23;
    public static final int SELECTION = 24;
    public static final int RESTRICTION = 25;
    public static final int PlaybackError = 26;
    public static final int PROMPT = 27;
    public static final int PROMO = 28;
    public static final int PLAYBACK_END = 29;
    public static final int PIN_REQUIRED = 30;
    public static final int PARENTAL_UNAVAILABLE = 31;
    public static final int OPTIONS = 32;
    public static final int INTERRUPTED = 33;
    public static final int INDEX_PICKER = 34;
    public static final int GPS_DIALOG = 35;
    public static final int GENERIC = 36;
    public static final int ERROR = 37;
    public static final int DETAILS = 38;
    public static final int CONFIRMATION = 39;
    public static final int AUDIO_SELECTION = 40;
    public static final int ACCOUNT = 41;
    public static final int Tag = 42;

    public static final int FACEBOOK = SHARE_FACEBOOK;
    public static final int TWITTER = SHARE_TWITTER;
    public static final int DEVICE_RENAME = RENAME_DEVICE;
    public static final int DEVICE_DELETE = DELETE_DEVICE;
    public static final int MobileData = MOBILE_DATA_PLAYBACK;
    public static final int GO_OFFLINE = ENTER_OFFLINE_MODE;
    public static final int OFFLINE_MODE_CONFIRM = ENTER_OFFLINE_MODE;
    public static final int GO_ONLINE = RETURN_ONLINE_MODE;
    public static final int ONLINE_MODE_CONFIRM = RETURN_ONLINE_MODE;
    public static final int Info = INFO;
    public static final int ITEM_SELECT = ITEM_SELECTION;

    private DialogType()
    {
    }
}
