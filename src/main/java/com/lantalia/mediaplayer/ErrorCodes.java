/*
 * Defines the int status codes shared across the player: OK is 0 and every other constant is
 * negative. Each group occupies its own numeric band, so no two constants share a value. The bands
 * are small general codes near zero, the -1000s for file and network, -100101 to -100305 for API,
 * player and I/O, -1005xx for media, -1007xx for codecs, -100800 for audio, -10085x and -10087x
 * for DRM, -101000 for HTTP, and the 0x8000xxxx OMX block.
 */
package com.lantalia.mediaplayer;

/**
 * An error code definitions.
 */
class ErrorCodes {
    /**
     * Successful operation.
     * @hide
     */
    public static final int OK = 0;

    /**
     * A hex literal with the top bit set is negative in Java, so 0x80000000 equals
     * Integer.MIN_VALUE, -2147483648, the lowest possible int and below every OMX code.
     */
    public final static int UNKNOWN_ERROR       = 0x80000000;
    /**
     * General failures, valued from -1 to -113, separate from every other band.
     */
    public final static int NO_MEMORY           = -12;
    public final static int INVALID_OPERATION   = -38;
    public final static int BAD_VALUE           = -22;
    public final static int PERMISSION_DENIED   = -1;
    public final static int NO_INIT             = -19;
    public final static int TIMED_OUT           = -110;
    public final static int CONNECTION_REFUSED  = -111;
        
    public final static int HOST_SHUTDOWN       = -112;
    public final static int HOST_UNREACHED      = -113;

    /**
     * File or network related operation errors.
     * @hide
     */
    public static final int ERROR_ALREADY_CONNECTED = -1000;
    public static final int ERROR_NOT_CONNECT = -1001;
    public static final int ERROR_UNKNOWN_HOST = -1002;
    public static final int ERROR_CANNOT_CONNECT = -1003;
    public static final int ERROR_IO = -1004;
    public static final int ERROR_UCONNECTION_LOST = -1005;
    /**
     * -1006 is skipped, so ERROR_MALFORMED is -1007 and the run continues down to -1010.
     */
    public static final int ERROR_MALFORMED = -1007;
    public static final int ERROR_OUT_OF_RANGE = -1008;
    public static final int ERROR_BUFFER_TOO_SMALL = -1009;
    public static final int ERROR_UNSUPPORTED = -1010;
    /**
     * Sits alone at -1300, outside the -1000 to -1010 run above it.
     */
    public static final int ERROR_DEBUGGER_DETECTED = -1300;

    /**
     * Player specific error codes.
     * @hide
     */
    public static final int ERR_PLAYER_INTERNAL_STATE_ERROR = -100201;
    /**
     * Player codes count down from -100201 to -100206, one for each condition.
     */
    public static final int ERR_PLAYER_PREPARE_CANCELED     = -100202;
    public static final int ERR_PLAYER_UNSUPPORTED_FEATURE = -100203;
    public static final int ERR_PLAYER_BUFFERING_CONTROL_UNSUPPORTED = -100204;
    public static final int ERR_PLAYER_LICENSE_NOT_SET = -100205;
    public static final int ERR_PLAYER_NO_SECONDARY_DISPLAY_PERMISSION = -100206;

    /**
     * The only API code; -100101 keeps it clear of the player (-1002xx) and I/O (-1003xx) runs.
     */
    public static final int ERR_API_INVALID_OPERATION = -100101;
    
    /**
     * I/O codes use -1003xx; -100304 is not assigned here.
     */
    public static final int ERR_IO_UNSUPPORTED_PROTOCOL = -100301;
    public static final int ERR_IO_CANNOT_CONFIG_DATA_SOURCE = -100302;
    public static final int ERR_IO_CONNECT_CANCELED_BY_USER = -100303;
    public static final int ERR_IO_CONTENT_LENGTH_NOT_SUPPORTED = -100305;

