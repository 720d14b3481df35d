/*
 * DOM helpers: parse a stream, find elements by tag at any depth or along a path of direct
 * children, set attributes conditionally and print a node as XML text.
 */
package com.renrilia.util;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML工具。
 */
public class XmlTools {

	/**
	 * 解析XML文档。
	 */
	public static Document loadFromInputStream(InputStream in) throws Exception {
		// A default DocumentBuilderFactory is not namespace-aware, so tags match by their written
		// names.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	/**
	 * 查找节点之下第一个指定标签的节点。
	 */
	public static Element getFirstElementByTagName(Element e, String tag) {
		// Searches all descendants in document order, not only direct children.
		NodeList nodes = e.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
	}

	/**
	 * 按子节点路径（如a/b）查找第一个节点。
	 */
	public static Element getFirstElementByPath(Element e, String path) {
		Element found = e;
		// "a/b" takes the first a child, then that element's first b child; any missing step gives
		// null.
		for (String tag : path.split("/")) {
			List<Element> children = getChildElementsByTagName(found, tag);
			if (children.isEmpty()) {
				return null;
			}
			found = children.get(0);
		}
		return found;
	}

	/**
	 * 列出指定标签的直接子节点。
	 */
	public static List<Element> getChildElementsByTagName(Element e, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Skips text and comment nodes; the name match is exact and case-sensitive.
			if (n instanceof Element && n.getNodeName().equals(tag)) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/**
	 * 设置属性，overwrite为false时仅在属性不存在时设置。
	 */
	public static void setAttr(Element e, String name, String value, boolean overwrite) {
		// With overwrite false, an existing attribute is kept even when it is empty.
		if (overwrite || !e.hasAttribute(name)) {
			e.setAttribute(name, value);
		}
	}

	/**
	 * 节点的XML文本。
	 */
	public static String node2String(Node node) {
		try {
			StringWriter writer = new StringWriter();
			// An identity transform writes the node out as XML text.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception ex) {
			// Falls back to the node's toString so log messages still get text.
			return String.valueOf(node);
		}
	}
}
