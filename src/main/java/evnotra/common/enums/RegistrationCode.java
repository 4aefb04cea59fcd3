package evnotra.common.enums;

/**
 * Results of the registration form.
 */
public final class RegistrationCode
{
    public static final int REGISTER_SUCCESS = 1;
    public static final int REGISTER_FAILED = 2;
    public static final int LOGIN_SUCCESS = 3;
    public static final int LOGIN_FAILED = 4;
    public static final int REGISTER_AND_LOGIN_SUCCESS = 5;
    public static final int REGISTER_AND_LOGIN_FAILED = 6;
    public static final int UPDATE_SUCCESS = 7;
    public static final int UPDATE_FAILED = 8;

    private RegistrationCode()
    {
    }
}
