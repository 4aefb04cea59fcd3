/*
 * Holds int result codes with SUCCESS as 1; most results have their own value, while several names
 * alias SUCCESS or another code, so comparisons by value treat the aliases alike.
 */
package evnotra.common.enums;

/**
 * Result codes the services report to their listeners. Names that stand for the same result share its value.
 */
public final class ResultCode
{
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
    public static final int CANCELLED = 3;
    /**
     * NETWORK_ERROR (4) is also AuthEvent.NETWORK_ERROR, so network failures of sign-in share this
     * code.
     */
    public static final int NETWORK_ERROR = 4;
    public static final int REQUEST_FAILED = 5;
    public static final int ADD_SUCCESS = 6;
    public static final int ADD_FAILED = 7;
    public static final int REMOVE_SUCCESS = 8;
    /**
     * RETRIEVE_SUCCESS is 1 rather than a value of its own, so a retrieval success equals SUCCESS
     * and SIGNED_IN; no constant here has the value 9.
     */
    public static final int RETRIEVE_SUCCESS = SUCCESS;
    public static final int RETRIEVE_FAILED = 10;
    public static final int PERSONALIZATION_ADDED = 11;
    public static final int PERSONALIZATION_ADD_ERROR = 12;
    public static final int PERSONALIZATION_RETRIEVED = 13;
    public static final int PERSONALIZATION_RETRIEVE_ERROR = 14;
    public static final int DEVICE_INFO_RETRIEVED = 15;
    public static final int DEVICE_INFO_ERROR = 16;
    public static final int DEVICE_UPDATED = 17;
    public static final int DEVICE_UPDATE_ERROR = 18;
    public static final int PASSWORD_RESET_SENT = 19;
    public static final int PASSWORD_RESET_ERROR = 20;
    public static final int SERVER_TIME_RETRIEVED = 21;
    /**
     * SIGNED_IN is also 1, which leaves 22 without a name; AuthEvent.SIGN_IN_SUCCESS therefore
     * equals SUCCESS.
     */
    public static final int SIGNED_IN = SUCCESS;
    public static final int SESSION_RESTORED = 23;
    public static final int PROFILE_SELECTED = 24;
    public static final int REGISTRATION_SUCCESS = 25;
    public static final int REGISTRATION_ERROR = 26;
    public static final int ACTIVATION_SUCCESS = 27;
    public static final int ACTIVATION_ERROR = 28;
    public static final int LOGIN_ERROR = 29;
    public static final int UPDATE_SUCCESS = 30;
    public static final int UPDATE_ERROR = 31;
    public static final int RECOMMENDATION_DOWNLOADED = 32;
    public static final int CONTENT_DOWNLOADED = 33;
    /**
     * In these short names, ADDED is 6, REMOVED is 8, RETRIEVED is 1, and ERROR is REQUEST_FAILED
     * (5), not FAILURE (2).
     */
    public static final int ADDED = ADD_SUCCESS;
    public static final int REMOVED = REMOVE_SUCCESS;
    public static final int RETRIEVED = RETRIEVE_SUCCESS;
    public static final int ERROR = REQUEST_FAILED;

    private ResultCode()
    {
    }
}
