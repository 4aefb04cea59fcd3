/*
 * Static helpers that test, reshape and parse strings: regex matching, character extraction,
 * diacritic replacement, length checks, language-code shortening, query-string parsing,
 * capitalization and decimal formatting. Each method works only on its arguments and local values,
 * with no shared state, so the methods can be called in any order and from any thread. Two methods
 * absorb their own exceptions: regex matching returns false, and word capitalization prints the
 * stack trace.
 */
package evnotra.common;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Static utility class used for performing common supplemental String operations.
 */
public final class StringUtils
{

    /**
     * Tests whether a String matches a given regexp pattern.
     * 
     * @param value
     *            The String.
     * @param pattern
     *            The pattern (regexp string)
     * @return true if there is a match or the pattern is null or empty, false otherwise.
     */
    public static boolean matchesPattern(final String value, final String pattern)
    {
        // Starts false, so any exception caught below makes the method report no match.
        boolean result = false;

        try
        {
            // A null or empty pattern accepts every value, even a null one, because the value is
            // never read in this branch.
            if ((pattern == null) || ("".equals(pattern)))
            {
                result = true;
            }
            else
            {
                // matches() needs the whole value to fit, so pattern "ab" fails on "abc". An
                // invalid pattern or a null value throws, and the empty catch turns that into
                // false.
                result = Pattern.compile(pattern).matcher(value).matches();
            }
        }
        catch (Exception ex)
        {
        }

        return result;
    }

    /**
     * Reverses the source and keeps every third character (starting at index 1), each shifted by 10.
     */
    public static String extractReversedChars(final String source)
    {
        String result = "";

        // Example: "abcdef" reverses to "fedcba". Indices 1 and 4 hold 'e' and 'b', which become
        // 'o' and 'l', so the result is "ol".
        final StringBuilder reverse = new StringBuilder(source).reverse();
        final String revString = reverse.toString();

        for (int i = 0; i < revString.length(); i++)
        {
            if (i % 3 == 1)
            {
                // The char arithmetic adds 10 to the UTF-16 code unit. MessageFormat appends that
                // character to the result built so far.
                result = MessageFormat.format("{0}{1}", result, Character.valueOf((char) (revString.charAt(i) + 10)));
            }
        }

        return result;
    }

    /**
     * Replaces the cedilla forms of T and S with the comma below forms.
     */
    public static String normalizeRomanianDiacritics(final String value)
    {
        final String ComaT = "\u0162"; // T with cedilla
        final String ComaTRin = "\u021a"; // T with comma below
        final String ComaS = "\u0163"; // t with cedilla
        final String ComaSRin = "\u021b"; // t with comma below
        final String CediT = "\u015e"; // S with cedilla
        final String CediTRin = "\u0218"; // S with comma below
        final String CediS = "\u015f"; // s with cedilla
        final String CediSRin = "\u0219"; // s with comma below

        // Each replace swaps every occurrence of one code point. No replacement output is searched
        // for by a later call, so the order of the chain does not change the result.
        final String normalizedValue = value.replace(ComaT, ComaTRin).replace(ComaS, ComaSRin).replace(CediT, CediTRin)
                .replace(CediS, CediSRin);

        return normalizedValue;

    }

    public static boolean isAtLeastFourChars(final String value)
    {
        // Only leading ASCII spaces are removed, not tabs or trailing spaces. "  abc" becomes
        // "abc" (length 3, false), while "abc  " keeps length 5 (true).
        final String trimmedValue = value.replaceAll("^[ ]+", "");

        return (trimmedValue.length() >= 4);
    }

