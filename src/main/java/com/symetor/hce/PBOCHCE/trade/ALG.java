/*
 * Wraps the JCE ciphers that a card-style transaction needs: triple-DES encryption and decryption
 * in place, a DES CBC MAC over a buffer, and per-transaction session-key setup from a stored
 * limited-use key. The constructor builds every cipher and digest object once. The DEA methods
 * then hand a cipher, a key and a zero IV to the shared Session, which runs init and the final
 * operation. Gen_SK sets sessKey and can diversify it through KeyDispersion, using a factor built
 * from the device tag and an incremented sequence counter.
 */
package com.symetor.hce.PBOCHCE.trade;

import android.content.Context;

import cn.com.infosec.netsign.crypto.util.RadomNumber;

import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.util.Session;
import com.symetor.hce.PBOCHCE.util.Util;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ALG {
	public Session session;
	public Cipher cipherPE;
	public RSAPrivateKey privateKeyPE;
	public RSAPrivateCrtKey privateCrtKeyPE;
	/**
	 * This field and MACcalculate are static, so every ALG instance shares them, and each new
	 * instance replaces them.
	 */
	public static Cipher cipherDES;
	public  static Cipher MACcalculate;
	public Cipher cipherRSA;
	public MessageDigest mDigest;
	public RSAPrivateKey privateKey;
	public RSAPrivateCrtKey privateCrtKey;
	public byte[] init;
	/**
	 * The DEA methods reuse this key. It starts as a 24-byte DESede spec and is replaced whenever
	 * a caller supplies key bytes.
	 */
	public Key deskey;
	
   public byte[] sessKey;      
   
   public ALG(Session sess) {
       if (sess != null)
    	   this.session = sess;
	  
       init = JCSystem.makeTransientByteArray((short) 8, JCSystem.CLEAR_ON_DESELECT);
	  
       // Sixteen bytes is the size of a double-length triple-DES key.
       sessKey = JCSystem.makeTransientByteArray((short) 16,JCSystem.CLEAR_ON_DESELECT);
      
       deskey = new SecretKeySpec(new byte[24], "DESede");
       try {
	MACcalculate=Cipher.getInstance("DES/CBC/NoPadding");
	
	cipherDES = Cipher.getInstance("DESede/CBC/NoPadding");
	cipherRSA = Cipher.getInstance("RSA/ECB/NOPADDING");
	cipherPE = Cipher.getInstance("RSA/ECB/NOPADDING");
	mDigest = MessageDigest.getInstance("SHA-1");

       } catch (NoSuchAlgorithmException e) {
	   
       } catch (NoSuchPaddingException e) {
	   		
       }
   }

   public void DEA_Encrypt(byte[] data, short dataOff, byte encLength,
		   byte[] encKey, short encKeyoff) throws CardException {
	   // The key bytes are everything from encKeyoff to the end of encKey. When the offset is at
	   // or past the end, the previously set deskey is kept.
	   if(encKey.length > encKeyoff) {
		   byte[] ks = new byte[encKey.length-encKeyoff];
		   System.arraycopy(encKey, encKeyoff, ks, 0, ks.length);
		   deskey = new SecretKeySpec(ks, "DESede");
	   }
	session.initcipher(cipherDES, Cipher.ENCRYPT_MODE, 2, deskey,
			new IvParameterSpec(new byte[8]));
	// The output overwrites the input in data at the same offset. encLength is a byte, so it can
	// be at most 127, and with NoPadding it has to be a multiple of 8.
	session.doFinalECB(cipherDES, data, dataOff, encLength, data, dataOff);
   }

   public void DEA_Decrypt(byte[] data, short dataOff, byte encLength,
		   byte[] encKey, short encKeyoff) throws CardException {
	   if(encKey.length > encKeyoff) {
		   byte[] ks = new byte[encKey.length-encKeyoff];
		   System.arraycopy(encKey, encKeyoff, ks, 0, ks.length);
		   deskey = new SecretKeySpec(ks, "DESede");
	   }
	session.initcipher(cipherDES, Cipher.DECRYPT_MODE, 1, deskey,
			new IvParameterSpec(new byte[8]));
	session.doFinalECB(cipherDES, data, dataOff, encLength, data, dataOff);
   }
   public void DEA_MAC(byte[] data, short off,short len, byte[] desKey)throws CardException{
	   Util.arrayFillNonAtomic(init, (short) 0, (short) 8, (byte) 0);

	   deskey = new SecretKeySpec(desKey, "DESede");

	   // Each call gets a fresh all-zero IV, so chaining starts from zero every time and the
	   // result does not depend on earlier calls.
	   session.initcipher(MACcalculate, Cipher.ENCRYPT_MODE, 2, deskey, new IvParameterSpec(new byte[8])); 
	   session.sign(MACcalculate, data, off, len, data,off);
   }
   
	// 生成会话密钥
	public boolean Gen_SK(int atc, Context context, boolean isUpDateKey, HCE_LUKModel LUKModel) {
		MyLog.i("[Gen_SK] atc=" + atc +",isUpDateKey=" +isUpDateKey+",mHCE_LUKModel="+LUKModel);
		// 生成会话密钥（sessKey） 
		Util.arrayFillNonAtomic(sessKey, (short) 0, (short) 16, (byte) 0); // clear
		try {
			if (LUKModel != null) {
				MyLog.i("[Gen_SK] atc=" + atc +",mHCE_LUKModel.ATC=" + LUKModel.ATC);
				// sessKey now refers to the model's own LUK array rather than to the array cleared
				// just above.
				sessKey = LUKModel.LUK;
				// The LUK is flagged as used before the ATC check below, so it stays flagged even
				// when that check rejects the transaction.
				HCE_LUKModel.setLukUsedByLUK(context,LUKModel._id);
				
				// The model's ATC is a hex string: "0010" is 16, so an atc of 17 fails this check
				// for HCE trades.
				if("HCE".equals(PBOCApp.tradeType) && atc > Integer.parseInt((LUKModel.ATC),16)) {
					MyLog.i("[Gen_SK] if (atc > Integer.parseInt((mHCE_LUKModel.ATC), 16)) {");
					return false;
				}
				if(isUpDateKey) {
					String ICCID = YunpayHBApp.mInstance.getDeviceTag();
					String CCCC = PBOCApp.SEQ_COUNTER;
					MyLog.i("加一之前的CCCC\n"+CCCC);
					long longCCCC = Long.parseLong(CCCC, 16);
					
					// The counter is incremented as hex and left-padded to four digits: "00FF" is
					// 255, plus one gives 256, which prints as "100" and is padded to "0100".
					CCCC =Long.toHexString(longCCCC + 1);
					int length = CCCC.length();
					if(length < 4) {
						for(int i=0;i< 4 - length;i++) {
							CCCC = "0" +CCCC;
						}
					}
					
					MyLog.i("加一之后的CCCC\n"+CCCC);
					// The first four characters of the device tag are dropped.
					String ICCIDs = ICCID.substring(4,ICCID.length());
					String xiaGenYinZi = ICCIDs+CCCC;
					
					byte[] currSessionKey = sessKey;
					if(currSessionKey==null || currSessionKey.length==0) {
						MyLog.i("sessKey数据为空，交易失败");
						return false;
					}
					MyLog.i("分散因子\n"+xiaGenYinZi);
					// The factor is hex-decoded and encrypted with 3DES-ECB under the LUK. It must
					// decode to a multiple of 8 bytes; otherwise the cipher throws and the catch
					// below returns false.
					sessKey= KeyDispersion.TripleDESEncrypt(HandleData.getByteArray(xiaGenYinZi), sessKey);
					RadomNumber.getRandom();
					RadomNumber.getRandom();
					RadomNumber.getRandom();
					RadomNumber.getRandom();
				}
			} else {
				MyLog.i("[Gen_SK] mHCE_LUKModel == null");
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
