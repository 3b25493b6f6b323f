/*
 * Static helpers for writing and reading DER. generateDERCode wraps content in a tag and a
 * definite length, parseDERHead reads that header back, and the date and OID helpers build
 * contents. date2ASN1 returns a whole UTCTime element in GMT, while oid2ASN1 returns only the OID
 * content, which still needs tag 0x06 to become an element. ASN12OID reverses oid2ASN1.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * DER编码工具：拼接、按类型编码、解析头部、时间及OID的ASN.1编码
 */
public class DERUtil {

	public static final byte[] DERNULL = { 0x05, 0x00 };
	public static final byte[] DERTRUE = { 0x01, 0x01, (byte) 0xFF };

	public static byte[] connect(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** 类型、长度（短格式或长格式）加内容 */
	public static byte[] generateDERCode(int type, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(type);
		int len = content.length;
		// Lengths up to 127 fit in one byte. Longer ones use 0x80 plus the count of length bytes,
		// followed by the length big-endian, so 300 gives 82 01 2C.
		if (len < 0x80) {
			out.write(len);
		} else {
			int n = 0;
			for (int l = len; l > 0; l >>= 8) {
				n++;
			}
			out.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--) {
				out.write(len >> (8 * i));
			}
		}
		out.write(content, 0, content.length);
		return out.toByteArray();
	}

	public static DERHead parseDERHead(byte[] der, int from) {
		byte type = der[from];
		int first = der[from + 1] & 0xFF;
		// For a long form such as 82 01 2C, the header is 4 bytes and the length is 300.
		if (first < 0x80) {
			return new DERHead(type, first, 2);
		}
		int n = first & 0x7F;
		int len = 0;
		for (int i = 0; i < n; i++) {
			len = (len << 8) | (der[from + 2 + i] & 0xFF);
		}
		return new DERHead(type, len, 2 + n);
	}

	/** UTCTime编码，如 yyMMddHHmmssZ */
	public static byte[] date2ASN1(Date date) {
		SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return generateDERCode(0x17, f.format(date).getBytes());
	}

	/** 点分OID（如1.2.840.113549.1.7.2）的内容编码 */
	public static byte[] oid2ASN1(String oid) {
		String[] parts = oid.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
		for (int i = 2; i < parts.length; i++) {
			long v = Long.parseLong(parts[i]);
			int n = 0;
			// Each arc is written in 7-bit groups, highest first, with bit 8 set on all but the
			// last group, so 840 gives 86 48.
			for (long t = v; t > 0x7F; t >>= 7) {
				n++;
			}
			for (int j = n; j >= 0; j--) {
				out.write((int) ((v >> (7 * j)) & 0x7F) | (j > 0 ? 0x80 : 0));
			}
		}
		return out.toByteArray();
	}

	/** OID内容编码转为点分形式 */
	public static String ASN12OID(byte[] data) {
		StringBuilder sb = new StringBuilder();
		sb.append((data[0] & 0xFF) / 40).append('.').append((data[0] & 0xFF) % 40);
		long v = 0;
		for (int i = 1; i < data.length; i++) {
			v = (v << 7) | (data[i] & 0x7F);
			if ((data[i] & 0x80) == 0) {
				sb.append('.').append(v);
				v = 0;
			}
		}
		return sb.toString();
	}
}
