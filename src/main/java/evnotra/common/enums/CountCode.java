/*
 * Holds a single code, ELAPSED_TIME with value 1, in a class that cannot be instantiated.
 */
package evnotra.common.enums;

/**
 * What a playback counter reports.
 */
public final class CountCode
{
    public static final int ELAPSED_TIME = 1;

    private CountCode()
    {
    }
}
