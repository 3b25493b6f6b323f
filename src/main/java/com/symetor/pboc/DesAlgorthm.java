/*
 * Wraps the JCE Cipher API for single DES and triple DES (DESede) in ECB and CBC modes, with
 * helpers that generate keys or build them from bytes. Each encrypt and decrypt operation comes as
 * a byte-array form and a hex-string form. The hex form decodes key and data through
 * HandleData.HexString2Bytes and then follows the same steps. The transformation string decides
 * whether the cipher is initialised with or without the shared all-zero IV. Every method catches
 * its checked exceptions, prints the stack trace and returns null, so callers must check for null.
 */
package com.symetor.pboc;

import com.symetor.hce.PBOCHCE.trade.HandleData;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;


public class DesAlgorthm {
	 public static final String DES_ALGORITHM = "DES";

	 public static final String DESede_ALGORITHM = "DESede";
	 
	 /**
	  * NoPadding transformations need input whose length is a multiple of the 8-byte block; any
	  * other length makes doFinal throw, and the helpers then return null.
	  */
	 public static final String DES_ECB_NoPadding = "DES/ECB/NoPadding";

	 public static final String DES_CBC_NoPadding = "DES/CBC/NoPadding";

	 public static final String DESede_ECB_NoPadding = "DESede/ECB/NoPadding";

	 public static final String DESede_CBC_NoPadding = "DESede/CBC/NoPadding";

	 public static final String DESEDE_CBC_PKCS7Padding = "DESede/CBC/PKCS7Padding";

	 // all-zero IV used for the CBC modes
	 private static byte[] iv = new byte[8];

