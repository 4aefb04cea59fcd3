package com.lantalia.mediaplayer.ttml;

import org.xmlpull.v1.XmlPullParser;

class XML {
    private static final String XML_LANGUAGE_ATTRIBUTE = "lang";
    private static final String XML_SPACE_ATTRIBUTE = "space";
    private static final String XML_ID_ATTRIBUTE = "id";
    private static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
    protected XML$Id id;
    protected XML$Lang lang;
    protected Space space;
    
    
    /**
     * Reads xml:lang, xml:id and xml:space from the current start tag, all in the XML namespace;
     * attributes not in that namespace are ignored.
     */
    public void parseXML(final XmlPullParser xmlPullParser)
    {
        String synStr = null;
        // Any value, even an empty one, creates a Lang object; getLanguge() later maps an empty
        // value to null.
        synStr = Util.getAttributeValue(xmlPullParser, XML_LANGUAGE_ATTRIBUTE, XML_NAMESPACE);
        if(synStr != null)
        {
            lang = new XML$Lang(this, synStr);
        }
        
        // the id attribute is read and kept
        synStr = Util.getAttributeValue(xmlPullParser, XML_ID_ATTRIBUTE, XML_NAMESPACE);
        if(synStr != null)
        {
            id = new XML$Id(this, synStr);
        }
        
        // Values other than "default" or "preserve" leave space unchanged, so it stays null unless
        // an earlier call set it.
        synStr = Util.getAttributeValue(xmlPullParser, XML_SPACE_ATTRIBUTE, XML_NAMESPACE);
        if(synStr != null)
        {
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


    
    public XML$Id getId()
    {
        return id;
    }
    
    public XML$Lang getLang()
    {
        return lang;
    }
    
    public Space getSpace()
    {
        return space;
    }
    
    /**
     * Returns null both when no xml:lang was read and when it was empty.
     */
    public String getLanguge()
    {
        return lang == null ? null : lang.getLanguge();
    }

    /**
     * The two values of xml:space that parseXML recognises; null stands for "not given".
     */
    enum Space
    {
    	DEFAULT,
    	PRESERVE
    }
}