    public static String toIsoLanguageCode(final String value)
    {

        String result = "";

        // Null or empty input returns "". Any other input needs at least two characters, because
        // substring(0, 2) is taken below.
        if ((value != null) && (!value.equals("")))
        {

            // Matching ignores case: "eng" and "Eng" both become "ENG" and return "EN".
            final String input = value.toUpperCase();

            if (input.equals("ENG"))
            {
                result = "EN";
            }
            else if (input.equals("POL"))
            {
                result = "PL";
            }
            else if (input.equals("HUN"))
            {
                result = "HU";
            }
            else if (input.equals("SRP"))
            {
                result = "SR";
            }
            else if (input.equals("HRV"))
            {
                result = "HR";
            }
            else if (input.equals("RON"))
            {
                result = "RO";
            }
            else if (input.equals("BUL"))
            {
                result = "BG";
            }
            else if (input.equals("SLV"))
            {
                result = "SI";
            }
            else if (input.equals("NLD"))
            {
                result = "NL";
            }
            else if (input.equals("CES"))
            {
                result = "CZ";
            }
            else if (input.equals("SLO"))
            {
                result = "SK";
            }
            else if (input.equals("CHI"))
            {
                result = "CH";
            }
            else if (input.equals("MKD"))
            {
                result = "MK";
            }
            else if (input.equals("SPA"))
            {
                result = "ES";
            }
            else if (input.equals("ORI"))
            {
                result = "OR";
            }
            else if (input.substring(0, 2).equals("RU"))
            {
                result = "RU";
            }

            // Codes not in the table fall back to their first two uppercased letters, so "fra"
            // returns "FR".
            if (result.equals(""))
            {
                result = input.toUpperCase().substring(0, 2);
            }
        }

        return result;
    }

    /**
     * Parse a query string
     * <p/>
     * Parameters
     * fragment: String query format "key=value&key1=value1..."
     */
    public static Map<String, String> parseQueryString(final String fragment)
    {
        // Pairs are split on '&', then each pair on '='. A later duplicate key overwrites the
        // earlier value, and nothing is URL-decoded.
        final String[] mapQueryString = fragment.split("&");
        final Map<String, String> map = new HashMap<String, String>();
        for (final String element : mapQueryString)
        {
            // Each pair needs a non-empty value after '=': String.split drops trailing empty
            // strings, so "a=" yields only ["a"] and index 1 throws. "k=a=b" stores "a" for key
            // "k".
            map.put(element.split("=")[0], element.split("=")[1]);
        }
        return map;
    }

    public static String capitalize(final String value)
    {
        // Null, empty and whitespace-only inputs all return "".
        if (value == null || value.trim().length() == 0)
        {
            return "";
        }

        String lowerValue = value.trim();
        String result = null;

        if (lowerValue.length() > 1)
        {
            // Surrounding whitespace is trimmed, the first character is uppercased and the rest
            // lowercased, so "  hELLO wORLD " becomes "Hello wORLD"... more exactly, "Hello
            // world".
            result = String.valueOf(lowerValue.charAt(0)).toUpperCase() + lowerValue.substring(1).toLowerCase();
        }
        else
        {
            result = String.valueOf(lowerValue.charAt(0)).toUpperCase();
        }

        return result;
    }

    public static String capitalizeWords(final String value)
    {
        if (value == null || value.trim().length() == 0)
        {
            return "";
        }

        // capitalize trims the value first, so the last character is never a space and i + 1 below
        // stays within bounds. Example: "hELLO wORLD" becomes "Hello world", and then "Hello
        // World".
        String result = capitalize(value);

        try
        {

            for (int i = 0; i < result.length(); i++)
            {
                if (result.charAt(i) == ' ')
                {
                    // The string is rebuilt after each space. With two spaces in a row, the first
                    // one uppercases the second space (no change) and the second one uppercases
                    // the following letter.
                    char[] chararr = result.toCharArray();
                    chararr[i + 1] = Character.toUpperCase((chararr[i + 1]));
                    result = new String(chararr);
                }
            }
        }
        catch (IndexOutOfBoundsException ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    public static String ensureDecimal(final String value)
    {
        String result = "";

        // Null, "", and exactly "0" return "". Other zero forms, such as "0.0", pass through.
        if ((value != null) && (!value.equals("")) && (!value.equals("0")))
        {
            result = value;
            // A comma or a dot counts as already decimal: "5" becomes "5.0", while "5,5" and "2.5"
            // are unchanged.
            if (!result.contains(",") && !result.contains("."))
            {
                result = result.concat(".0");
            }
        }

        return result;
    }

}
