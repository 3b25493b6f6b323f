/*
 * Stand-in for the bracelet card-management (TSM) gateway, a host not rebuilt: a small HTTP server on
 * this machine's loopback. It takes the form the ICMP client posts (ccbParam sealed as the eSafeLib
 * stand-in seals it, holding TXCODE and POS_PKG, the Base64 of a <tsm> message) and answers
 * <TX><RETURN_CODE>0</RETURN_CODE><POS_PKG>Base64(<tsm>...)</POS_PKG></TX>. It keeps the bank's
 * cards (addCard), the Dpans it issues and what each bracelet SE holds:
 * ICMP11 checks card and phone and gives panInstCode, pan (a new Dpan) and phoneNum; ICMP12 sends an
 * SMS code; ICMP13 books the download (dpan, instAid, processId); ICMP01 hands out the SE commands
 * (install, personalise with the Dpan's track data; or delete) in one batch and, once every result
 * is 9000, no more; ICMP03 records the outcome; ICMP14 lists what an SE holds.
 * answerTsmp answers the SD card's TSM message (the xmlstr form field: TX, its TX_INFO's POS_PKG the
 * Base64 of a <tsm> message whose <request> holds the fields) for the platform server stand-in that
 * carries it: ICMP01 (funcCode 1) verifies card and phone as ICMP11 does. answerIp1003 takes an
 * IP1003 message (REQUEST_SN, POS_PKG, POS_NO, SIGN_INFO) and acknowledges it by its REQUEST_SN,
 * refusing one without a signature.
 */
package stub.server;

