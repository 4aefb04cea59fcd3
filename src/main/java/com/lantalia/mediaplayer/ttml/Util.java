package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Util {

	/**
	 * get the value of the specified attribute
	 * @param parser the parser
	 * @param name attribute name
	 * @return the attribute value if found, null otherwise
	 */
	static String getAttributeValue(XmlPullParser parser, String name) {
		return getAttributeValue(parser, name, null);
	}

	/**
	 * get the value of the specified attribute
	 * @param parser the parser
	 * @param name attribute name
	 * @param namespace attribute namespace
	 * @return the attribute value if found, null otherwise
	 */
	static String getAttributeValue(XmlPullParser parser, String name, String namespace) {
		int n = parser.getAttributeCount();
		for (int i = 0; i < n; i++) {
			String attribute = parser.getAttributeName(i);
			String attributeNamespace = parser.getAttributeNamespace(i);
			// With no name, the first attribute in the given namespace is returned. With neither a
			// name nor a namespace, the result is null.
			if (name == null) {
				if (namespace == null)
					return null;
				if (attributeNamespace != null && attributeNamespace.equals(namespace)) {
					return parser.getAttributeValue(i);
				}
				continue;
			}
			if (attribute == null || !attribute.equals(name)) {
				continue;
			}
			// A name match with no namespace on either side is accepted, so an unqualified
			// attribute matches any requested namespace.
			if (namespace == null || attributeNamespace == null) {
				return parser.getAttributeValue(i);
			}
			if (attributeNamespace.equals(namespace)) {
				return parser.getAttributeValue(i);
			}
		}
		return null;
	}

	static AttributeTable getAttributeValues(XmlPullParser parser, String namespace) {
		AttributeTable dest = null;
		if (namespace != null) {
			if (namespace.equals("http://www.w3.org/ns/ttml")) {
				dest = (AttributeTable)(new TTAttribute());
			}
			// This is a separate if, not an else-if. A TTAttribute created above for the TTML
			// namespace is kept, because the checks below do not match that namespace.
			if (namespace.equals("http://www.w3.org/ns/ttml#metadata")) {
				dest = (AttributeTable)(new TTMAttribute());
			} else if (namespace.equals("http://www.w3.org/ns/ttml#styling")) {
				dest = (AttributeTable)(new TTSAttribute());
			}
			if (dest != null) {
				int n = parser.getAttributeCount();
				for (int i = 0; i < n; i++) {
					String attribute = parser.getAttributeName(i);
					String value = parser.getAttributeNamespace(i);
					// Assumes every attribute has a namespace. A null here throws.
					if (value.equals(namespace)) {
						dest.add(attribute, parser.getAttributeValue(i));
					}
				}
				// Returns null instead of an empty table, so callers can test for absence.
				if (dest.size() == 0)
					dest = null;
			}
		}
		return dest;
	}

	/**
	 * Moves the parser from a start tag to its matching end tag, skipping everything inside.
	 */
	static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			switch (parser.next()) {
			case XmlPullParser.START_TAG:
				depth++;
				break;
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.END_DOCUMENT:
				return;
			}
		}
	}

	/**
	 * Joins PCDATA and Inline items into text. Unless space is PRESERVE, white space runs in
	 * character data become one space; line breaks come from br, and each line is trimmed.
	 */
	static String contentText(List<Object> content, XML.Space space) {
		StringBuilder sb = new StringBuilder();
		for (Object item : content) {
			if (item instanceof PCDATA) {
				String text = ((PCDATA) item).getText();
				sb.append(space == XML.Space.PRESERVE ? text : text.replaceAll("\\s+", " "));
			} else if (item instanceof Inline) {
				sb.append(((Inline) item).getText());
			}
		}
		if (space == XML.Space.PRESERVE) {
			return sb.toString();
		}
		String[] lines = sb.toString().split("\n", -1);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				out.append('\n');
			}
			out.append(lines[i].trim());
		}
		return out.toString();
	}
}
