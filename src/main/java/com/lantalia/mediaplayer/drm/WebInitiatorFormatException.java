/*
 * Checked exception raised when initiator data cannot be parsed or has the wrong root.
 */
package com.lantalia.mediaplayer.drm;

public class WebInitiatorFormatException extends Exception {

    private static final long serialVersionUID = 1383045232626957568L;

    public WebInitiatorFormatException(String msg) {
        super(msg);
    }

}
