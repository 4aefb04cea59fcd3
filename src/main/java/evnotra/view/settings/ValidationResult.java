/*
 * Holds only int codes for the outcome of a form field check; the private constructor keeps the
 * class from being instantiated.
 */
package evnotra.view.settings;

/**
 * Outcome of checking one registration form field, as reported by RegistrationFormBuilder.
 */
final class ValidationResult
{
    public static final int MISSING = 1;
    public static final int INVALID = 2;
    public static final int MISMATCH = 3;

    private ValidationResult()
    {
    }
}
