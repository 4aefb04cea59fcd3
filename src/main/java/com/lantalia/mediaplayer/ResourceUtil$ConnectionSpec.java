package com.lantalia.mediaplayer;

/**
 * Options for doHttpTransaction. The setters return this so calls can be chained.
 */
public class ResourceUtil$ConnectionSpec {
	boolean mPrintHeaderLogs = false;
	boolean mPrintBodyLogs = false;
	String mBodyCharset = "";
	int mTimeOutMs = 5000;
	
	public ResourceUtil$ConnectionSpec() {
	
	}
	
	public ResourceUtil$ConnectionSpec setConnectionTimeout(int ms) {
		mTimeOutMs = ms;
		return this;
	}
	
	public ResourceUtil$ConnectionSpec enableHeaderLogs(boolean b) {
		mPrintHeaderLogs = b;
		return this;
	}
	
	/**
	 * The charset is used only to print bodies and must be a valid name when b is true.
	 */
	public ResourceUtil$ConnectionSpec enableBodyLogs(boolean b, String charset) {
		mPrintBodyLogs = b;
		mBodyCharset = charset;
		return this;
	}
}
