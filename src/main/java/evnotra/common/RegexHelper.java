/*
 * Checks a value against a regular expression that is compiled fresh on every call.
 */
package evnotra.common;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Checks form values against the validation expressions the server gives.
 */
public final class RegexHelper
{
    private RegexHelper()
    {
    }

    /**
     * Whether the whole value matches the expression. A missing or empty expression accepts any value; an
     * expression that does not compile accepts none.
     */
    public static boolean matchesPattern(final String value, final String expression)
    {
        if (expression == null || expression.length() == 0)
        {
            return true;
        }
        try
        {
            // matches() needs the entire value to fit, so "[0-9]+" rejects "12a". A null value is
            // tested as the empty string.
            return Pattern.compile(expression).matcher(value == null ? "" : value).matches();
        }
        catch (PatternSyntaxException e)
        {
            // A bad expression is logged, and the value is treated as invalid rather than the
            // exception being thrown.
            AppLog.logError(RegexHelper.class.getSimpleName(), "invalid validation expression: " + expression);
            return false;
        }
    }
}
