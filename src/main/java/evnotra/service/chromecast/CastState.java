/*
 * Two int state constants, 1 and 2, with a protected constructor.
 */
package evnotra.service.chromecast;

public final class CastState {

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    private static final int[] VALUES = {STATE_ONE, STATE_TWO};

    protected CastState() {}
}
