/*
 * Reads the xml:lang, xml:id and xml:space attributes of the current parser element and keeps them
 * as wrapper objects for later queries. Call parseXML while the parser is positioned on an
 * element; afterwards the getters return what was found, or null for each attribute that was
 * absent.
 */
package com.lantalia.mediaplayer.ttml;

import org.xmlpull.v1.XmlPullParser;

class XML {
    private static final String XML_LANGUAGE_ATTRIBUTE = "lang";
    private static final String XML_SPACE_ATTRIBUTE = "space";
    private static final String XML_ID_ATTRIBUTE = "id";
    private static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
    protected Id id;
    protected Lang lang;
    protected Space space;
    
    
    /**
     * Each attribute is looked up in the XML namespace through Util.getAttributeValue. An absent
     * attribute leaves its field untouched, so a second call on another element keeps any earlier
     * values the new element does not set.
     */
    public void parseXML(final XmlPullParser xmlPullParser)
    {
        String synStr = null;
        synStr = Util.getAttributeValue(xmlPullParser, XML_LANGUAGE_ATTRIBUTE, XML_NAMESPACE);
        if(synStr != null)
        {
            lang = new Lang(this, synStr);
        }
        
        // the id attribute is read and kept
        synStr = Util.getAttributeValue(xmlPullParser, XML_ID_ATTRIBUTE, XML_NAMESPACE);
        if(synStr != null)
        {
            id = new Id(this, synStr);
        }
        
        synStr = Util.getAttributeValue(xmlPullParser, XML_SPACE_ATTRIBUTE, XML_NAMESPACE);
        if(synStr != null)
        {
            // Only the exact strings "default" and "preserve" are mapped. Any other value leaves
            // space as it was, which is null if it was never set.
            if(synStr.equals("default"))
            {
                space = Space.DEFAULT;
            }
            else if(synStr.equals("preserve"))
            {
                space = Space.PRESERVE;
            }
        }
    }


    
    public Id getId()
    {
        return id;
    }
    
    public Lang getLang()
    {
        return lang;
    }
    
    public Space getSpace()
    {
        return space;
    }
    
    public String getLanguge()
    {
        // Returns null when no xml:lang was parsed, and otherwise defers to Lang, which also turns
        // an empty value into null.
        return lang == null ? null : lang.getLanguge();
    }

    enum Space
    {
    	DEFAULT,
    	PRESERVE
    }

    public static class Id {
        final XML owner;
        public String id;
        public Id(final XML owner, final String _id)
        {
            this.owner = owner;
            id = _id;
        }
    }

    /**
     * Keeps a back-reference to the XML object that created it, as Id does.
     */
    public static class Lang {
        final XML owner;
        public String languge;
        public Lang(final XML owner, final String _languge)
        {
            this.owner = owner;
            languge = _languge;
        }

        public String getLanguge()
        {
            // An empty string becomes null, and every other value is returned unchanged. For
            // example, xml:lang="" yields null while xml:lang="en" yields "en".
            return languge == null || languge.length()>0 ? languge : null;
        }
    }
}