    /**
     * Media format and manifest codes use -1005xx, with -100520 standing apart from the -100500 to
     * -100505 run.
     */
    public static final int ERR_MEDIA_FORMAT_UNSUPPORTED = -100500;
    public static final int ERR_MEDIA_NO_MEDIA_TRACK     = -100501;
    public static final int ERR_MEDIA_NO_MIME_TYPE       = -100502;
    public static final int ERR_MEDIA_UNSUPPORTED_BOX_VERSION = -100503;
    public static final int ERR_MEDIA_MISSING_TIMESTAMP_IN_MEDIA_SEGMENT = -100505;
    public static final int ERR_MEDIA_MPD_DYNAMIC_BUT_NO_MANDATORY_ATTR = -100520;


    /**
     * Codec codes use -1007xx; the -100720 to -100724 run below holds the FRAMEWORK variants.
     */
    public static final int ERR_CODEC_UNKNOWN                      = -100700;
    public static final int ERR_CODEC_NOT_LOADED                   = -100701;
    public static final int ERR_CODEC_DEVICE_OPEN_FAIL             = -100702;
    public static final int ERR_CODEC_BUFFER_IS_SMALLER_THAN_SAMPLE= -100703;
    /**
     * -100704 to -100706 are unassigned, so the secure-codec failure is -100707.
     */
    public static final int ERR_CODEC_CANNOT_CREATE_SECURE_CODEC   = -100707;
    public static final int ERR_CODEC_FRAMEWORK_UNKNOWN            = -100720;
    public static final int ERR_CODEC_FRAMEWORK_MALFORMED          = -100721;
    public static final int ERR_CODEC_FRAMEWORK_UNSUPPORTED        = -100722;
    public static final int ERR_CODEC_FRAMEWORK_INVALID_OBJECT     = -100723;
    public static final int ERR_CODEC_FRAMEWORK_INVALID_PARAMETER  = -100724;

    /**
     * Alone in -1008xx, above the DRM base.
     */
    public static final int ERR_AUDIO_DRIVER_INVALID_STATE         = -100800;

    /**
     * DRM codes are derived by subtracting from this base, so ERR_DRM_LICENSE_EXPIRED is -100850 -
     * 4 = -100854; changing the base moves all four.
     */
    public static final int ERR_DRM_BASE = -100850;
    public static final int ERR_DRM_NOT_INITIALIZED = ERR_DRM_BASE - 1;
    public static final int ERR_DRM_NO_LICENSE = ERR_DRM_BASE - 2;
    public static final int ERR_DRM_UNSUPPORTED_SYSTEM = ERR_DRM_BASE - 3;
    public static final int ERR_DRM_LICENSE_EXPIRED = ERR_DRM_BASE - 4;

    /**
     * Framework DRM codes subtract 1 to 9 from -100870, giving -100871 through -100879, which
     * stays clear of the -100851 to -100854 codes above.
     */
    public static final int ERR_DRM_FRAMEWORK_ERROR_BASE = -100870;
    public static final int ERR_DRM_FRAMEWORK_NOT_PROVISIONED = ERR_DRM_FRAMEWORK_ERROR_BASE - 1;
    public static final int ERR_DRM_FRAMEWORK_RESOURCE_BUSY = ERR_DRM_FRAMEWORK_ERROR_BASE - 2;
    public static final int ERR_DRM_FRAMEWORK_DEVICE_REVOKED = ERR_DRM_FRAMEWORK_ERROR_BASE - 3;
    public static final int ERR_DRM_FRAMEWORK_SHORT_BUFFER = ERR_DRM_FRAMEWORK_ERROR_BASE - 4;
    public static final int ERR_DRM_FRAMEWORK_SESSION_NOT_OPENED = ERR_DRM_FRAMEWORK_ERROR_BASE - 5;
    public static final int ERR_DRM_FRAMEWORK_TAMPER_DETECTED = ERR_DRM_FRAMEWORK_ERROR_BASE - 6;
    public static final int ERR_DRM_FRAMEWORK_VERIFY_FAILED = ERR_DRM_FRAMEWORK_ERROR_BASE - 7;
    public static final int ERR_DRM_FRAMEWORK_NEED_KEY = ERR_DRM_FRAMEWORK_ERROR_BASE - 8;
    /**
     * -100870 - 9 = -100879; a tenth code would be -100880.
     */
    public static final int ERR_DRM_FRAMEWORK_LICENSE_EXPIRED = ERR_DRM_FRAMEWORK_ERROR_BASE - 9;

