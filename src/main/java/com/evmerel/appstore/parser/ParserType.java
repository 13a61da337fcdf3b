/*
 * Parser choices for the loaders' switch; every loader shown here hardcodes ANDROID_SAX.
 */
package com.evmerel.appstore.parser;

public enum ParserType {
	SAX, DOM, ANDROID_SAX, XML_PULL;
}
