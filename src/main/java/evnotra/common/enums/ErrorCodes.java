/*
 * Holds one code, NETWORK_ERROR with value 1, in a class that cannot be instantiated.
 */
package evnotra.common.enums;

/**
 * Error codes of list loading.
 */
public final class ErrorCodes
{
    public static final int NETWORK_ERROR = 1;

    private ErrorCodes()
    {
    }
}
