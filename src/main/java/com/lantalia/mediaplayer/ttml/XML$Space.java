package com.lantalia.mediaplayer.ttml;

/**
 * The two values of xml:space that parseXML recognises; null stands for "not given".
 */
enum XML$Space
{
	DEFAULT,
	PRESERVE
}
