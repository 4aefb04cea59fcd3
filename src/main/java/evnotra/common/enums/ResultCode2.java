package evnotra.common.enums;

/**
 * Result codes of the configuration service and of the start-up steps.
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
    public static final int INVALID_IP = 10;
    public static final int CONNECTION_LOST = 11;
    public static final int SHOW_ERROR = 12;
    public static final int SHOW_MAINTENANCE = 13;
    public static final int SHOW_TERMS = 14;
    public static final int SHOW_RULES = 15;
    public static final int SHOW_LANGUAGE_SELECT = 16;
    public static final int INIT_COMPLETED = 17;
    public static final int START_DOWNLOADER = 18;
    public static final int ERROR = ERROR_MESSAGE;

    private ResultCode2()
    {
    }
}
