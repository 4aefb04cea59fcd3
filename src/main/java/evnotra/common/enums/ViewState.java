/*
 * Holds two states, LOADED as 1 and ERROR as 2; GroupLoadStatus copies both values.
 */
package evnotra.common.enums;

/**
 * Load state of a list screen, as reported by the group services.
 */
public final class ViewState
{
    public static final int LOADED = 1;
    public static final int ERROR = 2;

    private ViewState()
    {
    }
}
