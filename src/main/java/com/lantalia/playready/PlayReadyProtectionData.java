/*
 * Protection data built from a binary PlayReady header. The header bytes pass through unchanged as
 * the data. It can also look up elements in the XML embedded in the header, such as the license
 * URL. An explicit silent URL given to the constructor takes precedence over the header's LA_URL.
 */
package com.lantalia.playready;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlayReadyProtectionData extends ProtectionData
{
    private byte[] mWrmHeader;
    private String mHeaderXml;
    /**
     * Stays null unless a non-empty silent URL was passed, so getSilentUrl then falls back to the
     * header.
     */
    private String mSilentUrl = null;

    public PlayReadyProtectionData(byte[] wrmHeader) {
        mWrmHeader = wrmHeader;
    }

    public PlayReadyProtectionData(byte[] wrmHeader, String silentUrl, String customData) {
        mWrmHeader = wrmHeader;
        if (silentUrl != null && silentUrl.length() > 0) {
            mSilentUrl = silentUrl;
        }
        setCustomData(customData);
    }

    @Override
    public String getScheme() {
        return ProtectionData.SCHEME_PLAYREADY;
    }

    @Override
    public byte[] getData() {
        return mWrmHeader;
    }

    public String getSilentUrl() {
        if (mSilentUrl != null) {
            return mSilentUrl;
        } else {
            // Returns null if the header has no LA_URL element or its XML cannot be read.
            return getElementData("LA_URL");
        }
    }

    public String getElementData(String nameOfElement) {
        // The decoded XML is cached after the first success; while decoding fails or yields
        // nothing, it is attempted again on each lookup.
        if (mHeaderXml == null) {
            try {
                mHeaderXml = extractXml(mWrmHeader);
            } catch (Exception e) {
                // no usable XML in the header; nothing to look up
            }
        }

        String data = null;
        if (mHeaderXml != null) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(mHeaderXml));
                int eventType = parser.getEventType();
                boolean found = false;
                // The flag is true between the element's start and end tags, so text of nested
                // children is appended too; several occurrences are concatenated.
                boolean flag = false;
                String value = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals(nameOfElement)) {
                            found = true;
                            flag = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals(nameOfElement)) {
                            flag = false;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (flag)
                            value += parser.getText();
                        break;
                    }
                    eventType = parser.next();
                }
                // An element that is present but empty gives "", while an absent element or a
                // parse error gives null.
                if (found)
                    data = value;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Reads little-endian fields: the total length as 4 bytes at offset 0, a count as 2 bytes at
     * 4, a 2-byte field at 6 and a byte length as 2 bytes at 8. It then decodes that many bytes
     * from offset 10 as UTF-16LE.
     */
    private String extractXml(byte bh[]) {
        String xml = null;
        if (bh.length < 6)
            return xml;

        int len, num, rm, version;
        len     = byteArrayToIntLE(bh,  0, 4);  // little endian
        num     = byteArrayToIntLE(bh,  4, 2);
        version = byteArrayToIntLE(bh,  6, 2);
        rm      = byteArrayToIntLE(bh,  8, 2);

        // The IllegalArgumentExceptions thrown here are caught in getElementData, which then finds
        // no XML.
        if (len > bh.length) {
            throw new IllegalArgumentException("the header is too short: " + len + " vs " + bh.length);
        }

        if (num <= 0) {
            throw new IllegalArgumentException("couldn't find the XML data");
        }

        int pos = 10;
        try {
            xml = new String(bh, pos, rm, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }

        return xml;
    }

    private static int byteArrayToIntLE(byte[] barr, int pos, int len) {
        int c = 0, i = 0;
        while (len > 0) {
            // Each byte is masked to 0-255 and shifted into place; for example, bytes 0x34,0x12
            // with len 2 give 0x34 + (0x12 << 8) = 0x1234.
            c += (barr[pos] & 0xff) << (i * 8);
            pos++; i++; len--;
        }
        return c;
    }
}
