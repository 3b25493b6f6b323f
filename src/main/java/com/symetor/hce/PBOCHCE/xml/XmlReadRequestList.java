/*
 * Reads an XML stream with SAX into a map from each element name to the list of texts of its leaf
 * occurrences, kept in document order. The handler tracks the last started element, whether any
 * character event followed it, and a text buffer. It records a value only when the closing tag
 * matches that last started element. Parser errors propagate to the caller unchanged.
 */
package com.symetor.hce.PBOCHCE.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 类描述： 读取xml
 */
public class XmlReadRequestList {

	/**
	 * Replaced by a new map in startDocument on every parse and returned as it stands.
	 */
	private HashMap<String, ArrayList<String>> xmlHashMap = null;

	@SuppressWarnings("unchecked")
	public HashMap<String, ArrayList<String>> readXmlBySAX(InputStream xmlInputStream) throws SAXException,
			ParserConfigurationException, IOException {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		MyDefaultHandler dh = new MyDefaultHandler();
		parser.parse(xmlInputStream, dh);

		return xmlHashMap;
	}

	private class MyDefaultHandler extends DefaultHandler {
		private String strCurElementName = "";// 当前元素的标签名
		/**
		 * Tells an element with no character events, such as <A/>, apart from one whose text trims
		 * to empty.
		 */
		private boolean haveCharacter;// 当前元素标签是否读取数据
		private StringBuilder curValue = new StringBuilder();// 当前元素的文本内容

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);

			haveCharacter = true;
			curValue.append(ch, start, length);

		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			// localName 不带命名空间的 XML 名称，如果不需要此信息，则为空字符串
			String tempValue = curValue.toString().trim();
			curValue.setLength(0);
			// Only leaf elements match, since a container's end tag differs from its last child's
			// name. <L><V>a</V><V/><V> </V></L> gives V=["a",""] and L=[]; the whitespace-only V
			// adds nothing.
			if (name.trim().equals(strCurElementName) && xmlHashMap.containsKey(strCurElementName)) {
				if (!haveCharacter) {
					xmlHashMap.get(strCurElementName).add("");
				} else if (!"".equals(tempValue)) {
					xmlHashMap.get(strCurElementName).add(tempValue);
				}
			}
			super.endElement(uri, localName, name);
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			xmlHashMap = new HashMap<String, ArrayList<String>>();
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, name, attributes);

			// 第一次遇到该标签，初始化
			strCurElementName = name.trim();
			haveCharacter = false;
			curValue.setLength(0);
			// The list is created on the first occurrence only. Later occurrences of the same name
			// append to it.
			if (!xmlHashMap.containsKey(strCurElementName)) {
				ArrayList<String> tempList = new ArrayList<String>();
				xmlHashMap.put(strCurElementName, tempList);
			}
		}
	}
}
