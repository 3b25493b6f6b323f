/*
 * Base for a card channel that sends hex APDUs as byte arrays through the sd field; the last four
 * characters of each hex reply are treated as the status word. Card-side encryption pads data,
 * splits it into blocks of at most 248 bytes and strips the status word from each reply. Each
 * encrypt, decrypt and replaceKey first runs VerifyPin, which throws if the card refuses.
 * selectAPP caches a certificate version that getSDCertificateVersion reads lazily. Subclasses
 * supply certificate handling through the abstract methods.
 */
package Utils;

public abstract class AbsPCSC {
	protected String protocol = null;
	protected byte[] historical = null;
	protected byte[] atr;

	protected String pubkey;
	protected SDTSP sd;
	/**
	 * Container in use, 1 by default; the setter also selects the other container in
	 * CertificateAppApis.
	 */
	private int curCertificateContainer = 0x01;//the container is used - default container 1
	/**
	 * -2 means the card has not been asked yet; selectAPP replaces it with -1, 0 or a parsed
	 * version.
	 */
	private int SDCertificateVersion = -2;

	/**
	 * getCurCertificateContainer get the container is used
	 */
	public int getCurCertificateContainer() {
		return curCertificateContainer;
	}

	public void setCurCertificateContainer(
			int curCertificateContainer) {
		this.curCertificateContainer = curCertificateContainer;
		// Container 1 maps to 2 in CertificateAppApis and any other value maps to 1; the field
		// keeps the value passed in.
		if (curCertificateContainer == 0x01)
		{
			CertificateAppApis.setCertContainer(2);
		} 
		else
		{
			CertificateAppApis.setCertContainer(1);
		}
	}

	public abstract void createFiles();

	public abstract boolean is_downcert() throws Exception;

	public abstract void set_downcert();

	public abstract void downcert(String clientName);

	public abstract String getCertificateStauts();

	public abstract String createP10();

	public abstract boolean setCertificateStatus(String msgType, int ZD, int XTH);

