/*
 * Holds three int codes: two are copied from AuthEvent, so a start-up result equals the manager's
 * event value directly, and FAILED is a plain 3.
 */
package evnotra.common.enums;

/**
 * Outcome of the start-up authentication step: the silent sign-in or registration event of the
 * authentication manager that ends it.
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
