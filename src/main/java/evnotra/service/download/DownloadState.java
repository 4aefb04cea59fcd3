/*
 * Defines the integer constants for the idle and active download states.
 */
package evnotra.service.download;

public final class DownloadState {

    public static final int STATE_IDLE = 1, STATE_ACTIVE = 2;

    private static final int[] stateValues = {STATE_IDLE, STATE_ACTIVE};

    protected DownloadState(){}
}
