/*
 * License acquisition entry filled by WebInitiator.parse. The header positions locate the raw
 * Header text, which is stored in header as UTF-16LE, alongside the Content, WMConvert and LA_URL
 * texts.
 */
package com.lantalia.mediaplayer.drm;

public class WebInitiatorLicenseAcquisition extends WebInitiatorElement {
    final WebInitiator initiator;

    int headerStartLine;
    int headerStartCol;
    int headerEndLine;
    int headerEndCol;

    public byte[] header;
    public String content;
    public String wmConvert;
    public String laUrl;

    public WebInitiatorLicenseAcquisition(WebInitiator initiator) {
        super(initiator);
        this.initiator = initiator;
    }
}
