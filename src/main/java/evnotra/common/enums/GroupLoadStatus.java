/*
 * SUCCESS and ERROR copy ViewState's 1 and 2, so listeners can compare them as view states; FAILED
 * is a plain 3.
 */
package evnotra.common.enums;

/**
 * Status of a group request; the listeners receive it as a ViewState.
 */
public final class GroupLoadStatus
{
    public static final int SUCCESS = ViewState.LOADED;
    public static final int ERROR = ViewState.ERROR;
    public static final int FAILED = 3;

    private GroupLoadStatus()
    {
    }
}
