/*
 * Builds signed XML request messages for card-application operations, sends them through
 * PlatformController, and posts each reply to a caller's Handler. These operations cover identity
 * and code checks, application apply, load, delete, activation and result notification. Each
 * public static request method runs an AsyncTask: doInBackground puts an operation map under the
 * "request" key of the TSMP_Header_Map header, wraps it as "tsm" XML, passes it to
 * createTransContent for Base64 encoding and signing, then wraps it as "TX". onPostExecute hands
 * the result to doRequest. The instance methods instead encrypt a body, post it, decrypt the reply
 * and share desUtil between calls. Static state shared by all calls includes GlobalInfo.SEID,
 * transNo and checkStatus.
 */
package com.symetor.request;

import CCB.NETBANK.SAFE.eSafeLib;

import Log.BTCLogManager;

import Utils.AppUtil;
import Utils.DateTimeUtil;
import Utils.GlobalInfo;
import com.symetor.hce.PBOCHCE.xml.XmlCreator;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import Utils.CommonSignUtil;
import com.symetor.hce.PBOCHCE.util.MyLog;
import Utils.Triple3DesUtils;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.pboc.PbocFactory;
import com.symetor.platform.InitData;
import com.symetor.safe.phone.CharsetUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;

public class TSMRequest {
	public static final String IP = "203.0.113.35";

	public static final int PORT = 21009;
	public static Activity activity;
	public static String response;
	/**
	 * When false, TSMTradeStauts returns true for any map without reading statusCode.
	 */
	public static boolean checkStatus = true;
	/**
	 * Read from GlobalInfo.SEID once, when the class is initialised. notifyResult has no SEID
	 * parameter and uses this field, so later changes to GlobalInfo.SEID are not seen there.
	 */
	public static String SEID = GlobalInfo.SEID;

	/**
	 * Shared by the instance methods, which call init before each encrypt or decrypt and clear
	 * afterwards.
	 */
	private Triple3DesUtils desUtil = new Triple3DesUtils();

	/**
	 * Last transaction number handed out by getTransNo. It is shared by every header built in the
	 * process, so consecutive headers can be compared against it.
	 */
	public static int transNo = 0;
	
	public AppUtil appUtil;

