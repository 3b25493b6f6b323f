/*
 * Parses a server response string with SAX into a list of string maps filled by XmlHandler.
 * External general and parameter entities are turned off before the parser is created. Some HTML
 * break and paragraph tags are stripped first, because unclosed tags like these would make the
 * text malformed XML.
 */
package com.symetor.request;

import com.symetor.safe.phone.XmlHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class XmlUtil {
	/**
	 * 解析服务返回数据
	 * @param response	接收内容
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	public ArrayList<HashMap<String, String>> parseXml(String response) throws ParserConfigurationException, SAXException, IOException {
		// XmlHandler fills this same list during parse, and the method returns it.
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
        SAXParserFactory factory = SAXParserFactory.newInstance();  
        // 不处理外部实体
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser parser = factory.newSAXParser();
        
        XmlHandler handler = new XmlHandler(arrayList);  
        //去掉xml的接收内容中返回的回车
        response=response.replace("<br/>", "");
        response=response.replace("<BR/>", "");
        response=response.replace("<br>", "");
        response=response.replace("<p>", "");
		
        parser.parse(new ByteArrayInputStream(response.getBytes()), handler);
		
		return arrayList;
	}
}
