/*
 * Stand-in for the security SDK's com.symetor.safe.phone.XmlHandler (not served): a SAX handler
 * that adds one map per element whose children are text elements (child name to text).
 */
package com.symetor.safe.phone;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler {

	private final ArrayList<HashMap<String, String>> list;
	private final Deque<HashMap<String, String>> maps = new ArrayDeque<HashMap<String, String>>();
	private final StringBuilder text = new StringBuilder();

	public XmlHandler(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		maps.push(new HashMap<String, String>());
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		HashMap<String, String> own = maps.pop();
		if (!own.isEmpty()) {
			list.add(own);
		} else if (!maps.isEmpty()) {
			maps.peek().put(qName, text.toString().trim());
		}
		text.setLength(0);
	}
}