	 /**
	  * Only encryptDES(String, String, String) uses this shared spec; the other methods build a
	  * new spec over the same zero bytes, so they give the same results.
	  */
	 private static IvParameterSpec zeroIv = new IvParameterSpec(iv);
	 
	 
	/**
	 * Produces a fresh random three-key triple-DES key; 168 is the effective key size, and the
	 * encoded key is 24 bytes. Returns null if DESede is unavailable.
	 */
	public static SecretKey getDesKey() 
	 {
		 try {
			KeyGenerator keyGen = KeyGenerator.getInstance(DESede_ALGORITHM);
			keyGen.init(168);
			SecretKey secretKey = keyGen.generateKey();
			return secretKey;
		 } catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		 }
		 return null;	
	 }

     /**
      * DESedeKeySpec reads the first 24 bytes and throws InvalidKeyException for shorter input, so
      * a 16-byte key gives null here.
      */
     public static SecretKey Desede(byte[] key){
    	 DESedeKeySpec deSedeKeySpec = null;
		try {
			deSedeKeySpec = new DESedeKeySpec(key);
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(DESede_ALGORITHM);
		    SecretKey  secretKey = secretKeyFactory.generateSecret(deSedeKeySpec);
		   return secretKey;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} 
		return null;
    	 
     }
	
	  /**
	   * Asks for the "BC" provider, which must be registered or getInstance throws and null is
	   * returned. ECB is initialised without an IV and the two CBC transformations with the zero
	   * IV. Any other string leaves the cipher uninitialised, so doFinal throws and null comes
	   * back. Example: 16 bytes of data under DESede/ECB/NoPadding give 16 bytes of ciphertext.
	   */
	  public static byte[] encryptDESede(byte[] data1, byte[] key1, String algorithm){
		
		  // A null or empty transformation returns null before any cipher work; the other
		  // overloads have no such check.
		  if (algorithm == null || "".equals(algorithm))
	            return null;
		 
		 try{		
			 IvParameterSpec ivSpec = new IvParameterSpec(iv);
			 SecretKeySpec key = new SecretKeySpec(key1, DESede_ALGORITHM);
			 Cipher cipher = Cipher.getInstance(algorithm,"BC");
			 if(DESede_ECB_NoPadding.equals(algorithm))
			 {
				 cipher.init(Cipher.ENCRYPT_MODE, key);
			 }
			 else if (DESede_CBC_NoPadding.equals(algorithm) || DESEDE_CBC_PKCS7Padding.equals(algorithm))
			 {
				 cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
			 }
			 return cipher.doFinal(data1);			
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 return null;
	 }
	 
	  /**
	   * Decoding runs inside the try, so a bad hex string also ends in null. Example: 32 hex
	   * characters of data become 16 bytes, which is two cipher blocks.
	   */
	  public static byte[] encryptDESede(String hexData, String key, String algorithm){	 
	  try{ 
			byte key1[] = HandleData.HexString2Bytes(key);
			byte[] data1 = HandleData.HexString2Bytes(hexData);
			 
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec rawKeyData = new SecretKeySpec(key1, DESede_ALGORITHM);
			Cipher cipher = Cipher.getInstance(algorithm,"BC");
			
			if(DESede_ECB_NoPadding.equals(algorithm)) {
				cipher.init(Cipher.ENCRYPT_MODE, rawKeyData);
			}
			else if ((DESede_CBC_NoPadding.equals(algorithm))|| (DESEDE_CBC_PKCS7Padding.equals(algorithm)))
			 {
				 cipher.init(Cipher.ENCRYPT_MODE, rawKeyData, ivSpec);
			 }
			
			return cipher.doFinal(data1);
		}catch(Exception e){
			e.printStackTrace();;
		}
		return null;
	}

	 /**
	  * Mirrors the byte-array encryption, so the same transformation and key must be passed. In
	  * CBC the same zero IV is reused, which lets the first block decrypt correctly. With
	  * PKCS7Padding, doFinal removes the padding, so the output can be shorter than the input.
	  */
	 public static byte[] decryptDESede(byte[] data1, byte[] key1, String algorithm){
			
			 try{		
				 IvParameterSpec ivSpec = new IvParameterSpec(iv);
				 SecretKeySpec key = new SecretKeySpec(key1, DESede_ALGORITHM);
				 Cipher cipher = Cipher.getInstance(algorithm,"BC");
				 if(DESede_ECB_NoPadding.equals(algorithm))
				 {
					 cipher.init(Cipher.DECRYPT_MODE, key);
				 }
				 else if (DESede_CBC_NoPadding.equals(algorithm) || DESEDE_CBC_PKCS7Padding.equals(algorithm))
				 {
					 cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
				 }					
				 return cipher.doFinal(data1);			
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();;
			 }
			 return null;
		 }	
	  
	 public static byte[] decryptDESede(String hexData, String key, String algorithm){
			   // Here decoding runs before the try, so any exception it throws reaches the caller
			   // instead of becoming null.
			   byte key1[] = HandleData.HexString2Bytes(key);
			   byte[] data1 = HandleData.HexString2Bytes(hexData);
			   
			   try{
					 IvParameterSpec ivSpec = new IvParameterSpec(iv);
					 SecretKeySpec rawKeyData = new SecretKeySpec(key1, DESede_ALGORITHM);
					 Cipher cipher = Cipher.getInstance(algorithm,"BC");
					
					 if(DESede_ECB_NoPadding.equals(algorithm))
					 {
						 cipher.init(Cipher.DECRYPT_MODE, rawKeyData);
					 }
					 else if ((DESede_CBC_NoPadding.equals(algorithm)) || (DESEDE_CBC_PKCS7Padding.equals(algorithm)))
					 {
						 cipher.init(Cipher.DECRYPT_MODE, rawKeyData, ivSpec);
					 }
					 
					 return cipher.doFinal(data1);
				}catch(Exception e){
					e.printStackTrace();;
				}
				 return null;

			}
	 
	     
	 /**
	  * Single-DES counterpart that uses the default provider, with key1 as the DES key. Only
	  * DES/ECB/NoPadding and DES/CBC/NoPadding get initialised.
	  */
	 public static byte[] encryptDES(byte[] data1,byte[] key1,String algorithm)
	 {
		 try{
		 IvParameterSpec ivSpec = new IvParameterSpec(iv);
		 SecretKeySpec key = new SecretKeySpec(key1,DES_ALGORITHM);
		 Cipher cipher = Cipher.getInstance(algorithm);
		 if(DES_ECB_NoPadding.equals(algorithm))
		 {
			 cipher.init(Cipher.ENCRYPT_MODE, key);
		 }
		 else if (DES_CBC_NoPadding.equals(algorithm))
		 {
			 cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
		 }
		
		 return cipher.doFinal(data1);
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 return null;
	 }
	 
	 
	 
	 public static byte[] encryptDES(String hexData, String key, String algorithm) {		 
		 try {
			 	byte[] data = HandleData.HexString2Bytes(hexData);
			 	byte[] key1 = HandleData.HexString2Bytes(key);
			 	
			    SecretKeySpec keySpec = new SecretKeySpec(key1, DES_ALGORITHM);
			    Cipher cipher = Cipher.getInstance(algorithm);
				if(DES_ECB_NoPadding.equals(algorithm))
				{
					cipher.init(Cipher.ENCRYPT_MODE, keySpec);
				}
				else if (DES_CBC_NoPadding.equals(algorithm))
				{
					cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
				}
				 
			    byte[] encryptedData = cipher.doFinal(data);		 				
				return encryptedData;	 	
			 }
			 catch(Exception ex)
			 {
				ex.printStackTrace();
			 } 
			 return null;
	  }

	 /**
	  * Single-DES decryption; in CBC mode it uses the same all-zero IV as the encryption methods,
	  * so the two round-trip.
	  */
	 public static byte[] decryptDES(byte[] data1,byte[] key1,String algorithm)
	 {
		 try{	
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				SecretKeySpec keySpec = new SecretKeySpec(key1, DES_ALGORITHM);
				Cipher cipher = Cipher.getInstance(algorithm);
				if(DES_ECB_NoPadding.equals(algorithm))
				{
					cipher.init(Cipher.DECRYPT_MODE, keySpec);
				}
				else if (DES_CBC_NoPadding.equals(algorithm))
				{
					cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
				}
				 
				return cipher.doFinal(data1);	 				
			 }
			 catch(Exception ex)
			 {
				ex.printStackTrace();
			 }
			 return null;
	 }	 
	 /**
	  * Unlike decryptDESede(String, String, String), this decodes inside the try, so decoding
	  * failures also return null.
	  */
	 public static byte[] decryptDES(String hexData, String key, String algorithm) {	
		  try{
			    byte[] data = HandleData.HexString2Bytes(hexData);
				byte[] key1 = HandleData.HexString2Bytes(key);
			 
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				SecretKeySpec rawKeyData = new SecretKeySpec(key1, DES_ALGORITHM);
				Cipher cipher = Cipher.getInstance(algorithm);
				if(DES_ECB_NoPadding.equals(algorithm))
				{
					cipher.init(Cipher.DECRYPT_MODE, rawKeyData);
				}
				else if (DES_CBC_NoPadding.equals(algorithm))
				{
					cipher.init(Cipher.DECRYPT_MODE, rawKeyData, ivSpec);
				}
				 
				return cipher.doFinal(data);
			}catch(Exception e){
				e.printStackTrace();;
			}
			 return null;

		}	

}
