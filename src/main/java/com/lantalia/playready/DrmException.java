package com.lantalia.playready;

/**
 * Exception representing an error from a DRM solution.
 */
public class DrmException extends Exception {

    /**
     *  generated serial version UID
     */
    private static final long serialVersionUID = 5279397271306855305L;


    /**
     * A value for error code when the instance was initialized with wrong value.
     */
    public static final int DRM_NO_ERROR_IN_EXCEPTION = 858993459;

    /**
     * error code(hex value) for this error.
     */
    private int mErrorCode = DRM_NO_ERROR_IN_EXCEPTION;

    /**
     * error instance for this exception.
     */
    private DrmError mError = null;
    
    /**
     * create DRM exception with error value.
     * 
     * @param errorCode
     *            error code of DRM.
     */
    public DrmException(int errorCode) {
        super("DRM exception");
        mErrorCode = errorCode;
    }

    /**
     * create DRM exception with error value and parent throwable.
     * 
     * @param errorCode
     *            error code of DRM.
     * @param t
     *            parent throwable
     */
    public DrmException(int errorCode, Throwable t) {
        super("DRM exception", t);
        mErrorCode = errorCode;
    }

    /**
     * create DRM exception with error string.
     * 
     * @param errorCodeStr
     *            decimal representation of error code. if errorCodeStr is invalid
     *            format, the error code will be set to
     *            DRM_NO_ERROR_IN_EXCEPTION.
     */
    @SuppressWarnings("unused")
    private DrmException(String errorCodeStr) {
        // Accepts decimal text only: "0x1F", an empty string or a value beyond int range all fall
        // back to DRM_NO_ERROR_IN_EXCEPTION.
        super("DRM exception");
        try {
            mErrorCode = Integer.parseInt(errorCodeStr);
        } catch (NumberFormatException e) {
            mErrorCode = DRM_NO_ERROR_IN_EXCEPTION;
        }
    }

    /**
     * get an instance of DRM error, which is one of error value defined and
     * string describing error code, or may be 'unknown'.
     * @return error instance of DRM.
     */
    public DrmError getDrmError() {
        // Built on first use and cached. mErrorCode never changes after construction, so the
        // cached value stays consistent.
        if (mError == null) {
            mError = new DrmError(mErrorCode);
        }
        return mError;
    }

    @Override
    public String toString() {
        // Prints as "DrmException: 0x<hex code>, <error name>", both taken from DrmError.
        return "DrmException: 0x" + getDrmError().getHexErrorCode() + ", " +
                getDrmError().getErrorName();
    }
}
