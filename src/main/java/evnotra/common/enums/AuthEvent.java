/*
 * Holds int constants only, most of them copied at compile time from ResultCode, so a listener can
 * compare an event with either name.
 */
package evnotra.common.enums;

/**
 * Events of signing in and up that the authentication manager reports to its listener; each shares
 * the value of the result code of the same meaning, which its listeners test.
 */
public final class AuthEvent
{
    public static final int SIGN_IN_SUCCESS = ResultCode.SIGNED_IN;
    public static final int SIGN_IN_FAILED = ResultCode.LOGIN_ERROR;
    public static final int SIGN_UP_SUCCESS = ResultCode.REGISTRATION_SUCCESS;
    public static final int SIGN_UP_FAILED = ResultCode.REGISTRATION_ERROR;
    public static final int SILENT_SIGN_IN_SUCCESS = ResultCode.SESSION_RESTORED;
    /**
     * This value has no ResultCode name behind it; AuthResult.NOT_REQUIRED and
     * RegistrationCode.REGISTER_AND_LOGIN_SUCCESS reuse it.
     */
    public static final int SILENT_REGISTRATION_SUCCESS = 32;
    public static final int DEVICE_CONFIRMED = ResultCode.ACTIVATION_SUCCESS;
    public static final int CUSTOMER_UPDATED = ResultCode.UPDATE_SUCCESS;
    public static final int NETWORK_ERROR = ResultCode.NETWORK_ERROR;

    private AuthEvent()
    {
    }
}
