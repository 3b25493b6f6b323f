/*
 * Parses XML with SAX in two ways. readXmlBySAX flattens a document into one map from element name
 * to its text. parseXML turns a card-update response string into a ShouldUpdateDapnBean holding
 * three card lists and a few top-level fields. Each path uses its own inner handler.
 * MyDefaultHandler writes into the outer xmlHashMap field, while MyHandler keeps its own state.
 * Both parsers turn off external entities and resolve any entity to empty input.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 类描述：读取xml
 */
public class XmlReadRequest {
	public static final String HCE_LIST = "HCE_LIST";
	public static final String HCE_CARD = "HCE_CARD";
	public static final String QR_LIST = "QR_LIST";
	public static final String QR_CARD = "QR_CARD";
	public static final String PH_LIST = "PH_LIST";
	public static final String PH_CARD = "PH_CARD";
	
	/**
	 * Filled by MyDefaultHandler. startDocument replaces it with a new map, so a map returned by
	 * an earlier call is not changed by a later parse.
	 */
	private HashMap<String, String> xmlHashMap = null;

	@SuppressWarnings("unchecked")
	public HashMap<String, String> readXmlBySAX(InputStream xmlInputStream) throws Exception {
		MyDefaultHandler dh = null;
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Together with resolveEntity returning empty input, these settings keep external
			// entities from being fetched or expanded.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			dh = new MyDefaultHandler();
			parser.parse(xmlInputStream, dh);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("非常抱歉，系统暂未能处理您的请求，请稍后再试");
		}
		
		return xmlHashMap;
	}
	
	private class MyDefaultHandler extends DefaultHandler {
		/**
		 * Holds the last element started. It is not cleared at end tags, so tail text is credited
		 * to the last child: <A><B>x</B>y</A> gives B="xy" and A="".
		 */
		private String strCurElementName = "";
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			// Each chunk is trimmed on its own and whitespace-only chunks are skipped, so
			// indentation adds nothing. Text split across several calls is joined with its
			// boundary spaces lost, and repeated elements concatenate: <N>1</N><N>2</N> gives
			// N="12".
			String tempValue = new String(ch, start, length).trim();
			if (strCurElementName != null && !"".equals(strCurElementName.trim()) && !"".equals(tempValue.trim()) && !"\n".equals(tempValue.trim())) {
				if(xmlHashMap.containsKey(strCurElementName)){
					String value = xmlHashMap.get(strCurElementName);
					value += tempValue;
					xmlHashMap.put(strCurElementName, value);
				}else{
					xmlHashMap.put(strCurElementName, tempValue);
				}
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			super.endElement(uri, localName, name);
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// Creates a fresh map for every parse, before any element event can write to it.
			xmlHashMap = new HashMap<String, String>();
		} 

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, name, attributes);
			// The qualified name is used because this factory is not namespace-aware, so SAX may
			// leave localName empty.
			strCurElementName = name;
			// Pre-putting "" makes containers and empty elements appear in the result with an
			// empty value.
			if(!xmlHashMap.containsKey(strCurElementName)){
				xmlHashMap.put(strCurElementName, "");
			}
		}

		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
			// Any entity the parser asks for resolves to empty input, so it expands to nothing.
			return new InputSource(new StringReader(""));
		}
	}
	
	/**
	 * 解析需更新的卡片数据
	 */
	public ShouldUpdateDapnBean parseXML(String resultStr) throws Exception {
		// A null or empty string is rejected before parsing.
		if (TextUtils.isEmpty(resultStr)) throw new Exception("参数不能为空");
		InputStream inputStream = new ByteArrayInputStream(resultStr.getBytes("UTF-8"));
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// With namespaces on, localName is filled, and endElement matches it, so prefixed elements
		// match by their local part.
		spf.setNamespaceAware(true);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = spf.newSAXParser();
		MyHandler handler = new MyHandler();
		parser.parse(inputStream, handler);
		return handler.getAccountInfos();
	}
	
	
	/**
	 * A card start tag creates a new AccountInfo. Child end tags fill its fields, and the card's
	 * end tag appends it to the list for its type.
	 */
	private class MyHandler extends DefaultHandler {
		
		/**
		 * Cleared at every start tag, so at an end tag it holds only the text since the last start
		 * tag, which for a leaf element is its full text.
		 */
		private StringBuilder builder;
		
		/**
		 * The card currently being filled. It is replaced at each HCE_CARD, QR_CARD or PH_CARD
		 * start tag.
		 */
		private ShouldUpdateDapnBean.AccountInfo aInfo;
		private ShouldUpdateDapnBean upBean;
		private List<ShouldUpdateDapnBean.AccountInfo> hceList;
		private List<ShouldUpdateDapnBean.AccountInfo> qrList;
		private List<ShouldUpdateDapnBean.AccountInfo> phList;
		
		public ShouldUpdateDapnBean getAccountInfos() {
			return upBean;
		}
		
		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
			return new InputSource(new StringReader(""));
		}
		
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			upBean = new ShouldUpdateDapnBean();
			hceList = new ArrayList<ShouldUpdateDapnBean.AccountInfo>();
			qrList = new ArrayList<ShouldUpdateDapnBean.AccountInfo>();
			phList = new ArrayList<ShouldUpdateDapnBean.AccountInfo>();
			// The lists are attached to the bean before any card is parsed, so cards added later
			// show up in the bean. The PH list is stored as lightList.
			upBean.hceList = hceList;
			upBean.qrList = qrList;
			upBean.lightList = phList;
			builder = new StringBuilder();
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals(HCE_CARD) || localName.equals(QR_CARD) || localName.equals(PH_CARD)) {
				aInfo = new ShouldUpdateDapnBean.AccountInfo();
			}
			builder.setLength(0);// 每次解析一个开始标签的时候，清空缓存
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// The text is kept untrimmed, so surrounding whitespace stays in the stored values.
			builder.append(ch, start, length);// 读取数据
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Dispatches on the local name.
			// <HCE_CARD><CARD_NO>123</CARD_NO><HCE_LUK>5</HCE_LUK></HCE_CARD> sets dapn "123" and
			// LUK_NUM "5", then adds the card to hceList. Unknown names are ignored.
			if (localName.equals("CARD_NO")) {
				aInfo.dapn = builder.toString();
			} 
			else if(localName.equals("RTN_CODE")) {
				aInfo.RTN_CODE = builder.toString();
			} else if(localName.equals("HCE_LUK") || localName.equals("QR_LUK") || localName.equals("PH_LUK")) {
				aInfo.LUK_NUM = builder.toString();
			} else if(localName.equals("HCE_PKG") || localName.equals("QR_PKG") || localName.equals("PH_PKG")) {
				aInfo.LUK_PKG = builder.toString();
			} else if(localName.equals(HCE_CARD)) {
				hceList.add(aInfo);
			} else if(localName.equals(QR_CARD)) {
				qrList.add(aInfo);
			} else if(localName.equals(PH_CARD)) {
				phList.add(aInfo);
			} else if(localName.equals("CARD_NUM")) {
				// These three fields live on the bean, not on a card. If a tag repeats, the last
				// value wins.
				upBean.CARD_NUM = builder.toString();
			} else if(localName.equals("SWITCH_FLAG")) {
				upBean.SWITCH_FLAG = builder.toString();
			} else if(localName.equals("STATUS")){
				upBean.STATUS = builder.toString();
			}
		}
	}
}
