package evnotra.common.enums;

/**
 * Events of signing in and up that the authentication manager reports to its listener.
 */
public final class AuthEvent
{
    public static final int SIGN_IN_SUCCESS = 1;
    public static final int SIGN_IN_FAILED = 2;
    public static final int SIGN_UP_SUCCESS = 3;
    public static final int SIGN_UP_FAILED = 4;
    public static final int SILENT_SIGN_IN_SUCCESS = 5;
    public static final int SILENT_REGISTRATION_SUCCESS = 6;
    public static final int DEVICE_CONFIRMED = 7;
    public static final int CUSTOMER_UPDATED = 8;
    public static final int NETWORK_ERROR = 9;

    private AuthEvent()
    {
    }
}
