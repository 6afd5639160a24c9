/*
 * Parses XML text into a DOM and evaluates XPath expressions on it, resolving the android and xml
 * prefixes through PersonNamespaceContext. getNodeList returns every matching node, and the
 * getValue forms return the text content of the first match. That match is taken either from a
 * string parsed anew on each call or from a node already in hand, such as one from a returned
 * list. The query methods catch every exception, log its message and return null.
 */
package com.oppo.forum.network;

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

	/**
	 * Throws on malformed text, which the query methods catch; a parser that rejects a feature is
	 * still used with its own defaults.
	 */
	public static Document loadXMLFromString(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep external entities from being loaded
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource is = new InputSource(new StringReader(xml));
		return builder.parse(is);
	}

	public static void trydd(String xml) {
		try {
			Document doc = loadXMLFromString(xml);
			XPath xPath = XPathFactory.newInstance().newXPath();
			xPath.setNamespaceContext(new PersonNamespaceContext());

			String expression = "//root/versionCode";
			XPathExpression expr = xPath.compile(expression);
			Object result = expr.evaluate(doc, XPathConstants.NODE);// 返回一个实例
			Node n = (Node) result;
			n.getTextContent();
			n.getTextContent();

			expression = "//root/download";
			expr = xPath.compile(expression);
			result = expr.evaluate(doc, XPathConstants.NODE);// 返回一个实例
			n = (Node) result;
			n.getTextContent();
			n.getTextContent();
		} catch (Exception e) {
			Log.i("aaa" , e.getMessage());
		}

	}

	/**
	 * expression is an XPath expression and may use the android and xml prefixes. Returns null on
	 * any parse or evaluation failure. A new XPath is built for each call because XPath objects
	 * are not thread-safe.
	 */
	public static NodeList getNodeList(String xml, String expression) {
		NodeList nodes = null;
		try {

			Document doc = loadXMLFromString(xml);
			XPath xPath = XPathFactory.newInstance().newXPath();
			xPath.setNamespaceContext(new PersonNamespaceContext());

			XPathExpression expr = xPath.compile(expression);
			nodes = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
		} catch (Exception e) {
			Log.i("Exception", e.getMessage());
		}
		return nodes;
	}

	/**
	 * Evaluates relative to doc, so "title" reads a child of the given node while "//title"
	 * searches its whole document.
	 */
	public static String getValue(Node doc, String expression) {
		String text = null;
		try {
			XPath xPath = XPathFactory.newInstance().newXPath();
			xPath.setNamespaceContext(new PersonNamespaceContext());

			XPathExpression expr = xPath.compile(expression);
			Object result = expr.evaluate(doc, XPathConstants.NODE);// 返回一个实例
			// A NODE evaluation yields the first match in document order, or null when nothing
			// matches.
			if (result != null) {
				Node n = (Node) result;
				text = n.getTextContent();
			}

		} catch (Exception e) {
			Log.i("Exception", e.getMessage());
		}
		return text;
	}

	/**
	 * Example: for "<root><v>3</v></root>" and "//root/v" it returns "3", and for "//root/x" null;
	 * text content joins all descendant text, so "<v>a<b>c</b></v>" gives "ac".
	 */
	public static String getValue(String xml, String expression) {
		String text = null;
		try {

			Document doc = loadXMLFromString(xml);
			XPath xPath = XPathFactory.newInstance().newXPath();
			xPath.setNamespaceContext(new PersonNamespaceContext());

			XPathExpression expr = xPath.compile(expression);
			Object result = expr.evaluate(doc, XPathConstants.NODE);// 返回一个实例
			if (result != null) {
				Node n = (Node) result;
				text = n.getTextContent();
			}

		} catch (Exception e) {
			Log.i("Exception", e.getMessage());
		}

		return text;
	}

}
