/*
 * Resolves XPath prefixes: android maps to the Android resource namespace, xml to the XML
 * namespace and any other prefix to no namespace. A null prefix throws, and reverse lookups return
 * null.
 */
package com.norvedor.oppostudy.comm;

import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;


class PersonNamespaceContext implements NamespaceContext {
	public String getNamespaceURI(String prefix) {
		if (prefix == null)
			throw new NullPointerException("null prefix");
		else if ("android".equals(prefix))
			return "http://schemas.android.com/apk/res/android";
		else if ("xml".equals(prefix))
			return XMLConstants.XML_NS_URI;
		return "";
	}

	public String getPrefix(String uri) {
		return null;
	}

	public Iterator getPrefixes(String uri) {
		return null;
	}
}
