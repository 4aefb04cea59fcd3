/*
 * Holds three codes, 1 to 3, with network errors given their own value apart from ERROR.
 */
package evnotra.common.enums;

/**
 * Result of loading the group list.
 */
public final class GroupResult
{
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int NETWORK_ERROR = 3;

    private GroupResult()
    {
    }
}
