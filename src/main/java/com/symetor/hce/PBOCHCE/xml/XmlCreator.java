/*
 * Builds transaction XML strings from key/value maps. An instance holds a header map and a body
 * map. GetContent serializes them with an XmlPullParser serializer as Transaction, containing
 * Transaction_Header and Transaction_Body with one child element per entry. createXML2String is a
 * static shortcut that concatenates tags by hand, without a serializer.
 */
package com.symetor.hce.PBOCHCE.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 创建xml
 * 
 */
public class XmlCreator {

	private HashMap<String, String> header = null;
	private HashMap<String, String> body = null;

	public XmlCreator(HashMap<String, String> instruction,HashMap<String, String> parameterData) {
		super();

		this.header = instruction;
		this.body = parameterData;

	}

	public String GetContent() {
		// Stays empty if any step throws, for example when a null map reaches mapToXML, so callers
		// get "" rather than an exception.
		String ret = "";
		try {

			StringWriter writer = new StringWriter();
			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true); // true表示是否独立

			serializer.startTag(null, "Transaction");
			mapToXML(serializer, "Transaction_Header", header);
			mapToXML(serializer, "Transaction_Body", body);

			serializer.endTag(null, "Transaction");
			serializer.endDocument();

			ret = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	private void mapToXML(XmlSerializer serializer, String root,
			HashMap<String, String> data) throws IOException {

		// HashMap iteration order is not insertion order, so child elements may come out in any
		// order.
		Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();

		serializer.startTag(null, root);

		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();

			// 开始标签 与 标签里面 的内容
			serializer.startTag(null, key);
			serializer.text(val);
			serializer.endTag(null, key);
		}

		serializer.endTag(null, root);
	}
	
	public static String createXML2String(String tradeName,HashMap<String, String> data){
		StringBuilder sb = new StringBuilder();
		// The literal's equals runs first, so a null tradeName does not throw here. A null or
		// empty name leaves out the wrapper tag.
		if(!"".equals(tradeName) && tradeName!=null) {
    		sb.append("<" + tradeName +">");
    	}
		if(data != null) {
			for (String key : data.keySet()) {
				sb.append("<" + key + ">");
				sb.append(data.get(key));
				sb.append("</" + key + ">");
			}
			if(!"".equals(tradeName) && tradeName!=null) {
	    		sb.append("</" + tradeName + ">");
	    	}
		}
		return sb.toString();
	}
}
