package com.lantalia.mediaplayer;

import java.util.List;
import java.util.Map;

/**
 * Result of a file or HTTP fetch. For files, headers are null and the status is 0.
 */
public class ResourceUtil$Response {
	private byte[] mData;
	private String mScheme;
	private Map<String, List<String>> mHeaders;
	private int mHttpStatus;

	ResourceUtil$Response(byte[] data, String scheme,
		     Map<String, List<String>> headers, int statusCode) {		    	 
        mData = data;        
        mScheme = scheme;
        mHeaders = headers;
        mHttpStatus = statusCode;
    }

	
    public byte[] getData() {
        return mData;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }
    
    public String getScheme() {
        return mScheme;
    }
    
    public int getHttpStatusCode() {
    	return mHttpStatus;
    }
    
    /**
     * Case-insensitive header lookup. A null name matches the null key that holds the HTTP status
     * line. It returns an empty array, never null, when nothing matches.
     */
    public String[] getHeader(String name) {
    	
    	if (mHeaders != null) {
	    	for (String key : mHeaders.keySet()) {		    		
	    		if (key != null && name != null && key.equalsIgnoreCase(name)
	    				|| (key == null && name == null)) {
	    			List<String> v_list = mHeaders.get(key); 
	    			return v_list.toArray(new String[v_list.size()]);
	    			
	    		}
	    	}
    	}
    	return (new String[0]);     	
    }
}
