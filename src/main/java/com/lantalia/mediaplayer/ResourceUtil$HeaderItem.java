package com.lantalia.mediaplayer;

/**
 * One request header; set with setRequestProperty, so a repeated name keeps the last value.
 */
public class ResourceUtil$HeaderItem {
	String mName;
	String mValue;
	
	public ResourceUtil$HeaderItem(String name, String value) {
		mName = name;
		mValue = value;
	}
}
