/*
 * Holds nineteen base codes, 0 to 18, followed by groups of aliases; each alias is a compile-time
 * copy of one base code, so comparing by value treats all names of a group alike.
 */
package evnotra.common.enums;

/**
 * Types of the messages shown as toasts; the type picks the toast's icon and colour. Names that stand for
 * the same type share its value. An information message has no icon.
 */
public final class CommonConstants
{
    public static final int MESSAGE_INFO = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int FACEBOOK = 3;
    public static final int TWITTER = 4;
    /**
     * This is a second success type with its own value 5, kept apart from SUCCESS (1);
     * ALREADY_SHARED uses it.
     */
    public static final int SUCCESS_2 = 5;
    public static final int WATCHLIST_REMOVE = 6;
    public static final int WATCHLIST_ADD = 7;
    public static final int REMINDER = 8;
    /**
     * Device codes come in pairs: an odd value for the device and the next even one for its error,
     * for example DEVICE_TV 11 and DEVICE_TV_ERROR 12.
     */
    public static final int DEVICE_PC = 9;
    public static final int DEVICE_PC_ERROR = 10;
    public static final int DEVICE_TV = 11;
    public static final int DEVICE_TV_ERROR = 12;
    public static final int DEVICE_MOBILE = 13;
    public static final int DEVICE_MOBILE_ERROR = 14;
    public static final int DEVICE_SET_TOP_BOX = 15;
    public static final int DEVICE_SET_TOP_BOX_ERROR = 16;
    public static final int DEVICE_TABLET = 17;
    public static final int DEVICE_TABLET_ERROR = 18;

    // information
    public static final int MESSAGE_TYPE_INFO = MESSAGE_INFO;
    /**
     * Every name in this group is 0, so a zero-initialised int field already reads as an
     * information message.
     */
    public static final int TYPE_INFO = MESSAGE_INFO;
    public static final int ERROR_TYPE_INFO = MESSAGE_INFO;
    public static final int MESSAGE_TYPE = MESSAGE_INFO;
    public static final int MESSAGE_DIALOG_TYPE = MESSAGE_INFO;
    public static final int DEFAULT = MESSAGE_INFO;
    public static final int DEFAULT_PRIORITY = MESSAGE_INFO;
    public static final int DEFAULT_DURATION = MESSAGE_INFO;
    public static final int DOWNLOAD_PRIORITY = MESSAGE_INFO;
    public static final int MESSAGE_PRIORITY = MESSAGE_INFO;
    public static final int PRIORITY = MESSAGE_INFO;
    public static final int priority = MESSAGE_INFO;

    // success
    public static final int MESSAGE_SUCCESS = SUCCESS;
    public static final int STATUS_SUCCESS = SUCCESS;
    public static final int PRIORITY_SUCCESS = SUCCESS;
    public static final int SUCCESS_MESSAGE_TYPE = SUCCESS;
    /**
     * This name maps to SUCCESS_2 (5), not to SUCCESS (1), unlike the other names of this group.
     */
    public static final int ALREADY_SHARED = SUCCESS_2;

    // error
    public static final int MESSAGE_ERROR = ERROR;
    public static final int MESSAGE_TYPE_ERROR = ERROR;
    public static final int STATUS_ERROR = ERROR;
    public static final int PRIORITY_ERROR = ERROR;
    public static final int ERROR_TYPE_ERROR = ERROR;
    public static final int ERROR_MESSAGE_TYPE = ERROR;
    public static final int TYPE_ALERT = ERROR;

    // social and watchlist
    public static final int FACEBOOK_SHARE = FACEBOOK;
    public static final int TWITTER_SHARE = TWITTER;
    /**
     * WATCHLIST_ADDED is 7 and WATCHLIST_REMOVED is 6, following WATCHLIST_ADD and
     * WATCHLIST_REMOVE rather than ascending order.
     */
    public static final int WATCHLIST_ADDED = WATCHLIST_ADD;
    public static final int WATCHLIST_REMOVED = WATCHLIST_REMOVE;

    private CommonConstants()
    {
    }
}
