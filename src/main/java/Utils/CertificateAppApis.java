/*
 * Drives a card device through ApduBaseCommand.exchangeApdu, sending hex-string commands and
 * counting a step as done only when the reply map has "ret" equal to "0" and "sw" equal to "9000".
 * Init sets up the device. VerifyPin encrypts data read from the device with a key derived from a
 * fixed string and sends it back, and most other operations call it first. The static
 * certContainer chooses which of two files readCerFile and writeCerFile address.
 * ComputeDigitalSignature hashes content with getByteHash, sends the digest and returns the device
 * output as signData.
 */
package Utils;

import com.symetor.pboc.ConversionTools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class CertificateAppApis {

	/**
	 * Default 1; readCerFile builds a first command only for 1 or 2, while writeCerFile treats
	 * every value other than 2 like 1.
	 */
	private static int certContainer = 1;

	public static int getCertContainer() {
		return certContainer;
	}

	public static void setCertContainer(int value) {
		certContainer = value;
	}

	/**
	 * Sends two fixed commands in order, the second only if the first succeeded; returns 0 when
	 * both do and 1 otherwise.
	 */
	public static int load() {
		Map<String, String> result;
		result = ApduBaseCommand.exchangeApdu("80E400800B4F09504B49303031303031" + "00");
		if (!result.get("ret").equals("0")) {
			return 1;
		}

		if (!result.get("sw").equals("9000")) {
			return 1;
		}

		result = ApduBaseCommand.exchangeApdu("80E60C002109504B49303031303031"
				+ "07504B493030303108BDBBD0D0CDA810010100" + "02C9000000");
		if (!result.get("ret").equals("0")) {
			return 1;
		}

		if (!result.get("sw").equals("9000")) {
			return 1;
		}

		return 0;
	}

	/**
	 * Stops at the first step that fails and returns 1, including a failed VerifyPin before any
	 * later command; 0 means every step succeeded.
	 */
	public static int Init() {
		Map<String, String> resEntity;

		// 选择模块
		resEntity = ApduBaseCommand.exchangeApdu("01A4040008BDBBD0D0CDA81001" + "");
		if (!resEntity.get("ret").equals("0")) {
			return 1;
		}
		if (!resEntity.get("sw").equals("9000")) {
			return 1;
		}

		// 填充模块数据
		resEntity = ApduBaseCommand.exchangeApdu("81F400000A" + "5500335599" + "FFFFFFFFFF");
		if (!resEntity.get("ret").equals("0")) {
			return 1;
		}
		if (!resEntity.get("sw").equals("9000")) {
			return 1;
		}

		// 验证密码
		int rv;
		rv = VerifyPin();
		if (rv != 0) {
			return 1;
		}

		// 设置硬件UKEY容器
		resEntity = ApduBaseCommand.exchangeApdu("81E2000007" + "00" + "01" + "00" + "01" + "0D" + "1000");
		if (!resEntity.get("ret").equals("0")) {
			return 1;
		}
		if (!resEntity.get("sw").equals("9000")) {
			return 1;
		}

		resEntity = ApduBaseCommand.exchangeApdu("81E2000407" + "EF21" + "01" + "01" + "0A" + "0100");
		if (!resEntity.get("ret").equals("0")) {
			return 1;
		}
		if (!resEntity.get("sw").equals("9000")) {
			return 1;
		}

		// 设置软件Key容器
		resEntity = ApduBaseCommand.exchangeApdu("81E2000007" + "00" + "04" + "00" + "01" + "0C" + "001E");
		if (!resEntity.get("ret").equals("0")) {
			return 1;
		}
		if (!resEntity.get("sw").equals("9000")) {
			return 1;
		}

		resEntity = ApduBaseCommand.exchangeApdu("81E2000407" + "EF22" + "01" + "01" + "0B" + "0200");
		if (!resEntity.get("ret").equals("0")) {
			return 1;
		}
		if (!resEntity.get("sw").equals("9000")) {
			return 1;
		}

		// 验证密码
		rv = VerifyPin();
		if (rv != 0) {
			return 1;
		}

		resEntity = ApduBaseCommand.exchangeApdu(
				"01DC" + "01" + "54" + "07" + "01"
				+ "4500" + "01" + "00" + "00" + "80");
		if (!resEntity.get("ret").equals("0")) {
			return 1;
		}
		if (!resEntity.get("sw").equals("9000")) {
			return 1;
		}

		rv = VerifyPin();
		if (rv != 0) {
			return 1;
		}

		resEntity = ApduBaseCommand.exchangeApdu(
				"01DC" + "01" + "5C" + "1001"
						  + "45" + "01" + "01" + "00" + "00"
						  + "80"
						  + "08" + "0140024003400440");
		if (!resEntity.get("ret").equals("0")) {
			return 1;
		}
		if (!resEntity.get("sw").equals("9000")) {
			return 1;
		}

		rv = VerifyPin();
		if(rv != 0) {
			return 1;
		}

		resEntity = ApduBaseCommand.exchangeApdu("01470101021024");
		if (!resEntity.get("ret").equals("0")) {
			return 1;
		}
		if (!resEntity.get("sw").equals("9000")) {
			return 1;
		}
		return 0;
	}

	/**
	 * Returns 1 when the exchange fails and 2 for any status other than 9000, so callers can tell
	 * the two apart.
	 */
	public static int Select() {
		Map<String, String> resEntity = ApduBaseCommand
				.exchangeApdu("01A4040008BDBBD0D0CDA81001" + "00");
		String ret = resEntity.get("ret");
		String sw = resEntity.get("sw");
		String src = resEntity.get("outdata");

		if (!ret.equals("0")) { // exe apdu failed
			return 1;
		}

		if (!sw.equals("9000")) {
			return 2;
		}

		return 0;
	}

	/**
	 * Result "ret" is "0" with hex "signData", "1" for a failed exchange, "2" for a failed PIN
	 * check or a signFlag other than 0 or 1, and "3" for a non-9000 status or any exception; a
	 * failure while sending the digest returns null instead. signFlag only changes the last byte
	 * of the key command.
	 */
	public static Map<String, String> ComputeDigitalSignature(String content,
			String PublicKey, byte signFlag) {
		Map<String, String> result = new HashMap<String, String>();

		try {
			int rv = VerifyPin();
			if (rv != 0) {
				result.put("ret", "2");
				return result;
			}

			String apdu = null;
			if (signFlag == 0x00)
			{
				apdu = "01" + "3382" + "A606" + "8001" + PublicKey + "8201"
						+ "12";
			} else if (signFlag == 0x01) {
				apdu = "01" + "3382" + "A606" + "8001" + PublicKey + "8201"
						+ "32";
			} else {
				result.put("ret", "2");
				return result;
			}
			// 设置私钥
			Map<String, String> resEntity = ApduBaseCommand
					.exchangeApdu(apdu);
			String ret = resEntity.get("ret");
			String sw = resEntity.get("sw");
			String src = resEntity.get("outdata");

			if (!ret.equals("0")) { // exe apdu failed
				result.put("ret", "1");
				return result;
			}

			if (!sw.equals("9000")) {
				result.put("ret", "3");
				return result;
			}

			rv = VerifyPin();
			if (rv != 0) {
				result.put("ret", "2");
				return result;
			}

			byte[] SHA1Hash = getByteHash(ConversionTools
					.stringToByteArr(content));
			String stringToHash = ConversionTools.ByteArrayToString(SHA1Hash,
					SHA1Hash.length);

			// Pieces hold at most 250 bytes. A SHA-1 digest is 20 bytes (40 hex characters), so 20
			// / 250 = 0 plus a remainder gives one piece, and its offset becomes 40 % 500 = 40.
			int packLength = 250;
			int allByteLen = (stringToHash.length() / 2) / packLength;
			if ((stringToHash.length() / 2) % packLength != 0) {
				allByteLen++;
			}

			for (int i = 1; i <= allByteLen; i++) {

				int startByte = (i - 1);
				int offset = packLength * 2;
				if (i == allByteLen) {
					offset = (stringToHash.length() % (packLength * 2));
				}

				String signContent = stringToHash.substring(
						startByte * packLength * 2, offset
								+ (startByte * packLength * 2));
				// The last piece is marked 80 and earlier ones 81; the length is written in hex,
				// 14 for 20 bytes.
				if (i == allByteLen) {
					resEntity = ApduBaseCommand.exchangeApdu("012A" + "90"
							+ "80"
							+ Integer.toHexString(signContent.length() / 2)
							+ signContent);
				} else {
					resEntity = ApduBaseCommand.exchangeApdu("012A" + "90"
							+ "81"
							+ Integer.toHexString(signContent.length() / 2)
							+ signContent);
				}

				ret = resEntity.get("ret");
				sw = resEntity.get("sw");
				src = src + resEntity.get("outdata");

				if (!ret.equals("0")) { // exe apdu failed
					return null;
				}

				if (!sw.equals("9000")) {
					return null;
				}
			}

			// The output of this command, not the replies to the digest pieces, becomes signData.
			resEntity = ApduBaseCommand.exchangeApdu("012A" + "9E" + "9A"
					+ "00");

			ret = resEntity.get("ret");
			sw = resEntity.get("sw");
			src = resEntity.get("outdata");

			if (!ret.equals("0")) { // exe apdu failed
				result.put("ret", "1");
				return result;
			}

			if (!sw.equals("9000")) {
				result.put("ret", "3");
				return result;
			}
			result.put("ret", "0");
			result.put("signData", src);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("ret", "3");
			return result;
		}

		return result;

	}

	/**
	 * Returns the 20-byte SHA-1 digest of data.
	 */
	public static byte[] getByteHash(byte[] data)
			throws NoSuchAlgorithmException {
		MessageDigest sha1 = MessageDigest.getInstance("SHA1");
		sha1.update(data);
		return sha1.digest();

	}

	/**
	 * Returns 0 on success, 1 if either exchange fails, and 2 on a non-9000 status.
	 */
	public static int VerifyPin() {
		Map<String, String> resEntity = ApduBaseCommand.exchangeApdu("0184" + "0000" + "08");
		String ret = resEntity.get("ret");
		String sw = resEntity.get("sw");
		String src = resEntity.get("outdata");
		if (!ret.equals("0")) {
			return 1;
		}
		if (!sw.equals("9000")) {
			return 2;
		}

		// The key is the first 32 hex characters (16 bytes) of the SHA-1 hex of the constant; only
		// the first 16 hex characters (8 bytes) of the uppercased ciphertext are sent.
		String keypwd = AlgoManager.SHA1_HEX("335599FFFFFFFFFF");
		keypwd = keypwd.substring(0, 32);
		src = AlgoManager.TDesCryption(keypwd, src, true, true);

		resEntity = ApduBaseCommand.exchangeApdu("0182" + "0000" + "08"
				+ src.toUpperCase().substring(0, 16));
		ret = resEntity.get("ret");
		sw = resEntity.get("sw");
		src = resEntity.get("outdata");
		if (!ret.equals("0")) {
			return 1;
		}
		if (!sw.equals("9000")) {
			return 2;
		}
		return 0;
	}

	/**
	 * Returns 3 if VerifyPin fails or the status is not 9000, 2 if the exchange fails, 0 when the
	 * first 32 bytes read are all zero, and 1 otherwise. Output shorter than 64 hex characters
	 * makes subSequence throw.
	 */
	public static int CertificateExisted() {
		int rv;
		Map<String, String> resEntity;
		rv = VerifyPin();
		if (rv != 0) {
			return 3;
		}

		resEntity = ApduBaseCommand.exchangeApdu("01B08D0020");
		String ret = resEntity.get("ret");
		String sw = resEntity.get("sw");
		String src = resEntity.get("outdata");

		if (!ret.equals("0")) { // exe apdu failed
			return 2;
		}

		if (!sw.equals("9000")) {
			return 3;
		}
		src = src.subSequence(0, 64).toString();
		if (src.equals("0000000000000000000000000000000000000000000000000000000000000000")) {
			return 0;
		} else
			return 1;
	}

	/**
	 * Returns the stored data as hex without its two-byte length prefix, or "" if VerifyPin or any
	 * read fails. Each read takes 255 bytes, with at most ten reads (2550 bytes).
	 */
	public static String readCerFile() {
		int rv;
		Map<String, String> resEntity = null;
		int readTimes = 0;
		String signed = "";

		rv = VerifyPin();
		if (rv != 0) {
			return "";
		}
		int packLength = 255;
		for (int i = 1; i <= 10; i++) {
			if (i == 1) {
				if (getCertContainer() == 1) {
					int len = packLength;
					String apduHead = "01B08D" +"00" +
							Integer.toHexString(len);
					resEntity = ApduBaseCommand.exchangeApdu(apduHead);
				} else if (getCertContainer() == 2) {
					int len = packLength;
					String apduHead = "01B08E" + "00" +
							Integer.toHexString(len);
					resEntity = ApduBaseCommand.exchangeApdu(apduHead);
				}
			} else if (i == 2) {
				// The offset fills four hex digits after 01B0. Here 255 gives 00ff, and for i = 3
				// below, 510 gives 01fe.
				int offset = ((i - 1) * 255);
				int len = packLength;
				String apduHead = "01B000" + Integer.toHexString(offset) +
						Integer.toHexString(len);
				resEntity = ApduBaseCommand.exchangeApdu(apduHead);
			} else {
				int offset = ((i - 1) * 255);
				int len = packLength;
				String apduHead = "01B00" + Integer.toHexString(offset)
						+ Integer.toHexString(len);
				resEntity = ApduBaseCommand.exchangeApdu(apduHead);
			}

			String ret = resEntity.get("ret");
			String sw = resEntity.get("sw");
			signed = signed + resEntity.get("outdata");

			if (!ret.equals("0")) { // exe apdu failed
				return "";
			}

			if (!sw.equals("9000")) {
				return "";
			}
			// readTimes counts unread bytes, including the two-byte prefix. A length of 600 starts
			// it at 602, then it falls to 347, 92 and -163, so the loop stops after three reads.
			if (i == 1) {
				String certLengthTemp = signed;
				int certLen = Integer.valueOf(certLengthTemp.substring(0, 4), 16);
				readTimes = certLen + 2;
			}
			readTimes = readTimes - 255;
			if (readTimes <= 0)
				break;
		}

		String certLengthTemp = signed;
		int certLen = Integer.valueOf(certLengthTemp.substring(0, 4), 16);
		// Drops the four-character prefix and any bytes beyond certLen left over from the last
		// read.
		signed = signed.substring(4, certLen * 2 + 4);
		return signed;
	}

	/**
	 * Splits hex cerData into 250-byte pieces; 600 bytes gives offsets 0, 250 and 500, with the
	 * last piece holding 100 bytes. Returns 0 on success, 2 on a failed exchange and 3 on a
	 * non-9000 status; empty input sends nothing and returns 0. readCerFile reads the first two
	 * stored bytes as a length.
	 */
	public static int writeCerFile(String cerData) {
		int packLength = 250;
		int allByteLen = cerData.length() / (packLength * 2);
		if (cerData.length() % (packLength * 2) != 0) {
			allByteLen++;
		}
		String result = "";
		for (int i = 1; i <= allByteLen; i++) {
			int startByte = (i - 1);
			int offset = packLength * 2;
			if (i == allByteLen) {
				// the last chunk holds whatever remains
				offset = cerData.length() - startByte * packLength * 2;
			}
			String signContent = cerData.substring(startByte * packLength * 2, offset + (startByte * packLength * 2));
			int len = signContent.length() / 2;
			Map<String, String> resEntity;
			if (i == 1) {
				// Only the first piece names the file, 8E for container 2 and 8D otherwise; later
				// offsets use the same four-digit form as readCerFile, 00fa and 01f4.
				String apduHead = "01D6" + (getCertContainer() == 2 ? "8E" : "8D") + "00" + String.format("%02x", len);
				resEntity = ApduBaseCommand.exchangeApdu(apduHead + signContent);
			} else if (i == 2) {
				offset = (i - 1) * 250;
				String apduHead = "01D6" + "00" + Integer.toHexString(offset) + String.format("%02x", len);
				resEntity = ApduBaseCommand.exchangeApdu(apduHead + signContent);
			} else {
				offset = (i - 1) * 250;
				String apduHead = "01D6" + "0" + Integer.toHexString(offset) +	 String.format("%02x", len);
				resEntity = ApduBaseCommand.exchangeApdu(apduHead + signContent);
			}
			String ret = resEntity.get("ret");
			String sw = resEntity.get("sw");
			result = result + resEntity.get("outdata");

			if (!ret.equals("0")) { // exe apdu failed
				return 2;
			}
			if (!sw.equals("9000")) {
				return 3;
			}
		}
		return 0;
	}
}
