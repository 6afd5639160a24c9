/*
 * Parses XML strings into DOM documents and evaluates XPath expressions on them, resolving the
 * android and xml prefixes through PersonNamespaceContext. Each call parses the text again and
 * compiles the expression with a new XPath. Exceptions are logged and the result falls back to
 * null.
 */
package com.norvedor.oppostudy.comm;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ParserXML {
	private static XPath xpath = XPathFactory.newInstance().newXPath();

	public static Document loadXMLFromString(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// refuse DTDs so no external entities are resolved, where the parser supports it
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Throws on malformed text; every caller here catches it.
		return builder.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Reads the text of //root/versionCode and //root/download and discards it. A missing node
	 * makes getTextContent throw, which is logged.
	 */
	public static void trydd(String xml) {
		try {
			Document doc = loadXMLFromString(xml);
			XPath xpath = XPathFactory.newInstance().newXPath();
			xpath.setNamespaceContext(new PersonNamespaceContext());
			String expression = "//root/versionCode";
			XPathExpression expr = xpath.compile(expression);

			Object result = expr.evaluate(doc, XPathConstants.NODE);
			Node n = (Node) result;

			n.getTextContent();
			n.getTextContent();

			expression = "//root/download";
			expr = xpath.compile(expression);
			result = expr.evaluate(doc, XPathConstants.NODE);
			n = (Node) result;
			n.getTextContent();
			n.getTextContent();
		} catch (Exception e) {
			Log.i("aaa", e.getMessage());
		}

	}

	public static NodeList getNodeList(String xml, final String mode) {
		NodeList nodeList = null;
		try {
			Document doc = loadXMLFromString(xml);
			XPath xpath = XPathFactory.newInstance().newXPath();
			xpath.setNamespaceContext(new PersonNamespaceContext());
			XPathExpression expr = xpath.compile(mode);
			// A NODESET result holds every match in document order; no match gives an empty list,
			// not null.
			nodeList = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);

		} catch (Exception e) {
			Log.i("Exception", e.getMessage());
		}
		return nodeList;

	}

	public static String getValue(Node doc, final String mode) {

		String value = null;
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			xpath.setNamespaceContext(new PersonNamespaceContext());
			XPathExpression expr = xpath.compile(mode);
			// NODE returns the first match in document order, with relative expressions evaluated
			// from doc. getTextContent joins all descendant text, so <a>1<b>2</b></a> yields 12;
			// no match yields null.
			Object result = expr.evaluate(doc, XPathConstants.NODE);
			if (result != null) {
				return ((Node) result).getTextContent();
			}

		} catch (Exception e) {
			Log.i("Exception", e.getMessage());
		}
		return value;
	}

	public static String getValue(String xml, final String mode) {

		String value = null;
		try {
			// Behaves like the Node overload after parsing xml; malformed text yields null.
			Document doc = loadXMLFromString(xml);
			XPath xpath = XPathFactory.newInstance().newXPath();
			xpath.setNamespaceContext(new PersonNamespaceContext());
			XPathExpression expr = xpath.compile(mode);
			Object result = expr.evaluate(doc, XPathConstants.NODE);
			if (result != null) {
				return ((Node) result).getTextContent();
			}

		} catch (Exception e) {
			Log.i("Exception", e.getMessage());
		}
		return value;
	}

}
