/*
 * Holds five states numbered 0 to 4 in timeline order, from INITIAL through UPCOMING, ACTIVE and
 * PASSED to CLOSED, so a later state has a larger value.
 */
package evnotra.common.enums;

/**
 * Timeline state of an interactive element.
 */
public final class ElementState
{
    public static final int INITIAL = 0;
    public static final int UPCOMING = 1;
    public static final int ACTIVE = 2;
    public static final int PASSED = 3;
    public static final int CLOSED = 4;

    private ElementState()
    {
    }
}
