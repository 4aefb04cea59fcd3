/*
 * Holds seven int constants numbered 1 to 7 with no gaps.
 */
package evnotra.common.enums;

/**
 * Sign-in kinds of an operator, 1-based: an operator's authentication type n is constant n + 1.
 */
public final class AuthenticationType
{
    /**
     * As an example of the offset, an operator whose type is 0 maps to SSO (1), and type 6 maps to
     * EXTERNAL (7).
     */
    public static final int SSO = 1;
    public static final int SSO_LOGIN = 2;
    public static final int SSO_REDIRECT = 3;
    public static final int SSO_CUSTOMER_DATA = 4;
    public static final int SSO_ALTERNATE = 5;
    public static final int CUSTOMER_SPECIFIC = 6;
    public static final int EXTERNAL = 7;

    private AuthenticationType()
    {
    }
}
