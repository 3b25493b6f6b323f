/*
 * Sends an uppercased APDU through one SDTSP that is created on the first call and reused by every
 * later one, then splits the reply: the last four hex digits become sw and the rest becomes
 * outdata, with ret "0". A null reply, or one shorter than four digits, gives ret "1" with empty
 * sw and outdata.
 */
package Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过SD卡安全芯片收发APDU，结果：ret（0成功），sw（状态字），outdata（响应数据）
 */
public class ApduBaseCommand {

	private static SDTSP sd;

	public static Map<String, String> exchangeApdu(String apdu) {
		Map<String, String> result = new HashMap<String, String>();
		if (sd == null) {
			sd = new SDTSP();
		}
		String resp = sd.sendApdu(apdu.toUpperCase());
		if (resp == null || resp.length() < 4) {
			result.put("ret", "1");
			result.put("sw", "");
			result.put("outdata", "");
			return result;
		}
		result.put("ret", "0");
		// A bare "9000" reply gives sw "9000" and an empty outdata.
		result.put("sw", resp.substring(resp.length() - 4));
		result.put("outdata", resp.substring(0, resp.length() - 4));
		return result;
	}
}