    /**
     * Base of the HTTP band; no code here is derived from it.
     */
    public static final int ERR_HTTP_BASE = -101000;

    /**
     * OMX MEDIA ERROR CODE
     * @hide
     */
    public static final int OMX_ErrorBadParameter                    = 0x80001005;
    /**
     * These 37 codes cover every value from 0x80001000 through 0x80001024 exactly once, listed out
     * of numeric order. All of them are negative as ints; for example, 0x80001005 is -2147479547.
     */
    public static final int OMX_ErrorBadPortIndex                    = 0x8000101B;
    public static final int OMX_ErrorComponentNotFound               = 0x80001003;
    public static final int OMX_ErrorComponentSuspended              = 0x8000101D;
    public static final int OMX_ErrorContentPipeCreationFailed        = 0x80001022;
    public static final int OMX_ErrorContentPipeOpenFailed           = 0x80001021;
    public static final int OMX_ErrorDynamicResourcesUnavailable    = 0x8000101E;
    public static final int OMX_ErrorFormatNotDetected              = 0x80001020;
    public static final int OMX_ErrorHardware                        = 0x80001009;
    public static final int OMX_ErrorIncorrectStateOperation        = 0x80001018;
    public static final int OMX_ErrorIncorrectStateTransition       = 0x80001017;
    public static final int OMX_ErrorInsufficientResources           = 0x80001000;
    public static final int OMX_ErrorInvalidComponent               = 0x80001004;
    public static final int OMX_ErrorInvalidComponentName           = 0x80001002;
    public static final int OMX_ErrorInvalidState                   = 0x8000100A;
    public static final int OMX_ErrorMbErrorsInFrame                = 0x8000101F;
    public static final int OMX_ErrorNoMore                         = 0x8000100E;
    public static final int OMX_ErrorNotImplemented                  = 0x80001006;
    public static final int OMX_ErrorNotReady                        = 0x80001010;
    public static final int OMX_ErrorOverflow                       = 0x80001008;
    public static final int OMX_ErrorPortUnpopulated                = 0x8000101C;
    public static final int OMX_ErrorPortUnresponsiveDuringAllocation = 0x80001014;
    public static final int OMX_ErrorPortUnresponsiveDuringDeallocation = 0x80001015;
    public static final int OMX_ErrorPortUnresponsiveDuringStop      = 0x80001016;
    public static final int OMX_ErrorPortsNotCompatible              = 0x8000100C;
    public static final int OMX_ErrorResourcesLost                  = 0x8000100D;
    public static final int OMX_ErrorResourcesPreempted              = 0x80001013;
    public static final int OMX_ErrorSameState                      = 0x80001012;
    public static final int OMX_ErrorStreamCorrupt                  = 0x8000100B;
    public static final int OMX_ErrorTimeout                        = 0x80001011;
    public static final int OMX_ErrorTunnelingUnsupported            = 0x80001024;
    public static final int OMX_ErrorUndefined                      = 0x80001001;
    public static final int OMX_ErrorUnderflow                      = 0x80001007;
    public static final int OMX_ErrorUnsupportedIndex                = 0x8000101A;
    public static final int OMX_ErrorUnsupportedSetting              = 0x80001019;
    public static final int OMX_ErrorVersionMismatch                = 0x8000100F;
    public static final int OMX_ErrorSeperateTablesUsed              = 0x80001023;
    
}
