/*
 * Converts between hex strings, byte arrays, shorts, ints and serialized objects for the trade
 * code, in big- or little-endian order as each method states. Most methods keep no state. The
 * shared pieces are the 0x90 0x00 status word that bytearray21 appends and the one SecureRandom
 * that getHexRandomByte uses. Hex parsing goes either through uniteBytes via HexString2Bytes or
 * through the arithmetic in getByteArray, and both ignore a trailing odd character.
 */
package com.symetor.hce.PBOCHCE.trade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;

public class HandleData {
	static byte[] b;
	private static final SecureRandom random = new SecureRandom();
	static {
		// bytearray21 appends this status word, so {0x01} becomes {0x01, 0x90, 0x00}.
		b = new byte[] { (byte) 0x90, 0x00 };
	}
	 public static byte uniteBytes(byte src0, byte src1) {   
		   // Each argument is one ASCII hex digit: '1' and 'F' give 0x10 ^ 0x0F = 0x1F. A non-hex
		   // character makes Byte.decode throw NumberFormatException.
		   byte _b0 = Byte.decode("0x" + new String(new byte[]{src0}))  
		    .byteValue();   
		   _b0 = (byte) (_b0 << 4);   
		   byte _b1 = Byte.decode("0x" + new String(new byte[]{src1}))  
		    .byteValue();   
		   byte ret = (byte) (_b0 ^ _b1);   
		   return ret;   
		 } 
	    public static byte[] HexString2Bytes(String src){   
	        byte[] ret = new byte[src.length()/2];   
	        byte[] tmp = src.getBytes();   
	        for(int i=0; i<src.length()/2; i++){   
	            ret[i] = uniteBytes(tmp[i*2], tmp[i*2+1]);   
	        }   
	        return ret;   
	    }  
	 public static byte[] backByte(byte[] f){
		 StringBuffer sb = new StringBuffer();
		 	for (int i = 0; i < f.length; i++) {
		 		// The byte is complemented and then sign-extended to int, so negative results
		 		// print as eight digits and are cut to the last two. For example, 0x0F complements
		 		// to 0xF0, which prints as "fffffff0" and is cut to "f0"; 0xF5 complements to
		 		// 0x0A, which prints as "a" and is padded to "0a".
		 		String temp = Integer.toHexString((byte) ~f[i]);
		 		if(temp.length() > 2) {
		 			temp = temp.substring(temp.length()-2,temp.length());
		 		}
		 		else if(temp.length() < 2) {
		 			String strHead=""; 
		 			for(int j=0;j<2-temp.length();j++){
		 				strHead+="0";
		 			}
		 			temp=strHead+temp;
		 		}
		 		sb.append(temp);
		 	}
	        
	        return HexString2Bytes(sb.toString());
	 }
	 public static String bytesToHexString1(byte[] bArray) {
		StringBuilder sb = new StringBuilder();
		// Null or empty input returns null, not an empty string.
		if (bArray == null || bArray.length <= 0)
			return null;
		char[] buffer = new char[2];
		for (int i = 0; i < bArray.length; i++) {
			buffer[0] = Character.forDigit((bArray[i] >>> 4) & 0x0F, 16);
			buffer[1] = Character.forDigit(bArray[i] & 0x0F, 16);
			sb.append(buffer);
		}
		return sb.toString().toUpperCase();
	}
	 public static String byteToHex(byte b) {  
		    String hex = Integer.toHexString(b & 0xFF);  
		    if (hex.length() < 2) {  
		      hex = "0" + hex;  
		    }  
		    return hex;  
		}
	 public static long unsigned4BytesToInt(byte[] buf, int pos)
	    {
	        int firstByte = 0;
	        int secondByte = 0;
	        int thirdByte = 0;
	        int fourthByte = 0;
	        int index = pos;
	        firstByte = (0x000000FF & ((int) buf[index]));
	        secondByte = (0x000000FF & ((int) buf[index + 1]));
	        thirdByte = (0x000000FF & ((int) buf[index + 2]));
	        fourthByte = (0x000000FF & ((int) buf[index + 3]));
	        // Reads four bytes big-endian from pos. The final mask keeps values with the top bit
	        // set positive, so {0xFF,0,0,1} gives 4278190081 instead of a negative number.
	        return ((long) (firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte)) & 0xFFFFFFFFL;
	    }

	public static short byteToShort(byte[] byteArray) {
		int short_value = 0;
		if (byteArray == null) {
			short_value = 0;
		} else if (byteArray.length < 2 && byteArray != null) {
			short_value = byteArray[0];
			short_value = (short) short_value;
		} else {

			// With two or more bytes, the first two are read big-endian and any further bytes are
			// ignored.
			short_value = ((byteArray[0] & 0xff) << 8) | (byteArray[1] & 0xff);
			short_value = (short) short_value;
		}

		return (short) short_value;
	}
	public static byte[] shortArraytoByte(short[] shorts)
    {

        if(shorts==null)
        return null;
        
        byte[] betys = new byte[shorts.length * 2];
      	   
	   	for(int i=0;i<shorts.length;i++)
		{
			System.arraycopy(shortToByteArray(shorts[i]), 0,betys,i*2,2);
		}
        return betys;

               
    }
	public static short[] byteArraytoShort(byte[] betys)
    {
      if(betys==null)
        return null;
      
      int length=0;
      // An odd length gets one extra short whose low byte is zero: {0x12,0x34,0x56} gives {0x1234,
      // 0x5600}.
      if(betys.length%2!=0)
      {
      	length=betys.length/2+1;
      }
      else 
      {
    	  length=betys.length/2; 
      }

	   	short[] shorts = new short[length];
	   	
	   	int a=0;
	   	for(int i=0;i<betys.length;i+=2)
		{
	   		byte[] byte3=new byte[2];
	   		if(betys.length-i<2)
	   		{
	   			System.arraycopy(betys,i,byte3,0,betys.length-i);
	   		}
	   		else 
	   		{
	   		    System.arraycopy(betys,i,byte3,0,2);
	   			
	   		}
			
			shorts[a]=byteToShort(byte3);
			
			if(a<length)
			{
				a++;
			}
		}

       return shorts; 

               
    }
	  /**
	   * 把short 转成byte[] 只返回int的最后两个字节
	   */
	  public static byte[] intToByteArray(int a) {
	    // Keeps only the low 16 bits, big-endian: 0x12345678 gives {0x56, 0x78}.
	    byte[] ret = new byte[2];
	    for(int i=0; i < 2 ;i++){
	      ret[i] = (byte)((a>>>(8*(1-i)))&0xFF);
	    }
	    return ret;
	  }
	  public static byte[] longToByteArray(long a) {
		    // Applies the same two-byte big-endian truncation to a long.
		    byte[] ret = new byte[2];
		    for(int i=0; i < 2 ;i++){
		      ret[i] = (byte)((a>>>(8*(1-i)))&0xFF);
		    }
		    return ret;
		  }
	public static int unsignedByteToInt(byte b) {
		return (int) b & 0xFF;
	}
	
