/*
 * Maps XPath prefixes for ParserXML: android to the Android resource namespace, xml to the
 * standard XML namespace, and any other prefix to the empty string, meaning no namespace; reverse
 * lookups return null.
 */
package com.oppo.forum.network;

import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

class PersonNamespaceContext implements NamespaceContext {

	@Override
	public String getNamespaceURI(String prefix) {
		if (prefix == null) {
			throw new NullPointerException("null prefix");
		}
		if ("android".equals(prefix))
		{
			return "http://schemas.android.com/apk/res/android";
		}
		else if ("xml".equals(prefix))
		{
			return XMLConstants.XML_NS_URI;
		}
		return "";
	}

	@Override
	public String getPrefix(String uri) {
		return null;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Iterator getPrefixes(String uri) {
		return null;
	}

}
