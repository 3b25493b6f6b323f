package com.symetor.framework.util;

/**
 * BASE64 编解码: Encode 将字节数组编码为 ASCII 字符串, Decode 将 ASCII 字符串解码为字节数组
 */

public class Base64 {

	/**
	  BASE64 encode function.
	  If the input(byte array) is not an integral multiple of 3,
	  a character '=' will be added..
	 * @param inbuf
	 * @return
	 */
	public static String Encode(byte[] inbuf) {
		int mod = 0 ;
		int cleft = 0;
		StringBuffer hold = new StringBuffer( 2*inbuf.length );

		for(int i=0;i<inbuf.length;i++) {
			int c = inbuf[i] & 0xff ;  // bitwise are: 0xff => 0000 0000 1111 1111
				// the value of byte is between -128 and 127, so c & 0xff will turn the intValue range to 0~255.
			switch( (++cleft) % 3 ){
			case 1:
				hold.append( tochar(c>>2) );
				mod = ( (c & 0x03)<<4 );
				break;
			case 2:
				hold.append( tochar( mod + (c>>4) ) );
				mod = ( (c & 0x0f)<<2) ;
				break;
			case 0:
				hold.append( tochar( mod + (c>>6) ) );
				hold.append( tochar( (c & 0x3f) ) );
				break;
			}
		}  // end of for

		if( (cleft%3) != 0 ){
			hold.append( tochar( mod ) );
			hold.append( '=' );
			if( (cleft%3) == 1 ){
				hold.append( '=' );
			}
		} //end if

		return( hold.toString() );
	}

	/**
	 * BASE64 disencode function.
	 * @param inbuf
	 * @return
	 * @throws Exception
	 */
	public static byte[] Decode(String inbuf) throws Exception {
		int c, mod = 0;
		int i = 0, k = 0, cleft = 0;
		byte[] hold = new byte[inbuf.length() + 10];
		
		/* lookup block */
		while (i < inbuf.length()) {
			c = inbuf.charAt(i);
			if (isspace((char) c)) {
				/* skip */
			} else if (c == '=') {
				break;
			} else if ((c = toint((char) c)) >= 0) {
				switch (cleft) {
				case 0:
					mod = c << 2;
					cleft = 1;
					break;
				case 1:
					mod += (c >> 4);
					hold[k++] = (byte) mod;
					mod = (c & 0x0f) << 4;
					cleft = 2;
					break;
				case 2:
					mod += (c >> 2);
					hold[k++] = (byte) mod;
					mod = (c & 0x03) << 6;
					cleft = 3;
					break;
				case 3:
					mod += c;
					hold[k++] = (byte) mod;
					cleft = 0;
					break;
				}
			} else {
				throw new Exception("BAD Char to Convert!  " + inbuf.charAt(i));
			}
			i++;
		}// end of while

		byte[] rs = new byte[k];
		for (int j = 0; j < k; j++) {
			rs[j] = hold[j];
		}

		return rs;
	}

	private static boolean isspace(char c) {
		if ((c == ' ') || (c == '\t') || (c == '\r') || (c == '\n')) {
			return (true);
		} else {
			return (false);
		}
	}

	private static char tochar(int d) {
		if (d < 0) {
			return ('?');
		} else if (d < 26) {
			return ((char) (d + 'A'));
		} else if (d < 52) {
			return ((char) (d - 26 + 'a'));
		} else if (d < 62) {
			return ((char) (d - 52 + '0'));
		}
		// else
		if (d == 62) {
			return ('+');
		} else if (d == 63) {
			return ('/');
		}
		// else
		return ('!');
	}

	private static int toint(char c) {
		if ((c >= 'A') && (c <= 'Z')) {
			return (c - 'A');
		} else if ((c >= 'a') && (c <= 'z')) {
			return (c - 'a' + 26);
		} else if ((c >= '0') && (c <= '9')) {
			return (c - '0' + 52);
		} else if (c == '+') {
			return (62);
		} else if (c == '/') {
			return (63);
		} else {
			return (-1);
		}
	}
}
