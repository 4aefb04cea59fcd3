/*
 * Parses a PlayReady web initiator XML document into a list of elements, of which only
 * LicenseAcquisition entries are built. The constructor runs parse, a single pull-parser pass that
 * opens an entry on each LicenseAcquisition start tag, fills it from child tags, and stores it on
 * the matching end tag. For the Header child, the tag positions are recorded, and makeLaHeader
 * cuts the raw text out of the original bytes instead of parsing it. download fetches such a
 * document over HTTP using request headers taken from configuration, and getLicenseAcquisition
 * returns parsed entries by index.
 */
package com.lantalia.mediaplayer.drm;

import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.MediaLog;
import com.lantalia.playready.HttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WebInitiator {
	public final static String TAG = "Ibis.WebInitiator";

	/**
	 * Holds completed elements in document order; each is appended only when its closing tag is
	 * reached.
	 */
	ArrayList<WebInitiatorElement> elements = new ArrayList<WebInitiatorElement>();

    /**
     * Counts only elements of the requested class, so idx is a zero-based position among that
     * class. For idx 1 with two license acquisition entries, the second is returned; null comes
     * back when fewer than idx+1 match or when idx is negative.
     */
    private WebInitiatorElement getElement(Class<? extends WebInitiatorElement> clazz, int idx) {
        WebInitiatorElement ret = null;

        int i = 0;
        Iterator<WebInitiatorElement> refi = elements.iterator();
        while(refi.hasNext()) {
            WebInitiatorElement elm = refi.next();
            if (clazz.isInstance(elm)) {
                if (i++ == idx) {
                    ret = elm;
                    break;
                }
            }
        }

        return ret;
    }

	public WebInitiatorLicenseAcquisition getLicenseAcquisition(int idx) {
        return (WebInitiatorLicenseAcquisition)getElement(WebInitiatorLicenseAcquisition.class, idx);
	}

	public WebInitiator(byte[] data) throws WebInitiatorFormatException {
        parse(data);
	}

	private void parse(byte[] data) throws WebInitiatorFormatException {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new ByteArrayInputStream(data), null);
			WebInitiatorElement currentElement = null;

			// Starts with next(), which moves past the START_DOCUMENT event.
			int eventType = parser.next();
			while(eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (parser.getDepth() == 0 && !tag.equals("PlayReadyInitiator")) {
                        throw new WebInitiatorFormatException("not a PlayReady web initiator. invalid root element <" + tag + ">");
                    }
                }
                
                if (WebInitiatorParserUtil.isStartTag(parser, "PlayReadyInitiator")) {
                }
                else if (WebInitiatorParserUtil.isStartTag(parser, "LicenseAcquisition")) {
                    // Child tags seen outside any LicenseAcquisition are ignored, because
                    // currentElement is null there.
                    currentElement = new WebInitiatorLicenseAcquisition(this);
                }
                else if (WebInitiatorParserUtil.isEndTag(parser, "LicenseAcquisition")) {
                    elements.add(currentElement);
                    currentElement = null;
                }                    
                else if (WebInitiatorParserUtil.isStartTag(parser, "Header") && isLicenseAcquisition(currentElement)) {
                    // helper for header original data parsing
                    ((WebInitiatorLicenseAcquisition)currentElement).headerStartLine = parser.getLineNumber();
                    ((WebInitiatorLicenseAcquisition)currentElement).headerStartCol = parser.getColumnNumber();
                }
                else if (WebInitiatorParserUtil.isEndTag(parser, "Header") && isLicenseAcquisition(currentElement)) {
                    // helper for header original data parsing
                    ((WebInitiatorLicenseAcquisition)currentElement).headerEndLine = parser.getLineNumber();
                    ((WebInitiatorLicenseAcquisition)currentElement).headerEndCol = parser.getColumnNumber();
                    
                    // Both positions are stored before this call, so the header is cut only once
                    // its end tag has been reached.
                    makeLaHeader(data, (WebInitiatorLicenseAcquisition)currentElement);
                }
                else if (WebInitiatorParserUtil.isStartTag(parser, "CustomData") && currentElement != null) {
                    // CustomData is accepted on any element type, unlike the other children, which
                    // need a license acquisition entry.
                    currentElement.customData = parseText(parser, "CustomData");
                }
                else if (WebInitiatorParserUtil.isStartTag(parser, "Content") && isLicenseAcquisition(currentElement)) {
                    ((WebInitiatorLicenseAcquisition)currentElement).content = parseText(parser, "Content");
                }
                else if (WebInitiatorParserUtil.isStartTag(parser, "WMConvert") && isLicenseAcquisition(currentElement)) {
                    ((WebInitiatorLicenseAcquisition)currentElement).wmConvert = parseText(parser, "WMConvert");
                }
                else if (WebInitiatorParserUtil.isStartTag(parser, "LA_URL") && isLicenseAcquisition(currentElement)) {
                    ((WebInitiatorLicenseAcquisition)currentElement).laUrl = parseText(parser, "LA_URL");
                }

                eventType = parser.next();
            }
        }
        catch(XmlPullParserException e) {
            throw new WebInitiatorFormatException(e.getMessage());
        }
        catch(IOException e) {
            throw new WebInitiatorFormatException(e.getMessage());
        }
	}

	private static void makeLaHeader(byte[] data, WebInitiatorLicenseAcquisition cur) throws WebInitiatorFormatException {
		/* extract the raw header text between the recorded start and end positions */
		final BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
        StringBuilder sb = new StringBuilder();
        try {
        	int i = 0;
        	while(true) {
        		String line = in.readLine();
        		i++;
        		if (cur.headerStartLine == cur.headerEndLine) {
        			if(i == cur.headerStartLine) {
        				sb.append(line.substring(cur.headerStartCol - 1, cur.headerEndCol - 1));
        				break;
        			}
        		} else {
            		if (i == cur.headerStartLine) {
            			sb.append(line.substring(cur.headerStartCol - 1));
            			sb.append("\n");
            		} else if (i > cur.headerStartLine && i < cur.headerEndLine) {
            			sb.append(line);
            			sb.append("\n");
            		} else if (i == cur.headerEndLine) {
            			// On the last line the end column is used with -1, as on a single line,
            			// so the two cases cut the same way.
            			sb.append(line.substring(0, cur.headerEndCol - 1));
            			break;
            		}
        		}
        	}
		} catch (Exception e) {
			MediaLog.w(TAG, "failed to parse PlayReady header: " + e.toString());
			return;
		}
		
        try {
        	// The extracted text is re-encoded as UTF-16LE bytes.
        	cur.header = sb.toString().getBytes("UTF-16LE");
		} catch (UnsupportedEncodingException e) {
			throw new WebInitiatorFormatException(e.getMessage());
		}
	}
	
	private static boolean isLicenseAcquisition(WebInitiatorElement e) {
		return e != null && e instanceof WebInitiatorLicenseAcquisition;
	}
	
	/**
	 * Advances to the first text event inside the element and returns its text, or null if the
	 * closing tag comes first. Only that first text chunk is read, and the parser is left on it,
	 * so the main loop's next() continues from there.
	 */
	private String parseText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        int t = parser.next();

        String text = null;
        while(t != XmlPullParser.TEXT) {
            if (WebInitiatorParserUtil.isEndTag(parser, tag)) {
                break;
            }
            t = parser.next();
        }
        if (t == XmlPullParser.TEXT) {
            text = parser.getText();
        }

        return text;
	}

    private static Map<String, String> parsePredefinedHeaders(String headerString) throws IOException {
        // Splits on carriage returns and newlines, so CRLF pairs yield empty strings, and those
        // are skipped below.
        String[] lines = headerString.split("[\\r|\\n]");

        HashMap<String, String> reqHeaders = new HashMap<String, String>();
        for (final String line : lines) {
            if (line.length() > 0) {
                int sep = line.indexOf(':');
                if (sep < 0) {
                    // A nonblank line without a colon fails the whole download.
                    throw new IOException("invalid header line: " + line);
                }
                String key = line.substring(0, sep).trim();
                String value = line.substring(sep + 1).trim();
                MediaLog.i(TAG, "key[" + key + "] value[" + value +"]");
                // A repeated key keeps its last value.
                reqHeaders.put(key, value);
            }
        }
        return reqHeaders;
    }
    
	/**
	 * Expects the configured value to hold lines of the form 'Key: Value'. These are rebuilt as
	 * CRLF-terminated lines, in HashMap order rather than configuration order, and sent with the
	 * request to licAcqUrl. The response body is parsed directly, so malformed XML in the reply
	 * surfaces as WebInitiatorFormatException.
	 */
	public static WebInitiator download(String licAcqUrl) throws WebInitiatorFormatException, IOException {
        Configuration cfg = Configuration.getInstance();
        String confHeader = cfg.get("LICACQ_WEBINITIATOR_HEADER");
        Map<String, String> hdr = parsePredefinedHeaders(confHeader);
        StringBuilder sb = new StringBuilder();
        Set<Entry<String, String>> entries = hdr.entrySet();
        for(Entry<String, String> entry : entries) {
        	sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }

        byte [] resp = HttpClient.doTransaction(licAcqUrl, null, sb.toString(), null);
        return new WebInitiator(resp);
	}
}