import CCB.NETBANK.SAFE.eSafeLib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PbocTsmServer implements Closeable {

	public static final String AID_PREFIX = "A00000033301010601";
	private final HttpServer http;
	private final Map<String, String> phones = new ConcurrentHashMap<>();
	private final Map<String, Map<String, String>> dpans = new ConcurrentHashMap<>();
	public final Map<String, String> seApps = new ConcurrentHashMap<>();
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private final Random random = new Random();

	public PbocTsmServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/proxy/CommonProxy";
	}

	/** A bank card that may be downloaded to a bracelet, with the phone the bank holds for it. */
	public void addCard(String fpan, String phone) {
		phones.put(fpan, phone);
	}

	private void handle(HttpExchange ex) {
		try {
			Map<String, String> form = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(eSafeLib.envelopeKey("NETCRYPTO"), "AES"));
			Map<String, String> plain = new LinkedHashMap<>();
			for (String pair : new String(c.doFinal(Base64.getDecoder().decode(form.get("ccbParam"))), StandardCharsets.UTF_8).split("&")) {
				plain.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			Map<String, String> req = xml(new String(Base64.getDecoder().decode(plain.get("POS_PKG")), StandardCharsets.UTF_8));
			reply(ex, 200, envelope(answer(plain.get("TXCODE"), req)));
		} catch (Exception e) {
			reply(ex, 500, "");
		}
	}

	private Map<String, String> answer(String txcode, Map<String, String> req) {
		Map<String, String> res = new LinkedHashMap<>();
		res.put("transCode", txcode);
		switch (txcode) {
		case "ICMP11": {
			String phone = phones.get(req.get("pan"));
			if (phone == null || !phone.equals(req.get("msisdn"))) {
				return status(res, "E1101", "card or phone not known");
			}
			String dpan = "6217" + String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L);
			Map<String, String> card = new ConcurrentHashMap<>();
			card.put("fpan", req.get("pan"));
			card.put("panInstCode", String.format("%09d", random.nextInt(1000000000)));
			dpans.put(dpan, card);
			status(res, "0000", "");
			res.put("panInstCode", card.get("panInstCode"));
			res.put("pan", dpan);
			res.put("phoneNum", phone);
			return res;
		}
		case "ICMP12": {
			if (!req.get("msisdn").equals(phones.get(req.get("pan")))) {
				return status(res, "E1201", "phone not known");
			}
			smsCodes.put(req.get("msisdn"), String.format("%06d", random.nextInt(1000000)));
			return status(res, "0000", "");
		}
		case "ICMP13": {
			String dpan = findDpan(req.get("panInstCode"), req.get("pan"));
			if (dpan == null) {
				return status(res, "E1301", "no verified card");
			}
			Map<String, String> card = dpans.get(dpan);
			card.put("processId", String.valueOf(System.nanoTime()));
			card.put("instAid", AID_PREFIX + String.format("%02X", dpans.size()));
			card.put("SEID", req.get("SEID"));
			status(res, "0000", "");
			res.put("dpan", dpan);
			res.put("instAid", card.get("instAid"));
			res.put("processId", card.get("processId"));
			return res;
		}
		case "ICMP01": {
			Map<String, String> card = dpans.get(req.get("dpan"));
			if (card == null) {
				return status(res, "E0101", "unknown dpan");
			}
			String results = req.get("results");
			if (results != null && !results.isEmpty()) {
				for (String r : results.split(",")) {
					if (!r.endsWith("9000")) {
						return status(res, "E0102", "SE command failed " + r);
					}
				}
				if ("01".equals(req.get("operType"))) {
					seApps.put(card.get("SEID"), card.get("instAid"));
				} else {
					seApps.remove(card.get("SEID"));
				}
				status(res, "0000", "");
				res.put("commandlistcount", "0");
				res.put("batchSeq", String.valueOf(Integer.parseInt(req.get("batchSeq")) + 1));
				return res;
			}
			String aid = card.get("instAid");
			StringBuilder cmds = new StringBuilder();
			int count;
			if ("01".equals(req.get("operType"))) {
				String install = "80E60C00" + String.format("%02X", aid.length() / 2 + 5) + String.format("%02X", aid.length() / 2) + aid + "010002C900";
				String track = "57" + String.format("%02X", (req.get("dpan").length() + 8) / 2) + req.get("dpan") + "D3012201";
				String store = "80E28000" + String.format("%02X", track.length() / 2 + 3) + "0101" + String.format("%02X", track.length() / 2) + track;
				cmds.append(String.format("%02X", install.length() / 2)).append(install);
				cmds.append(String.format("%02X", store.length() / 2)).append(store);
				count = 2;
			} else {
				String delete = "80E40080" + String.format("%02X", aid.length() / 2 + 2) + "4F" + String.format("%02X", aid.length() / 2) + aid;
				cmds.append(String.format("%02X", delete.length() / 2)).append(delete);
				count = 1;
			}
			status(res, "0000", "");
			res.put("commandlistcount", String.valueOf(count));
			res.put("command", cmds.toString());
			res.put("batchSeq", req.get("batchSeq"));
			return res;
		}
		case "ICMP03": {
			Map<String, String> card = dpans.get(req.get("dpan"));
			if (card == null) {
				return status(res, "E0301", "unknown dpan");
			}
			card.put("processStatus", req.get("processStatus"));
			return status(res, "00".equals(req.get("processStatus")) ? "0000" : "E0302", "");
		}
		case "ICMP14": {
			status(res, "0000", "");
			res.put("instAid", seApps.getOrDefault(req.get("SEID"), ""));
			return res;
		}
		default:
			return status(res, "E9999", "unknown transaction");
		}
	}

	/** Answers an SD card TSM request carried by the platform (form field xmlstr). */
	public String answerTsmp(Map<String, String> fields) {
		Map<String, String> tx = xml(fields.get("xmlstr"));
		Map<String, String> req = xml(new String(Base64.getDecoder().decode(tx.get("POS_PKG")), StandardCharsets.UTF_8));
		Map<String, String> res = "ICMP01".equals(tx.get("TX_CODE")) && "1".equals(req.get("funcCode"))
				? answer("ICMP11", req) : status(new LinkedHashMap<>(), "E9999", "unknown transaction");
		return envelope(res);
	}

	/** Answers an IP1003 message carried by the platform (form field xmlstr). */
	public String answerIp1003(Map<String, String> fields) {
		Map<String, String> msg = xml(fields.get("xmlstr"));
		Map<String, String> res = new LinkedHashMap<>();
		res.put("REQUEST_SN", msg.get("REQUEST_SN"));
		res.put("POS_NO", msg.get("POS_NO"));
		return envelope(msg.get("SIGN_INFO") == null || msg.get("SIGN_INFO").isEmpty()
				? status(res, "E1003", "unsigned") : status(res, "0000", ""));
	}

	private static String envelope(Map<String, String> res) {
		StringBuilder inner = new StringBuilder("<tsm>");
		for (Map.Entry<String, String> e : res.entrySet()) {
			inner.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		}
		inner.append("</tsm>");
		return "<TX><RETURN_CODE>0</RETURN_CODE><RETURN_MSG></RETURN_MSG><POS_PKG>"
				+ Base64.getEncoder().encodeToString(inner.toString().getBytes(StandardCharsets.UTF_8)) + "</POS_PKG></TX>";
	}

	/** The process status the card's last ICMP03 reported, by Dpan. */
	public String processStatus(String dpan) {
		Map<String, String> card = dpans.get(dpan);
		return card == null ? null : card.get("processStatus");
	}

	private String findDpan(String panInstCode, String fpan) {
		for (Map.Entry<String, Map<String, String>> e : dpans.entrySet()) {
			if (e.getValue().get("panInstCode").equals(panInstCode) && e.getValue().get("fpan").equals(fpan)) {
				return e.getKey();
			}
		}
		return null;
	}

	private static Map<String, String> status(Map<String, String> res, String code, String info) {
		res.put("statusCode", code);
		res.put("statusInfo", info);
		return res;
	}

	private static Map<String, String> xml(String s) {
		Map<String, String> map = new LinkedHashMap<>();
		Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(s);
		while (m.find()) {
			map.put(m.group(1), m.group(2));
		}
		return map;
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> map = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String body) {
		try {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(code, b.length);
			OutputStream out = ex.getResponseBody();
			out.write(b);
			out.close();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void close() {
		http.stop(0);
	}
}
