/*
 * Holds configuration result codes 1 to 11 with 10 left unnamed, plus step aliases that copy those
 * values, and START_DOWNLOADER at 18 on its own.
 */
package evnotra.common.enums;

/**
 * Result codes of the configuration service and of the start-up steps. The splash's step names share
 * the values of the configuration results that lead to them: an error shows the error screen,
 * regions open the wizard at the region step, a needed language choice at the language step, a
 * chosen language is applied, and the updated configuration completes the start. A server error
 * (HTTP 5xx) shows the maintenance screen; a refused request (an address outside the service's
 * regions) is an invalid IP.
 */
public final class ResultCode2
{
    public static final int ERROR_MESSAGE = 1;
    public static final int CONFIGURATION_UPDATED = 2;
    public static final int SETTINGS_RETRIEVED = 3;
    public static final int LANGUAGE_SELECTED = 4;
    public static final int LANGUAGE_SELECTION_REQUIRED = 5;
    public static final int REGIONS_AVAILABLE = 6;
    public static final int SPECIAL_REQUEST_ERROR = 7;
    public static final int REQUEST_ERROR = 8;
    public static final int NO_CONNECTION = 9;
    /**
     * INVALID_IP is 8, the same as REQUEST_ERROR, so a refused request and a generic request error
     * cannot be told apart by code.
     */
    public static final int INVALID_IP = REQUEST_ERROR;
    public static final int CONNECTION_LOST = 11;
    public static final int SHOW_ERROR = ERROR_MESSAGE;
    /**
     * Each SHOW_ name equals a configuration result; for example, SHOW_TERMS is 6 because
     * REGIONS_AVAILABLE is 6, and SHOW_MAINTENANCE is 7 like SPECIAL_REQUEST_ERROR.
     */
    public static final int SHOW_MAINTENANCE = SPECIAL_REQUEST_ERROR;
    public static final int SHOW_TERMS = REGIONS_AVAILABLE;
    public static final int SHOW_RULES = LANGUAGE_SELECTION_REQUIRED;
    public static final int SHOW_LANGUAGE_SELECT = LANGUAGE_SELECTED;
    public static final int INIT_COMPLETED = CONFIGURATION_UPDATED;
    public static final int START_DOWNLOADER = 18;
    /**
     * ERROR and SHOW_ERROR are both 1.
     */
    public static final int ERROR = ERROR_MESSAGE;

    private ResultCode2()
    {
    }
}