	/**
	 * Builds the ordered "tsm" header; LinkedHashMap keeps keys in insertion order. The caller
	 * later adds a "request" entry holding the operation body. transcode must have at least two
	 * characters, or the substring call throws.
	 */
	public static LinkedHashMap<String, String> TSMP_Header_Map(String envType,String SEID, String pnb,
			String cardType, String transcode, String optionCode) {

		LinkedHashMap<String, String> tsmp_map = new LinkedHashMap<String, String>();

		tsmp_map.put("person_payment_envtype", envType);
		// String20 pads the value with trailing zeros to 20 characters, e.g. "12345" becomes
		// "12345000000000000000". Longer values are kept whole.
		tsmp_map.put("terminalID", String20(pnb));
		tsmp_map.put("safety_equipment", "");
		// A null or one-character SEID falls back to the global one. If the global value is also
		// shorter than 2, PbocFactory is asked to read it from the device, and a failure is only
		// printed.
		if (SEID == null || SEID.length() < 2) {

			if (GlobalInfo.SEID.length()<2) {
				try {
					GlobalInfo.SEID=PbocFactory.getInstance(GlobalInfo.sddev).GetSEID();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Only the local parameter is reassigned here; the caller's variable is unchanged.
			SEID = GlobalInfo.SEID;
		

		}
		
		tsmp_map.put("payment_carrier", SEID);
		tsmp_map.put("senderID", "3000000000");
		tsmp_map.put("receiverID", "1FFFFF");
		tsmp_map.put("receiverWorktype", "1");
		tsmp_map.put("interfaceVersion", "01.01.01");
		tsmp_map.put("transTimeSource", DateTimeUtil.getDateAndTime());
		tsmp_map.put("transTimeDestination", "");
		// Advances the shared transNo counter, so each header built moves it on.
		tsmp_map.put("transNoSource", getTransNo());
		tsmp_map.put("transNoDestination", "");
		// Keeps only the last two characters of the code, e.g. "ICMP03" gives "1003".
		tsmp_map.put("transCode", "10" + transcode.substring(transcode.length()-2));
		tsmp_map.put("tradeType", "01");
		tsmp_map.put("channelType", "01");
		tsmp_map.put("accountType", cardType);
		// A null or empty option code is sent as "0".
		if(optionCode == null || optionCode.equals("")){
			tsmp_map.put("optionCode", "0");
		}else{
			tsmp_map.put("optionCode", optionCode);
		}
		return tsmp_map;
	}

	/**
	 * Sends card-holder identity and card details as operation ICMP01. The built message goes to
	 * doRequest, and the reply or a network error reaches handler.
	 */
	public static void verifyID(final String SEID, final String name,
			final String idno, final String cardno, final String idtype,
			final String phonenum, final String cvn, final String expdate,
			final String cardtype, final Activity cxt, final Handler handler,
			final int msgwhat) {

		// doInBackground builds and signs the message off the UI thread. onPostExecute runs on the
		// UI thread and starts the platform call. The three null execute arguments are ignored.
		new AsyncTask<String, String, String>() {
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				doRequest(cxt, "ICMP01",
						handler, result, msgwhat);
			}

			@Override
			protected String doInBackground(String... arg0) {
				BTCLogManager.logI("step 1 in");
				// Uses the phone number as the 20-character terminal ID.
				LinkedHashMap<String, String> header = TSMP_Header_Map("113",SEID,
						phonenum, cardtype, "ICMP01","0");

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("funcCode", "1");
				map.put("SEID", SEID);
				map.put("pan", cardno);
				map.put("cardHolderName", name);
				map.put("idType", idtype);
				map.put("idNo", idno);
				map.put("msisdn", phonenum);
				map.put("PSWD", "");
				map.put("CVN2", cvn);
				map.put("expDate", expdate);
				map.put("encFlag", "01");
				// A fixed prefix, then "11", then the phone number.
				map.put("cardinfo", "CUPAM00000000100000000" + "11" + phonenum);

				// The body map is serialised with an empty root name and stored as one header
				// value, so it ends up nested inside the "tsm" XML.
				header.put("request", XmlCreator.createXML2String("", map));

				// Nesting order: the "tsm" header goes into createTransContent, whose map becomes
				// the "TX" document.
				String TX = XmlCreator.createXML2String("TX",
						createTransContent(
								XmlCreator.createXML2String("tsm", header),
								"ICMP01"));
				return TX;
			}
		}.execute(new String[] { null, null, null });
	}

	/**
	 * Sends customer name and phone as operation ICMP06.
	 */
	public static void verifyDynamic(final String SEID,  final String name,final String phonenum,final String cardtype,final Activity cxt,
			final Handler handler,final int msgwhat) {
		new AsyncTask<String, String, String>() {

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP06",
						handler, result, msgwhat);
			}

			@Override
			protected String doInBackground(String... arg0) {
				LinkedHashMap<String, String> header = TSMP_Header_Map("113",SEID,
						phonenum, cardtype, "ICMP06","0");

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("custName", name);
				map.put("custMsisdn", phonenum);
				header.put("request", XmlCreator.createXML2String("", map));

				String TX = XmlCreator.createXML2String("TX",
						createTransContent(
								XmlCreator.createXML2String("tsm", header),
								"ICMP06"));
				return TX;
			}
		}.execute(new String[] { null, null, null });
	}

	/**
	 * Sends customer name, phone and the given authCode as operation ICMP07.
	 */
	public static void verifyInfo(final String SEID, final String name, 
		final String phoneno, final String authcode,	final String cardtype, final Activity cxt, final Handler handler, 
			final int msgwhat) {

		new AsyncTask<String, String, String>() {
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP07",
						handler, result, msgwhat);
			}

			@Override
			protected String doInBackground(String... arg0) {

				LinkedHashMap<String, String> header = TSMP_Header_Map("113",SEID,
						phoneno, cardtype, "ICMP07","0");

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("custName", name);
				map.put("custMsisdn", phoneno);
				map.put("authCode", authcode);
				header.put("request", XmlCreator.createXML2String("", map));

				String TX = XmlCreator.createXML2String("TX",
						createTransContent(
								XmlCreator.createXML2String("tsm", header),
								"ICMP07"));
				return TX;
			}
		}.execute(new String[] { null, null, null });
	}

	/**
	 * Sends card, holder and application data plus a PKCS10 value as operation ICMP02.
	 */
	public static void appApply(final String SEID, final String cardno,
			final String panInstCode, final String aid,
			final String cardTypeCode, final String name, final String idtype,
			final String idno, final String cardAtr, final String cardtype,
			final String phoneno, final String dataSource, final String pkcs10,
			final Activity cxt, final Handler handler, final int msgwhat) {

		new AsyncTask<String, String, String>() {
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP02",
						handler, result, msgwhat);
			}

			@Override
			protected String doInBackground(String... arg0) {
				LinkedHashMap<String, String> header = TSMP_Header_Map("113",SEID,
						phoneno, cardtype, "ICMP02","0");

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("SEID", SEID);
				map.put("pan", cardno);
				// A null, empty or literal "null" institution code is replaced by a fixed default.
				if(panInstCode==null||panInstCode.equals("null")||panInstCode.equals("")){
					map.put("panInstCode", "310210000");
				}else{
					map.put("panInstCode", panInstCode);
				}
				
				map.put("appAid", aid);
				// The application version is a fixed value, not a parameter.
				map.put("appVersion", "1.0.1");
				map.put("cardTypeCode", cardTypeCode);
				map.put("cardHolderName", name);
				map.put("idType", idtype);
				map.put("idNo", idno);
				map.put("msisdn", phoneno);
				map.put("cardAtr", cardAtr);
				map.put("dpanChlType", "00");
				map.put("dataSource", dataSource);
				map.put("PKCS10", pkcs10);

				header.put("request", XmlCreator.createXML2String("", map));

				String TX = XmlCreator.createXML2String("TX",
						createTransContent(
								XmlCreator.createXML2String("tsm", header),
								"ICMP02"));
				return TX;
			}
		}.execute(new String[] { null, null, null });
	}

	/**
	 * Sends one batch of a load exchange as operation ICMP03. rspList carries hex strings that are
	 * echoed back to the server with length prefixes.
	 */
	public static void appLoad(final String SEID, final String cardtype,
			final String dpen, final String panInstCode,
			final String processId, final String cardatr, final int batch,
			final ArrayList<String> rspList, final Activity cxt,
			final Handler handler, final int msgwhat) throws UnsupportedEncodingException, SAXException, ParserConfigurationException, IOException {

		new AsyncTask<String, String, String>() {
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP03",
						handler, result, msgwhat);
			}

			@Override
			protected String doInBackground(String... arg0) {
				String batchseq = batch + "";
				// Unlike the identity requests, the terminal ID here is built from GlobalInfo.ATR.
				LinkedHashMap<String, String> header = TSMP_Header_Map("113",SEID,
						GlobalInfo.ATR, cardtype, "ICMP03","0");

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("SEID", SEID);
				map.put("dpan", dpen);
				// Same defaulting rule for the institution code as appApply.
				if(panInstCode==null||panInstCode.equals("null")
						||panInstCode.equals("")){
					map.put("panInstCode","310210000");
				}else{
					map.put("panInstCode", panInstCode);
				}
				
				map.put("processId", processId);
				// batchSize is always sent as 50; batchSeq is the caller's batch number in
				// decimal.
				map.put("batchSize", 50 + "");
				map.put("batchSeq", batchseq);
				// A null list is sent as count "0" with an empty list. A non-null list, even an
				// empty one, takes the loop branch, which gives the same two values when empty.
				if (rspList != null) {
					int rspcount = rspList.size();
					map.put("responselistcount", rspcount+"");
					String rspstr = "";
					// The index is one-based, so element i - 1 is read.
					for (int i = 1; i <= rspcount; i++) {
						String response = rspList.get(i - 1);

						// prefix each hex response with its byte length as two hex digits
						String rspLen = Integer.toHexString(response.length() / 2);
						// Example: "9000" has 4 hex characters, which is 2 bytes, giving "2",
						// padded to "02", so the element becomes "029000". A reply of 256 bytes or
						// more gets three hex digits.
						if (rspLen.length() == 1) {
							rspLen = "0" + rspLen;
						}
						response = rspLen + response;
						// The tags are joined as plain text into one map value.
						rspstr=rspstr+"<response>"+response+"</response>";
					}					
					map.put("responselist", rspstr);
				} else {
					map.put("responselistcount", "0");
					map.put("responselist", "");
				}
				map.put("cardAtr", cardatr);
				header.put("request", XmlCreator.createXML2String("", map));

				String TX = XmlCreator.createXML2String("TX",
						createTransContent(
								XmlCreator.createXML2String("tsm", header),
								"ICMP03"));
				
				// Logs the whole signed request.
				BTCLogManager.logI("请求:" + TX);
				return TX;
			}
		}.execute(new String[] { null, null, null });
	}

	/**
	 * Reports the outcome of an operation as ICMP04. The SEID in the header and body comes from
	 * the static field, since no SEID parameter is taken.
	 */
	public static void notifyResult(final String cardno, final String operType,
			final String aid, final String cardtype, final String dpan,
			final String processId, final String appstate,final String optionCode,
			final Activity cxt, final Handler handler, final int msgwhat) {
		new AsyncTask<String, String, String>() {
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP04",
						handler, result, msgwhat);
			}
			@Override
			protected String doInBackground(String... arg0) {
				// optionCode is passed through; a null or empty value becomes "0" in the header.
				LinkedHashMap<String, String> header = TSMP_Header_Map("113",SEID,
						GlobalInfo.ATR, cardtype, "ICMP04",optionCode);

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("SEID", SEID);
				map.put("extCardID", "");
				map.put("pan", cardno);
				map.put("dpan", dpan);
				map.put("fpanID", "");
				map.put("dpanID", "");
				// operType "00" maps to mapStatus "01", and any other value maps to "00". Card
				// type "1" sends an empty mapStatus instead.
				String map_status = operType.equals("00") ? "01" : "00";
				if(cardtype.equals("1")){
					map.put("mapStatus", "");
				}else{
					map.put("mapStatus", map_status);
				}
				map.put("oprResult", operType);
				map.put("dpanSeqNum", "001");
				map.put("dpanPswd", "");
				map.put("appAid", aid);
				map.put("processId", processId);
				map.put("appState", appstate);

				header.put("request", XmlCreator.createXML2String("", map));

				String TX = XmlCreator.createXML2String("TX",
						createTransContent(
								XmlCreator.createXML2String("tsm", header),
								"ICMP04"));
				return TX;
			}
		}.execute(new String[] { null, null, null });
	}

	/**
	 * Sends one batch of a delete exchange as operation ICMP05, with the same response-list format
	 * as appLoad.
	 */
	public static void deleteAPP(final String SEID, final String dpan,
			final String panInstCode, final String appAid,
			final String operCode, final String batchSeq,
			final ArrayList<String> rspList, final String cardAtr,
			final String cardType, final Activity cxt, final Handler handler,
			final int msgwhat) {
		new AsyncTask<String, String, String>() {

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				doRequest(cxt, "ICMP05",
						handler, result, msgwhat);
			}
			@Override
			protected String doInBackground(String... arg0) {
				LinkedHashMap<String, String> header = TSMP_Header_Map("113",SEID, GlobalInfo.ATR,
						cardType,"ICMP05", "0");

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

				map.put("SEID", SEID);
				map.put("dpan", dpan);
				// Same defaulting rule for the institution code as appApply.
				if(panInstCode==null||panInstCode.equals("null")
						||panInstCode.equals("")){
					map.put("panInstCode","310210000");
				}else{
					map.put("panInstCode",panInstCode);
				}
				
				map.put("appAid", appAid);
				map.put("operCode", operCode);
				map.put("batchSize", 50 + "");
				map.put("batchSeq", batchSeq);
				// A null or empty list is sent as count "0" with an empty list.
				if (rspList != null && rspList.size() > 0) {
					int rspcount = rspList.size();
					map.put("responselistcount", rspcount + "");
					String rspStr = "";
					for (int i = 1; i <= rspcount; i++) {
						String response = rspList.get(i - 1);

						// prefix each hex response with its byte length as two hex digits
						String rspLen = Integer.toHexString(response.length() / 2);
						// Same two-digit byte-length prefix as in appLoad, e.g. "6A82" becomes
						// "026A82".
						if (rspLen.length() == 1) {
							rspLen = "0" + rspLen;
						}
						response = rspLen + response;
						rspStr = rspStr + "<response>" + response + "</response>";
					}
					map.put("responselist", rspStr);
				} else {
					map.put("responselistcount", "0");
					map.put("responselist", "");
				}
				map.put("cardAtr", cardAtr);
				header.put("request", XmlCreator.createXML2String("", map));

				String TX = XmlCreator.createXML2String("TX",
						createTransContent(
								XmlCreator.createXML2String("tsm", header),
								"ICMP05"));
				return TX;
			}

		}.execute(new String[] { null, null, null });
	}

	/**
	 * Sends an activation request as ICMP11. The card type chooses the function code and whether
	 * extCardID is sent.
	 */
	public static void cardActivate(final String SEID, final String extCardID,
			final String pan, final String dpan, final String mapStatus,
			final String msisdn, final String appState, final String cardtype,
			 final Activity cxt, final Handler handler,
			final int msgwhat) {
		new AsyncTask<String, String, String>() {
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP11",
						handler, result, msgwhat);
			}
			
			@Override
			protected String doInBackground(String... arg0) {
				LinkedHashMap<String, String> header = TSMP_Header_Map("113",SEID,
						GlobalInfo.ATR, cardtype,"ICMP11", "0");

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				// Card type "1" gets funCode "3" and its extCardID. Every other type gets funCode
				// "2" and a blank extCardID.
				if (cardtype.equals("1")) {
					map.put("funCode", "3");
				} else {
					map.put("funCode", "2");
				}
				map.put("SEID", SEID);
				if (cardtype.equals("1")) {
					map.put("extCardID", extCardID);
				} else {
					map.put("extCardID", "");
				}
				map.put("pan", pan);
				map.put("dpan", dpan);
				map.put("fpanID", "");
				map.put("dpanID", "");
				map.put("mapStatus", mapStatus);
				map.put("msisdn", msisdn);
				map.put("appState", appState);

				header.put("request", XmlCreator.createXML2String("", map));

				String TX = XmlCreator.createXML2String("TX",
						createTransContent(
								XmlCreator.createXML2String("tsm", header),
								"ICMP11"));
				return TX;
			}

		}.execute(new String[] { null, null, null });
	}

	/**
	 * Forwards to doRequestCCB with the same arguments.
	 */
	private static void doRequest(final Activity ac,final String txcode,
			final Handler hd, final String Msg, final int what) {
			doRequestCCB(ac, txcode,hd, Msg, what);
	}
	
	
	/**
	 * Posts the signed XML as "xmlstr", with the version and transaction code, to the
	 * "CCB_TSMREQUEST" interface. On success the Handler gets a Message with the caller's what and
	 * the reply. On failure it gets NETACCESSERROR with an empty string. hd must not be null.
	 */
	private static void doRequestCCB(final Activity ac,final String txcode,
			final Handler hd, final String Msg, final int what) {
		// Runs InitData.iniConfig on every request, before the parameters are read from
		// GlobalInfo.
		new InitData(ac).iniConfig(ac);
			
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CCB_IBSVersion", GlobalInfo.CCB_IBSVersion));
		params.add(new BasicNameValuePair("TXCODE",txcode));
		params.add(new BasicNameValuePair("xmlstr", Msg));
			
		PlatformController.callInterface(ac, arraylist2Hashmap(params),"CCB_TSMREQUEST", new PlatformController.Callback() {

			@Override
			public void onFinished(boolean success, Object result) {
				if(success){			
					BTCLogManager.logI("收到报文：" + result);
					// The cast assumes the platform passes the reply as a String.
					String recvmess = (String)result;
					Message m = new Message();
					m.what = what;
					m.obj = recvmess;
					hd.sendMessage(m);
				}else{
					Message m = new Message();
					m.what = GlobalInfo.NETACCESSERROR;
					m.obj="";
					hd.sendMessage(m);
				}
					
			}
		});
			
	}
	
	/**
	 * Sends the same three parameters as an HTTP GET on a new thread to GlobalInfo.EBS_URL. The
	 * reply goes through CharsetUtil.ISO2GBK. A null or empty reply produces NETACCESSERROR with
	 * no obj.
	 */
	private static void doRequestHttp(final Activity ac,final String txcode,
			final Handler hd, final String Msg, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtil hu = new HttpUtil();
				hu.setUrl(GlobalInfo.EBS_URL);
				hu.setHttpClient(hu.getHttpClient());

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("CCB_IBSVersion",  GlobalInfo.CCB_IBSVersion));
				params.add(new BasicNameValuePair("TXCODE",  txcode));
				// The single-argument URLEncoder.encode uses the platform default charset.
				params.add(new BasicNameValuePair("xmlstr", URLEncoder.encode(Msg)));

				BTCLogManager.logI(txcode + " 正在请求\n");
				String res = hu.doGet(params);
				res = CharsetUtil.ISO2GBK(res);
				
				if (res != null && !res.equals("")) {
					BTCLogManager.logI(txcode + "后台返回:\t"+ res);
					// obtainMessage takes a Message from the handler's pool and sets its target to
					// hd.
					Message m = hd.obtainMessage();
					m.what = what;
					m.obj = res;
					hd.sendMessage(m);
				} else {
					Message m = hd.obtainMessage();
					m.what = GlobalInfo.NETACCESSERROR;
					hd.sendMessage(m);
				}
			}
		}).start();
	}
	
	/**
	 * Copies name/value pairs into a HashMap. A repeated name keeps the last value, and the list
	 * order is not kept.
	 */
	public static HashMap<String, String> arraylist2Hashmap(
			List<NameValuePair> list) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (NameValuePair nvp : list) {
			map.put(nvp.getName(), nvp.getValue());
		}
		return map;
	}
	
	/**
	 * Builds the outer envelope: request serial, POS number, transaction code, language, TX_INFO
	 * and signature. Returns null when signing throws or yields an empty signature, so callers get
	 * no map in that case.
	 */
	private static LinkedHashMap<String, String> createTransContent(
			String TXinfo, String txCode) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		
		String SEID =GlobalInfo.SEID;
		if (SEID.length() > 32) {
			SEID = SEID.substring(SEID.length() - 32);
		} 
		
		hashMap.put("REQUEST_SN", getRequest_sn());
		hashMap.put("POS_NO", GlobalInfo.POS_NO);
		BTCLogManager.logI("POS_NO=" + GlobalInfo.POS_NO);
		hashMap.put("TX_CODE", txCode);
		hashMap.put("LANGUAGE", "CN");
		
		LinkedHashMap<String, String> POS_PKG = new LinkedHashMap<String, String>();
		POS_PKG.put("CURCODE", "0156");
		POS_PKG.put("AMOUNT", "0.00");
		
		String certificateSign;
		try {
			BTCLogManager.logI(txCode + "      POS_PKG");
			// getBytes uses the platform default charset; NO_WRAP keeps the Base64 text on one
			// line.
			String pos_pkg=android.util.Base64.encodeToString(TXinfo.getBytes(), android.util.Base64.NO_WRAP);
			POS_PKG.put("POS_PKG", pos_pkg);
			BTCLogManager.logI("证书签名开始时间："+new Date().toLocaleString());
			// The signature covers the Base64 string placed in POS_PKG, not the raw XML. Changing
			// one without the other breaks the match.
			certificateSign = CommonSignUtil.getCertificateSign(pos_pkg);
			BTCLogManager.logI("证书签名结束时间："+new Date().toLocaleString());
		} catch (Exception e) {
			// Any failure while encoding or signing is dropped and turned into a null result.
			return null;
		}
		if (TextUtils.isEmpty(certificateSign)) {
			return null;
		}

		// REM1 and REM2 are added after signing and are not covered by the signature. TX_INFO
		// keeps the order CURCODE, AMOUNT, POS_PKG, REM1, REM2.
		POS_PKG.put("REM1", "");
		POS_PKG.put("REM2", "");
		hashMap.put("TX_INFO", XmlCreator.createXML2String("", POS_PKG));			
		hashMap.put("SIGN_INFO", certificateSign);
		hashMap.put("SIGNCERT", "");
		
		return hashMap;
	}
	
	/**
	 * True only when RETURN_CODE is "0" or "0000" and a POS_PKG key is present.
	 */
	public static boolean responseStauts(HashMap<String, String> resMap) {
		if (resMap.containsKey("RETURN_CODE")
				&& (resMap.get("RETURN_CODE").equals("0") || resMap.get("RETURN_CODE").equals("0000"))
				&& resMap.containsKey("POS_PKG")) {			
			return true;
		}

		return false;
	}

	/**
	 * With checkStatus on, true only when statusCode is exactly "0000"; with it off, always true.
	 */
	public static boolean TSMTradeStauts(HashMap<String, String> resMap) {
		if (checkStatus) {
			if (resMap.containsKey("statusCode")) {

				if (resMap.get("statusCode").equals("0000")) {
					return true;
				}

			}

		} else {
			return true;
		}
		return false;
	}

	public static String String20(String InputWeidu) {
		// Appends one zero at a time until the length reaches 20; a null input throws here.
		String returnString = InputWeidu.toString();
		while (returnString.length() < 20) {
			returnString = returnString + "0";
		}
		return returnString;
	}

	/**
	 * Picks a random value from 0 to 9999 and stores it. If it equals the previous number, the
	 * previous number is incremented instead, so two consecutive calls never repeat. The result is
	 * reduced mod 10000 and zero-padded to four digits.
	 */
	public static String getTransNo() {
		int temp = Math.abs((new Random().nextInt()) % 10000);
		if (temp == transNo) {
			transNo++;
		} else {
			transNo = temp;
		}
		// Example: previous 9999 and a random 9999 give transNo 10000, which becomes "0" and then
		// "0000".
		String TransNo = transNo % 10000 + "";
		if (TransNo.length() == 1) {
			TransNo = "000" + TransNo;
		} else if (TransNo.length() == 2) {
			TransNo = "00" + TransNo;
		} else if (TransNo.length() == 3) {
			TransNo = "0" + TransNo;
		}
		return TransNo;
	}

	public static String getRequest_sn() {
		// A random value from 0 to 9999 is zero-padded to four digits, e.g. 7 becomes "0007".
		int tempRequest_snStr = Math.abs(new Random().nextInt()) % 10000;
		String Request_snStr = tempRequest_snStr + "";
		if (Request_snStr.length() == 1) {
			Request_snStr = "000" + Request_snStr;
		} else if (Request_snStr.length() == 2) {
			Request_snStr = "00" + Request_snStr;
		} else if (Request_snStr.length() == 3) {
			Request_snStr = "0" + Request_snStr;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
		// Prefixes a 12-digit yyMMddHHmmss timestamp, giving a 16-character serial.
		Request_snStr = df.format(new Date()) + Request_snStr;
		return Request_snStr;
	}

	/**
	 * Joins entries as key=value pairs separated by "&", drops the final "&", and logs the result.
	 * Order follows HashMap iteration, which is unspecified.
	 */
	public static String printURL(HashMap<String, String> params) {
		String url = "";
		for (String key : params.keySet()) {
			String value = params.get(key);
			url += key + "=";
			url += value + "&";
		}
		url = url.substring(0, url.length() - 1);
		BTCLogManager.logI("请求URL为：\n" + url);
		return url;
	}
	
	/**
	 * Sends a face-recognition request to "CCB_REQUEST_FACE". The caller's txcode and Base64
	 * message are wrapped in a Triple-DES-encrypted parameter string, while the outer TXCODE is
	 * always "QR0001". The reply is decrypted, Base64-decoded and posted with what.
	 */
	public void FaceRecognition( final Context cxt, final String txcode,
			final Handler hd, final String Msg, final int what) {
		String requestStr = Base64.encodeToString(Msg.getBytes(), Base64.NO_WRAP);
		desUtil.init(cxt);
		String content = "&TXCODE=" + txcode
				+ "&BRANCHID=110000000&USERID=&COMMPKG=" + requestStr;
		// The key material is set up by init and released by clear right after, so the next call
		// must init again.
		content = desUtil.TripleDesEncrypt(content, "UTF-8");
		desUtil.clear();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("APP_NAME", "com.symetor.atms.mobilepay_forsd"));
		params.add(new BasicNameValuePair("TXCODE", "QR0001"));
		params.add(new BasicNameValuePair("MP_CODE", "01"));
		params.add(new BasicNameValuePair("SEC_VERSION", "1.4.2"));
		params.add(new BasicNameValuePair("SYS_CODE", "0130"));
		params.add(new BasicNameValuePair("ccbParam", content));
		
		PlatformController.callInterface(cxt, arraylist2Hashmap(params),"CCB_REQUEST_FACE", new PlatformController.Callback() {
			@Override
			public void onFinished(boolean success, Object result) {
				if(success){
					String res = (String) result;
					MyLog.i("人脸识别返回报文：\n" + res);
					// A reply containing "RETURN_CODE" is treated as plain text and posted
					// unchanged with what. Any other reply is decrypted.
					if(!res.contains("RETURN_CODE")){
						desUtil.init(cxt);
						String result1 = desUtil.TripleDesDecrypt(res, "UTF-8");
						desUtil.clear();
						// An empty or null decryption result is posted as EXCEPTION_MSG.
						if (result1 == null || "".equals(result1)) {
							Message m = new Message();
							m.what = GlobalInfo.EXCEPTION_MSG;
							m.obj = result1;
							hd.sendMessage(m);
							return;
						}else{
							MyLog.i("人脸识别返回报文解密前：\n" + result1);
							// The decrypted text is Base64 and is decoded here with the platform
							// default charset.
							String res2 = new String(Base64.decode(result1, Base64.NO_WRAP));
							MyLog.i("人脸识别返回报文解密后：\n" + res2);
							if (hd != null) {
								Message m = new Message();
								m.what = what;
								m.obj = res2;
								hd.sendMessage(m);
							}
						}
					}else{
						Message m = new Message();
						m.what = what;
						m.obj = res;
						hd.sendMessage(m);
					}
				}else{
					if (hd != null) {
						Message m = new Message();
						m.what = GlobalInfo.EXCEPTION_MSG;
						m.obj = "";
						hd.sendMessage(m);
					}
				}
			}
		});	
	}
	
	/**
	 * Sends a voiceprint request to "CCB_REQUEST_VOICE". The body is encrypted with
	 * eSafeLib.getEncryptString, and the reply is decrypted with AESByteDecrypt under "NETCRYPTO".
	 * Unlike FaceRecognition, a reply containing "RETURN_CODE" is posted as EXCEPTION_MSG.
	 */
	public void VoicePrintRecognition( final Context cxt, final String txcode,
			final Handler hd, final String Msg, final int what) {

		String requestStr = Base64.encodeToString(Msg.getBytes(), Base64.NO_WRAP);
		String msgbody = "&TXCODE=" + txcode
				+ "&BRANCHID=110000000&USERID=&COMMPKG=" + requestStr;

		desUtil.init(cxt);
		String content = eSafeLib.getEncryptString(msgbody.getBytes());
		desUtil.clear();
		
		appUtil = new AppUtil();
		AppUtil.getVersionName();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("APP_NAME",
				"com.symetor.atms.mobilepay_forsd"));
		
		params.add(new BasicNameValuePair("TXCODE", "QR0001"));
		params.add(new BasicNameValuePair("MP_CODE", "01"));
		params.add(new BasicNameValuePair("SEC_VERSION", "1.0"));
		params.add(new BasicNameValuePair("SYS_CODE", "0130"));
		params.add(new BasicNameValuePair("ccbParam", content));
		
		// Created before the call so the callback can capture it for decryption.
		final eSafeLib eSafe = new eSafeLib(cxt);
		
		PlatformController.callInterface(cxt, arraylist2Hashmap(params),"CCB_REQUEST_VOICE", new PlatformController.Callback() {
			@Override
			public void onFinished(boolean success, Object result) {
				if(success){
					String res = (String) result;
					MyLog.i("声纹识别返回报文：\n" + res);
					if(!res.contains("RETURN_CODE")){
						desUtil.init(cxt);
						byte[] buffer = null;
						try {
							// On a decrypt exception the buffer stays null. new String(null) then
							// throws, the catch sets str to "", and EXCEPTION_MSG is posted.
							buffer = eSafe.AESByteDecrypt("NETCRYPTO", null, res);
						} catch (eSafeLib.EScurityException e1) {
							e1.printStackTrace();
						}
						String str;
						try {
							str = new String(buffer);
						} catch (Exception e) {
							e.printStackTrace();
							BTCLogManager.logI("--------------字符串str转错：  "+"");
							str = "";
						}
						desUtil.clear();
						if ("".equals(str)) {
							Message m = new Message();
							m.what = GlobalInfo.EXCEPTION_MSG;
							m.obj = str;
							hd.sendMessage(m);
							return;
						}else{
							MyLog.i("声纹识别返回报文：\n" + str);
							if (hd != null) {
								Message m = new Message();
								m.what = what;
								m.obj = str;
								hd.sendMessage(m);
							}
						}
					}else{
						Message m = new Message();
						m.what = GlobalInfo.EXCEPTION_MSG;
						m.obj = "";
						hd.sendMessage(m);
					}
				}else{
					if (hd != null) {
						Message m = new Message();
						m.what = GlobalInfo.EXCEPTION_MSG;
						m.obj = "";
						hd.sendMessage(m);
					}
				}
			}
		});	
	}
	
	/**
	 * Same request shape as FaceRecognition, sent to "CCB_REQUEST_VOICE_P6". The decrypted reply
	 * is posted without a Base64 decode. A reply containing "RETURN_CODE" is posted as
	 * EXCEPTION_MSG with the raw reply as obj.
	 */
	public void VoicePrintForP6( final Context cxt, final String txcode,
			final Handler hd, final String Msg, final int what) {
		String requestStr = Base64.encodeToString(Msg.getBytes(), Base64.NO_WRAP);
		desUtil.init(cxt);
		String content = "&TXCODE=" + txcode
				+ "&BRANCHID=110000000&USERID=&COMMPKG=" + requestStr;
		content = desUtil.TripleDesEncrypt(content, "UTF-8");
		desUtil.clear();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("APP_NAME", "com.symetor.atms.mobilepay_forsd"));
		params.add(new BasicNameValuePair("TXCODE", "QR0001"));
		params.add(new BasicNameValuePair("MP_CODE", "01"));
		params.add(new BasicNameValuePair("SEC_VERSION", "1.4.2"));
		params.add(new BasicNameValuePair("SYS_CODE", "0130"));
		params.add(new BasicNameValuePair("ccbParam", content));
		
		PlatformController.callInterface(cxt, arraylist2Hashmap(params),"CCB_REQUEST_VOICE_P6", new PlatformController.Callback() {
			@Override
			public void onFinished(boolean success, Object result) {
				if(success){
					String res = (String) result;
					MyLog.i("声纹识别返回报文：\n" + res);
					// Replies without "RETURN_CODE" are Triple-DES decrypted; an empty or null
					// result goes out as EXCEPTION_MSG.
					if(!res.contains("RETURN_CODE")){
						desUtil.init(cxt);
						String str = desUtil.TripleDesDecrypt(res, "UTF-8");
						desUtil.clear();
						if (str == null || "".equals(str)) {
							Message m = new Message();
							m.what = GlobalInfo.EXCEPTION_MSG;
							m.obj = str;
							hd.sendMessage(m);
							return;
						}else{
							MyLog.i("声纹识别返回报文：\n" + str);
							if (hd != null) {
								Message m = new Message();
								m.what = what;
								m.obj = str;
								hd.sendMessage(m);
							}
						}
					}else{
						Message m = new Message();
						m.what = GlobalInfo.EXCEPTION_MSG;
						m.obj = res;
						hd.sendMessage(m);
					}
				}else{
					if (hd != null) {
						Message m = new Message();
						m.what = GlobalInfo.EXCEPTION_MSG;
						m.obj = "";
						hd.sendMessage(m);
					}
				}
			}
		});	
	}
}
