package evnotra.common.enums;

/**
 * Outcome of the start-up authentication step.
 */
public final class AuthResult
{
    public static final int SUCCESS = 1;
    public static final int NOT_REQUIRED = 2;
    public static final int FAILED = 3;

    private AuthResult()
    {
    }
}
