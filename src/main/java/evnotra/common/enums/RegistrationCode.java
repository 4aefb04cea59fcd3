/*
 * Holds compile-time copies of AuthEvent and ResultCode values, so a form result compares equal to
 * the event it came from.
 */
package evnotra.common.enums;

/**
 * Results of the registration form: the authentication events of the same meaning.
 */
public final class RegistrationCode
{
    public static final int REGISTER_SUCCESS = AuthEvent.SIGN_UP_SUCCESS;
    public static final int REGISTER_FAILED = AuthEvent.SIGN_UP_FAILED;
    public static final int LOGIN_SUCCESS = AuthEvent.SIGN_IN_SUCCESS;
    public static final int LOGIN_FAILED = AuthEvent.SIGN_IN_FAILED;
    public static final int REGISTER_AND_LOGIN_SUCCESS = AuthEvent.SILENT_REGISTRATION_SUCCESS;
    /**
     * This is a plain 33 with no event behind it, one above REGISTER_AND_LOGIN_SUCCESS (32).
     */
    public static final int REGISTER_AND_LOGIN_FAILED = 33;
    public static final int UPDATE_SUCCESS = AuthEvent.CUSTOMER_UPDATED;
    public static final int UPDATE_FAILED = ResultCode.UPDATE_ERROR;

    private RegistrationCode()
    {
    }
}