	public String byteArrayToHexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; ++i) {
			// Masking with 0xff turns negative bytes into 0..255, and values under 16 get a
			// leading zero, so {0x0A, (byte)0xFF} becomes "0AFF".
			int v = b[i] & 0xff;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString().toUpperCase();
	}

	public static byte[] hexStringToByteArray(String s) {
		// Expects an even number of hex characters; with an odd length, charAt(i + 1) throws
		// StringIndexOutOfBoundsException on the last pair.
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
					.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	public String SendApdu(byte[] apdu) {
		return sd.sendApdu(apdu);
	}

	protected static String hexString = "0123456789ABCDEF";

	// hex-encode the bytes of the string
	public String encode(String str) {
		// getBytes() uses the platform default charset, and each byte becomes two uppercase hex
		// digits, so "A" gives "41".
		byte[] bytes = str.getBytes();
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
			sb.append(hexString.charAt((bytes[i] & 0xf) >> 0));
		}
		return sb.toString();
	}

	/**
	 * encrypt data on the card
	 */
	public String encrypt(String bs) {
		// The PIN check and a setup command go out once before any data; the setup reply is not
		// read.
		VerifyPin();
		SendApdu(hexStringToByteArray("013342A21383011184010185080102030405060708860100"));

		// pad to a multiple of 8 bytes
		if (bs.length() % 16 != 0) {
			int len = bs.length() % 16 / 2;
			bs = bs + "80";
			for (int i = 0; i < (8 - len - 1); i++) {
				bs = bs + "00";
			}
		}
		// 496 hex characters are 248 bytes, so the length fits in two hex digits. The reply's
		// trailing status word is dropped.
		if (bs.length() <= 496) {
			byte[] byte_be = hexStringToByteArray(bs);
			String len = Integer.toHexString(byte_be.length);
			String apdu = "012A8680"
					+ (len.length() % 2 == 1 ? '0' + len : len) + bs;

			bs = SendApdu(hexStringToByteArray(apdu));
			{
				bs = bs.substring(0,bs.length()-4);
			}
		} else {

			int data_len = bs.length();
			// Ceiling division into 496-character chunks. 1000 characters give 3 chunks of 496,
			// 496 and 8, with length bytes f8, f8 and 04. Each reply loses its status word before
			// joining.
			int value = (data_len + 495) / 496;
			int bl = 0;
			int loop = 0;
			String bs_1 = "";
			String bs_f = "";
			while (loop < value) {
				if (data_len >= 496) {
					bl = 496;
					data_len = data_len - 496;
				} else {
					bl = data_len;
				}
				String len = Integer.toHexString(bl / 2);
				len = len.length() % 2 == 1 ? '0' + len : len;
				bs_f = SendApdu(hexStringToByteArray("012A8680"+ len+ bs.substring(loop * 496, loop * 496 + bl)));
				bs_1 = bs_1 + bs_f.substring(0,bs_f.length()-4);
				loop++;
			}
			bs = bs_1;
		}
		return bs;
	}

	/**
	 * decrypt data on the card
	 */
	public String decrypt(String bs) {
		try {
			if (bs.length() % 16 != 0) {
				throw new Exception("Invalid Length!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		VerifyPin();
		SendApdu(hexStringToByteArray("013382A21383011184010185080102030405060708860100"));

		// Unlike encrypt, no padding is added; input goes out as given, in the same 496-character
		// chunks.
		if (bs.length() <= 496) {
			byte[] byte_be = hexStringToByteArray(bs);
			String len = Integer.toHexString(byte_be.length);
			String apdu = "012A8086"
					+ (len.length() % 2 == 1 ? '0' + len : len) + bs;
			bs = SendApdu(hexStringToByteArray(apdu));

			return bs.substring(0, bs.length() - 4);
		}
		int data_len = bs.length();
		int value = (data_len + 495) / 496;
		int bl = 0;
		int loop = 0;
		String bs_f = "";
		String bs_1 = "";
		while (loop < value) {
			if (data_len >= 496) {
				bl = 496;
				data_len = data_len - 496;
			} else {
				bl = data_len;
			}
			String len = Integer.toHexString(bl / 2);
			len = len.length() % 2 == 1 ? '0' + len : len;
			bs_f = SendApdu(hexStringToByteArray("012A8086"+ len+ bs.substring(loop * 496, loop * 496 + bl)));
			bs_1 = bs_1 + bs_f.substring(0,bs_f.length()-4);
			loop++;
		}
		bs_1 = bs_1.substring(0, bs_1.length()-0);
		return bs_1;
	}

	public String encrypt(String do_data, boolean chooseRandomData,String random) throws Exception {
		String extAuthen = null;
		// Without random data, the shorter setup command is used. With it, random must be exactly
		// 16 hex characters, or an Exception is thrown before anything is sent.
		if(!chooseRandomData) { 
			extAuthen = "013342A206830111860100";
		} else {  
			if(random.length() != 16) {
				throw new Exception("随机数长度错误");
			}
			extAuthen =
					"013342A2138301118401018508" + random + "860100";
		}

		byte[] byte_be = hexStringToByteArray(extAuthen);
		// pad to a multiple of 8 bytes
		if (do_data.length() % 16 != 0) {
			int len = do_data.length() % 16 / 2;
			do_data = do_data + "80";
			for (int i = 0; i < (8 - len - 1); i++) {
				do_data = do_data + "00";
			}
		}

		if (do_data.length() <= 496) { 
			byte[] bytes = hexStringToByteArray(do_data);
			String len = Integer.toHexString(bytes.length);
			String apdu = "012A8680"
					+ (len.length() % 2 == 1 ? '0' + len : len) + do_data;
			byte[] byte_be1 = hexStringToByteArray(apdu);
			 
			// The PIN check and setup command go right before each data command, and the chunked
			// branch repeats that pair for every chunk.
			VerifyPin();		
			
			SendApdu(byte_be);

			do_data = SendApdu(byte_be1);
					
			return do_data.substring(0, do_data.length() - 4);
		} else {
			String do_Datas = "";
			int data_len = do_data.length();
			int value = (data_len + 495) / 496;
			String bs_f = null;
			int bl = 0;
			int loop = 0;
			while (loop < value) {
				if (data_len >= 496) {
					bl = 496;
					data_len = data_len - 496;
				} else {
					bl = data_len;
				}
				String len = Integer.toHexString(bl / 2);
				len = len.length() % 2 == 1 ? '0' + len : len;
				String apdu = "012A8680"+len+ do_data.substring(loop * 496, loop * 496+ bl);
						
				byte[] byte_be1 = hexStringToByteArray(apdu);
				VerifyPin();		
				SendApdu(byte_be);
				
				bs_f = SendApdu(byte_be1);
								
				do_Datas = do_Datas + bs_f.substring(0, bs_f.length() - 4);
				loop++;
			}
			return do_Datas;
		}
	}

	public String decrypt(String do_data, boolean chooseRandomData,String random) throws Exception {
		try {
			if (do_data.length() % 16 != 0) {
				throw new Exception("Invalid Length!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String extAuthen = null;
		if (!chooseRandomData) {
			extAuthen = "013382A206830111860100";
		} else {
			if (random.length() != 16) {
				throw new Exception("随机数长度错误");
			}
			extAuthen =
					"013382A2138301118401018508" + random + "860100";
		}

		// Same random-data rule as the three-argument encrypt; like the other decrypt, no padding
		// is added.
		byte[] byte_be = hexStringToByteArray(extAuthen);
		if (do_data.length() <= 496) {				
			byte[] bytes = hexStringToByteArray(do_data);
			String len = Integer.toHexString(bytes.length);
			len = len.length() % 2 == 1 ? '0' + len : len;
			String apdu = "012A8086"+len + do_data;
			
			byte[] byte_be1 = hexStringToByteArray(apdu);
			
			VerifyPin();
			 
			SendApdu(byte_be);
			 
			do_data = SendApdu(byte_be1);	
			
			return do_data.substring(0, do_data.length() - 4);
		} else {
			String do_Datas = "";
			int data_len = do_data.length();
			int value = (data_len + 495) / 496;
			String bs_f = null;
			int bl = 0;
			int loop = 0;
			while (loop < value) {
				if (data_len >= 496) {
					bl = 496;
					data_len = data_len - 496;
				} else {
					bl = data_len;
				}
				String len = Integer.toHexString(bl / 2);
				len = len.length() % 2 == 1 ? '0' + len : len;
				String apdu = "012A8086"+len+ do_data.substring(loop * 496, loop * 496+ bl);
				byte[] byte_be1 = hexStringToByteArray(apdu);					
				 
				VerifyPin();
				 
				SendApdu(byte_be);
				 
				bs_f = SendApdu(byte_be1);
				 
				do_Datas = do_Datas + bs_f.substring(0, bs_f.length() - 4);
				loop++;
			}
			do_Datas = do_Datas.substring(0, do_Datas.length() - 0);
			return do_Datas;
		}
	}
	/**
	 * Two hex digits for 0..255, so 5 gives "05". Larger values give three or more digits.
	 */
	public String compute_len(int len ){
		String encode_len_bs = Integer.toHexString(len);
		if(encode_len_bs.length()==1)
		{
			encode_len_bs = '0'+encode_len_bs;
		}
		return encode_len_bs;
	}
	//new EF file value
	public void replaceKey(String old_bs,String new_bs,String cmd_header){
		VerifyPin();
		// The 6 covers three one-byte length fields, so len / 2 is the body size in bytes. Inputs
		// of 16, 16 and 8 characters give 46, then 23, encoded "17".
		int len = old_bs.length() + new_bs.length() + cmd_header.length() + 6;
		String encode_len_bs = compute_len(len/2);
		String len2 = compute_len(old_bs.length()/2);
		// Body is old length, old value, new length, new value, header length, header. The new
		// length reuses old_bs's length, so both values are expected to be the same size.
		String temp = "01F60111"+encode_len_bs+len2+old_bs + len2 + new_bs + compute_len(cmd_header.length()/2) + cmd_header;
		SendApdu(hexStringToByteArray(temp));
	}

	/**
	 * answer the card's challenge with the 3DES-encrypted response derived from the PIN
	 */
	public int VerifyPin() {
		int iRet = -1;
		// Reads a challenge and drops its status word. The challenge is 3DES-encrypted with the
		// first 32 characters of the SHA1_HEX result as key. The first 16 output characters (8
		// bytes) go back to the card.
		String data = SendApdu(hexStringToByteArray("0184000008"));
		data = data.substring(0,data.length() - 4);
		String key = AlgoManager.SHA1_HEX("335599FFFFFFFFFF");
		key = key.substring(0, 32);

		//triple DES cryption
		Triple3DesUtils utils = new Triple3DesUtils();
		data = utils.TripleDesEncrypt(data, key, "UTF-8");
		data = data.subSequence(0, 16).toString();
		String replyStr = SendApdu(hexStringToByteArray("0182000008"+data));
		try {
			// Success returns 0. A reply not ending in 9000 is printed and then raised as
			// IllegalStateException, so callers never get a nonzero return.
			if (!replyStr.endsWith("9000")) { // 9000
				throw new Exception("验Pin失败 " + replyStr);
			}
			return 0;// pin valify suc 0
		} catch (Exception e) {
			e.printStackTrace();
		}

		throw new IllegalStateException("PIN verification failed");
	}
	
	/**
	 * write PIN
	 */
	public void writePin() {
		// Selecting the application first also refreshes the cached certificate version.
		selectAPP();
		String apdu = "81F400000A5500335599FFFFFFFFFF";
		SendApdu(hexStringToByteArray(apdu));	
	}

	// to confirm the SD is have the certificate
	public void selectAPP() {
		String str = SendApdu(hexStringToByteArray("01A4040008BDBBD0D0CDA81001"));
		// No 9000 ending gives -1, and a bare "9000" gives 0. Otherwise the data before the status
		// is read as hex, so "00039000" gives 3. A value above int range makes parseInt throw
		// NumberFormatException.
		if (!str.endsWith("9000")) {
			SDCertificateVersion = -1;// none
		} else if (str.equals("9000")) {
			SDCertificateVersion = 0;// none
		} else {
			SDCertificateVersion = Integer.parseInt(
					str.substring(0, str.length() - 4), 16);
		}
	}

	public int getSDCertificateVersion() {
		// The card is queried only while the -2 sentinel remains; later calls return the cached
		// value without sending anything.
		if (SDCertificateVersion == -2) {
			selectAPP();
		}
		return SDCertificateVersion;
	}
}
