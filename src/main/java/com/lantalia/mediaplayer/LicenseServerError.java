package com.lantalia.mediaplayer;

import com.lantalia.playready.Guid;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * LicenseServerError contains the detail error info returned from license server.
 * <p/>
 * <pre>
 Abstract: LicenseServerError wraps up license server detail error info.
 Example: license server error response
 <?xml version="1.0"?>
 <!-- UTF-8  -->
 <Exception xmlns="http://schemas.microsoft.com/DRM/2007/03/protocols/">
 <ErrorCode>0xC00D002C</ErrorCode>
 <ErrorMsg>The protected pkcs8private key does not exist in the secure storage.</ErrorMsg>
 <ErrorId>111EC727-108D-412c-93D3-53B1028E4FA8</ErrorId>
 </Exception>
 * </pre>
 */
class LicenseServerError {
    /**
     * The error ID.
     */
    private Guid mID;

    /**
     * The error code.
     */
    private int  mCode = -1;

    /**
     * The abstract error message of error.
     */
    private String mMessage = "";

    /**
     * Parse error message returned from license server, then create error instance.
     *
     * @param errorMsg the new error message returned by license server,
     *                 in the error format like the Example described at the LicenseServerError Class.
     *
     * @return the new LicenseServerError instance create.
     * This could be null if parsing failure.
     */
    public static LicenseServerError parse(String errorMsg) {
        // Returns an instance only if an ErrorCode was read after the Exception text. Any other
        // input, or a parser failure, gives null.
        LicenseServerError instance;
        try {
            // getBytes uses the platform charset, and the null encoding lets the parser find the
            // encoding itself.
            ByteArrayInputStream errorDataStream = new ByteArrayInputStream(errorMsg.getBytes());
            instance = new LicenseServerError();
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(errorDataStream, null);
            boolean isParsed = false;
            boolean isException = false;
            String elementName = "";
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // elementName keeps the last opened tag, so text after a closing tag is
                        // still counted for that element.
                        elementName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        if (elementName != null) {
                            if (elementName.equals("Exception")) {
                                // Needs text directly inside Exception, such as the whitespace
                                // before ErrorCode. A minified document with no such text is never
                                // accepted.
                                isException = true;
                            } else if (elementName.equals("ErrorCode")){
                                // Set even when the code fails to parse below, so unreadable text
                                // leaves mCode at -1 but still counts as parsed.
                                isParsed = isException;
                                try {
                                    // Long.decode takes decimal or 0x-prefixed hex text; the value
                                    // is kept as its low 32 bits.
                                    instance.mCode = Long.decode(parser.getText().trim()).intValue();
                                } catch (Exception dummy) {
                                };
                            } else if (elementName.equals("ErrorMsg") && !parser.isWhitespace()) {
                                instance.mMessage = parser.getText();
                            } else if (elementName.equals("ErrorId") && !parser.isWhitespace()) {
                                instance.mID = new Guid(parser.getText());
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            if (isException && isParsed){
                return instance;
            }
        } catch(XmlPullParserException e) {
            instance = null;
        } catch (IOException e){
            instance = null;
        }
        return null;
    }

    /**
     * The override usual toString() method.
     *
     * @return a String of the LicenseServerError instance values.
     */
    public String toString() {
        String ret = "LicenseServerError: code=" + mCode + ", ID=" + mID + ", ErrorMsg=[" + mMessage + "]";
        return ret;
    }
}