	public static int byte2int(byte[] byte_array) {
		int values = 0;
		values = unsignedByteToInt(byte_array[0]);
		// Reads little-endian, with byte 0 as the low byte, so {0x34, 0x12} gives 0x1234.
		// byteTo2int below reads the opposite order.
		values =( values |( (byte_array[1]<<8)&0xff00));
		return values;
	}

	public static byte[] object2Bytearray(Object obj) {
		ByteArrayOutputStream bos = null;
		ObjectOutputStream objectOutputStream = null;
		byte[] send = null;
		try {

			bos = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(bos);

			objectOutputStream.writeObject(obj);

			objectOutputStream.flush();
			send = bos.toByteArray();
			objectOutputStream.close();
			bos.close();

		} catch (final IOException e) {
			// Any IOException, including one for an object that is not Serializable, surfaces as
			// an unchecked IllegalStateException.
			throw new IllegalStateException("object2Bytearray failed", e);
		}
		return send;
	}

	// 字节到对象转换
	public static Object bytearray2Object(byte[] obj) {
		ByteArrayInputStream byteArrayInputStream = null;
		ObjectInputStream objectInputStream = null;
		Object object = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(obj);
			objectInputStream = new ObjectInputStream(byteArrayInputStream);
			object = objectInputStream.readObject();
			objectInputStream.close();
			byteArrayInputStream.close();

		} catch (Exception e) {
			// A null array makes the stream constructor throw, and that is swallowed here, so null
			// input returns null. Any other failure, including an unknown class, is rethrown
			// unchecked.
			if (obj != null) {
				throw new IllegalStateException("bytearray2Object failed", e);
			}
		}
		return object;
	}

	public static int byteTo2int(byte[] byte_array) {
		int values = 0;
		values = unsignedByteToInt(byte_array[1]);
		values =( values |( (byte_array[0]<<8)&0xff00));
		return values;
	}

	// 在数据末尾追加状态字 90 00
	public static byte[] bytearray21(byte[] data) {
		byte[] result = new byte[data.length + 2];
		System.arraycopy(data, 0, result, 0, data.length);
		System.arraycopy(b, 0, result, data.length, b.length);
		return result;
	}

	public static  byte[]  getByteArray(String hx){
		byte[] b=hx.getBytes();
	    byte[] db=new byte[b.length/2];
	    for(int i=0;i<db.length;i++){
	        // Digits above '9' drop by '7' (55), so 'A' becomes 10. Lowercase 'a' becomes 42,
	        // whose low nibble is still 10, so both cases decode alike. The subtraction edits the
	        // array returned by getBytes, not the string.
	        b[i*2] -= b[i*2]>'9' ? '7' : '0';
	        b[i*2+1] -= b[i*2+1]>'9' ? '7' : '0';
	        db[i] = (byte) ((b[i*2]<<4 & 0xf0) | (b[i*2+1] & 0x0f));
	    }
	    return db;
	}
	
	public static byte[] getHexRandomByte(int bytelength) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytelength; i++) {
			// Each byte comes from SecureRandom, is printed as two hex digits and then parsed
			// back, so the result has exactly bytelength bytes.
			String temp = Integer.toHexString(random.nextInt(256));
			if(temp.length() < 2) {
				temp = "0" + temp;
			}
			sb.append(temp);
		}
		
		return HandleData.HexString2Bytes(sb.toString());
	}
	/**
	 * 将int转为小端byte[]
	 * 
	 * @param n
	 *            int
	 * @return byte[]
	 */
	public static byte[] int2byte(int n) {
		byte[] b = new byte[4];
		// Writes little-endian: 0x12345678 gives {0x78,0x56,0x34,0x12}.
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >>> 24);
		return b;
	}

	public static byte[] intTo2byte(int z) {
		byte[] b = new byte[2];
		// Writes the low 16 bits big-endian, the same result as intToByteArray.
		b[1] = (byte) (z & 0xff);
		b[0] = (byte) (z >> 8 & 0xff);
		return b;
	}

	public static byte[] shortToByteArray(short s) {
		byte[] targets = new byte[2];
		for (int i = 0; i < targets.length; i++) {
			// Offsets of 8 and then 0 put the high byte first: (short)0x1234 gives {0x12,0x34}.
			int offset = (targets.length - 1 - i) * 8;
			targets[i] = (byte) ((s >>> offset) & 0xff);
		}
		return targets;
	}
}
