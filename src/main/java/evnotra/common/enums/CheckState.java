/*
 * Holds int codes where odd values are passes and even values are failures, with alias names on
 * top of them.
 */
package evnotra.common.enums;

/**
 * Steps of the connectivity check (network, provider server, bandwidth) and their outcome. Medium bandwidth passes the check.
 */
public final class CheckState
{
    public static final int NETWORK_OK = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int PROVIDER_OK = 3;
    public static final int PROVIDER_ERROR = 4;
    public static final int BANDWIDTH_OK = 5;
    public static final int BANDWIDTH_ERROR = 6;
    public static final int CONNECTED = NETWORK_OK;
    public static final int NO_CONNECTION = NETWORK_ERROR;
    public static final int SERVER_OK = PROVIDER_OK;
    public static final int SERVER_ERROR = PROVIDER_ERROR;
    /**
     * High and medium both equal BANDWIDTH_OK (5), so a caller testing for BANDWIDTH_OK cannot
     * tell them apart; only low maps to the error code 6.
     */
    public static final int BANDWIDTH_HIGH = BANDWIDTH_OK;
    public static final int BANDWIDTH_MEDIUM = BANDWIDTH_OK;
    public static final int BANDWIDTH_LOW = BANDWIDTH_ERROR;

    private CheckState()
    {
    }
}
