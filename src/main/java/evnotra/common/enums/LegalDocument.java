/*
 * Holds two document ids, TERMS as 1 and PRIVACY as 2, in a class that cannot be instantiated.
 */
package evnotra.common.enums;

/**
 * Legal documents linked from the registration form.
 */
public final class LegalDocument
{
    public static final int TERMS = 1;
    public static final int PRIVACY = 2;

    private LegalDocument()
    {
    }
}
