/*
 * Parses a data object list, a run of BER-TLV tags each followed only by a length with no value,
 * into BerTLV entries that pair a Tag with that length.
 */
package Utils;

import java.util.ArrayList;

/**
 * ISO7816 BER-TLV 数据对象列表（DOL）解析
 */
public class Iso7816 {

	public static class Tag {
		private final byte[] bytes;

		Tag(byte[] bytes) {
			this.bytes = bytes;
		}

		/**
		 * Packs the tag bytes big-endian: 9F 02 gives 0x9F02, and a tag longer than four bytes
		 * loses its leading bytes.
		 */
		public int toInt() {
			int ret = 0;
			for (byte b : bytes) {
				ret = (ret << 8) | (b & 0xFF);
			}
			return ret;
		}
	}

	public static class BerTLV {
		public final Tag t;
		private final int len;

		BerTLV(Tag t, int len) {
			this.t = t;
			this.len = len;
		}

		public int length() {
			return len;
		}

		/**
		 * 解析只有标签与长度的列表，如9F4F日志格式
		 */
		public static ArrayList<BerTLV> extractOptionList(byte[] data) {
			ArrayList<BerTLV> list = new ArrayList<BerTLV>();
			int pos = 0;
			while (pos < data.length) {
				int start = pos;
				// Low five bits all set mark a multi-byte tag, and each following byte belongs to
				// it while its top bit is set; for 9F 4F the tag stops after 4F.
				if ((data[pos++] & 0x1F) == 0x1F) {
					while (pos < data.length && (data[pos++] & 0x80) == 0x80) {
					}
				}
				// A tag with no length byte after it ends parsing and is not added.
				if (pos >= data.length) {
					break;
				}
				byte[] tag = new byte[pos - start];
				System.arraycopy(data, start, tag, 0, tag.length);
				int len = data[pos++] & 0xFF;
				// Long form: 0x81 0x20 gives length 32, and a length cut short by the end of data
				// keeps the bytes read so far.
				if ((len & 0x80) == 0x80) {
					int n = len & 0x7F;
					len = 0;
					for (int i = 0; i < n && pos < data.length; i++) {
						len = (len << 8) | (data[pos++] & 0xFF);
					}
				}
				list.add(new BerTLV(new Tag(tag), len));
			}
			return list;
		}
	}
}
