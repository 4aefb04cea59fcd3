package evnotra.common.enums;

/**
 * Outcome of the start-up authentication step: the silent sign-in events that end it, with their
 * values.
 */
public final class AuthResult
{
    public static final int SUCCESS = AuthEvent.SILENT_SIGN_IN_SUCCESS;
    public static final int NOT_REQUIRED = AuthEvent.SILENT_REGISTRATION_SUCCESS;
    public static final int FAILED = 3;

    private AuthResult()
    {
    }
}
