/*
 * Emulates a card-side secure channel session: it tracks authentication state in sSecureLevel,
 * checks and strips command MACs, decrypts command data and key blocks, and derives or loads
 * triple-DES keys. MACs and block encryption are built by hand on JCE ciphers: update chains
 * 8-byte blocks through storage_buffer, and loopDesEngine encrypts each block with its own
 * doFinal, so chaining comes only from the manual XOR with the ICV. initcipher must run before a
 * cipher is used, because it resets storage_buffer, records the cipher's algorithm ids in
 * transformation and getformation, and may replace the key; setICV and getICV save and restore
 * that state per cipher. Several fields (keyvalue, keyinfo, bSCP and three of the ciphers) are
 * static and shared by every Session. RSA helpers at the end buffer input, build key specs from
 * raw byte arrays and run a JCE RSA cipher.
 */
package com.symetor.hce.PBOCHCE.util;

import android.media.MediaCodec;

import com.symetor.hce.PBOCHCE.trade.ALG;
import com.symetor.hce.PBOCHCE.trade.CardException;
import com.symetor.hce.PBOCHCE.trade.HandleData;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Session {

	/**
	 * When true, unwrap(byte[], short, short) returns 0 at once and applies no secure channel
	 * checks to the command.
	 */
	private boolean isComeFromCloud;
	public boolean isComeFromCloud() {
		return isComeFromCloud;
	}
	public void setComeFromCloud(boolean isComeFromCloud) {
		this.isComeFromCloud = isComeFromCloud;
	}
	/**
	 * Each construction reassigns the static oCipher, oDerivation and oMac_scp2, so every existing
	 * Session then shares these new instances; oMac is per instance. If the provider lacks an
	 * algorithm, the exception is swallowed and the fields after it are not assigned.
	 */
	public Session() {
		try {
			oMac = Cipher.getInstance("DESede/CBC/NoPadding");
			oDerivation = Cipher.getInstance("DESede/CBC/NoPadding");
			oCipher = Cipher.getInstance("DESede/CBC/NoPadding");
			oMac_scp2=Cipher.getInstance("DES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException p) {
		}
	}

	/**
	 * Creates a session without touching any cipher: oMac stays null and the static ciphers keep
	 * whatever an earlier constructor set.
	 */
	public Session(int i) {

	}
	/**
	 * Per-operation work area: index 0 counts bytes in the current block, 1 to 8 hold that block,
	 * MODE_OFFSET (9) the mode, 10 the chain value used by doFinal, and ICV_OFFSET (11) to 18 the
	 * chaining value when the buffer has 19 bytes; initcipher reallocates it for each cipher.
	 */
	protected byte[] storage_buffer;

	/**
	 * Holds the last CardException built by this class; each failure path stores a new one here
	 * before throwing it.
	 */
	private CardException mCardException;
	/**
	 * Always returns the shared oDerivation, initialised with ekey and the zero IV. MODE_ENCRYPT
	 * selects encryption and any other value selects decryption, and the mode is also stored in
	 * storage_buffer[MODE_OFFSET].
	 */
	public Cipher getCipher(Key ekey, int mode) throws CardException {

			initcipher(oDerivation, mode == MODE_ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, mode, ekey, zeroIv);

		return oDerivation;
	}


	/**
	 * Passes only when chanel equals CHANNEL_NB (1) and sSecureLevel has at least one bit of
	 * minimumLevel; for example, level 0x10 with minimum 0x20 fails with
	 * SW_CONDITIONS_NOT_SATISFIED.
	 */
	public synchronized void isOpen(short chanel, short minimumLevel) throws CardException {
		if ((CHANNEL_NB != chanel) || ((sSecureLevel & minimumLevel) == 0)) {
			CardException cardException = new CardException();
			cardException.setErrorCode(cardException.SW_CONDITIONS_NOT_SATISFIED);
			throw cardException;
		}
	}

	/**
	 * Requires the channel to be open, drops the MAC and encryption keys and sets bSessionReset to
	 * C_MAC. sSecureLevel, oKeyKek and oKeyVerify are left as they are, and unwrap_check later
	 * reads bSessionReset.
	 */
	public synchronized void closeSecureChannel(byte chanel) throws RuntimeException,CardException {
		isOpen(chanel, (short) (INIT_UPDATE_DONE | EXTERNAL_DONE));
		oKeyMac = null;
		oKeyAuthEnc = null;
		bSessionReset = C_MAC;
	}

	/**
	 * Silent variant: does nothing unless init update or external authentication was done;
	 * otherwise it drops all four session keys and sets the level to NO_SECURITY_LEVEL.
	 */
	public synchronized void closeSecureChannel() throws RuntimeException {

		if ((sSecureLevel & (EXTERNAL_DONE | INIT_UPDATE_DONE))==0) {
			return;
		}
		oKeyMac = null;
		oKeyAuthEnc = null;
		oKeyKek = null;
		oKeyVerify = null;
		sSecureLevel = NO_SECURITY_LEVEL;
	}

	/**
	 * Expects at keyOffset a type byte, a key length byte, the encrypted key, a check-value length
	 * byte that must be 3, and the 3-byte check value. The key is decrypted in place with the KEK.
	 * Returns true at once when the type byte is 0x80; otherwise it installs the key in oKeyVerify
	 * and returns whether its check value matches.
	 */
	public boolean decryptVerifyKey(byte chanel, byte[] apdu, short keyOffset)
			throws  RuntimeException,InvalidKeyException,CardException {
		isOpen(chanel, EXTERNAL_DONE);

		Cipher decipherKek = getCipher(oKEK, MODE_DECRYPT);

		// For SCP 02 the session KEK oKeyKek replaces oKEK on the same oDerivation cipher.
		if (bSCP == SCP_VALUE_02) {
			initcipher(decipherKek, Cipher.DECRYPT_MODE, 0, oKeyKek, zeroIv);
		}

		// offset skips the type byte; keyLen is read next, and decryption covers the keyLen bytes
		// right after it, writing in place.
		short offset = keyOffset;
		offset++;
		short keyLen;
		try {
			keyLen = apdu[offset++];

			decipherKek.doFinal(apdu, offset, keyLen, apdu, offset);
			// The type byte is tested only after decryption, which has already rewritten the key
			// bytes in the buffer.
			if (apdu[keyOffset] == (byte) 0x80) {
				return true;
			}

			// setKeyAsTriple leaves the expanded key in the static keyvalue, and the new
			// oKeyVerify is built from it; the key argument only supplies the algorithm name.
			setKeyAsTriple(oKeyVerify, apdu, offset, keyLen);
			oKeyVerify = new SecretKeySpec(keyvalue, oKeyVerify.getAlgorithm());
		} catch (Throwable p) {
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.SW_WRONG_DATA);
			throw mCardException;


		}
		// After the key, offset points at the check-value length byte; any value other than 3
		// fails with otherError.
		offset += keyLen;
		if (apdu[offset] != 0x3) {
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.otherError);
			throw mCardException;

		} else {
			offset++;
			// The check value is verified with oCipher under the new key; see doFinalICV.
			initcipher(oCipher, Cipher.ENCRYPT_MODE, MODE_VERIFY,oKeyVerify, zeroIv);

			short r = doFinalICV(oCipher, apdu, offset, (short) 0x3);
			return r == 0;
		}
	}

	/**
	 * Feeds the 8 bytes at ICV_OFFSET through update, which zeroes that area before copying, so
	 * the MAC input is always eight zero bytes plus update's padding. The result lands back at
	 * ICV_OFFSET, and 0 from arrayCompare means the first len bytes match source.
	 */
	public short doFinalICV(Cipher cipher, byte[] source, short start, short len)
			throws  CardException {
		update(cipher, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, LAST_CALL);
		return Util.arrayCompare(source, start, storage_buffer, ICV_OFFSET, len);
	}
	/**
	 * Computes a CBC chain over len bytes of source from start, appends 0x80 and zeros up to a
	 * multiple of 8, and leaves the final block at ICV_OFFSET; the chain always restarts from a
	 * zero ICV. STILL_CALL behaves like LAST_CALL here, except that it first clears
	 * transformation[0], so the last block takes the non-bit-16 path in loopDesEngine. Returns the
	 * total bytes encrypted. Example: len 13 becomes 14 with 0x80 and then 16 after two zeros,
	 * giving two blocks.
	 */
	public short update(Cipher cipher, byte[] source, short start, short len, byte process) throws CardException {
		short sigLen = 0;

		// clear the working block and the chaining value
		Arrays.fill(storage_buffer, 1, 9, (byte) 0);
		Arrays.fill(storage_buffer, ICV_OFFSET, ICV_OFFSET + 8, (byte) 0);

		if (cipher == null) {
			CardException cp = new CardException();
			cp.setErrorCode(cp.otherError);
			throw cp;
		} else {
			// source is copied whole into a 256-byte scratch array, so source.length, and start
			// plus len plus padding, must stay within 256.
			byte[] tab = new byte[256];
			Util.arrayCopyNonAtomic(source, (short) 0, tab, (short) 0, (short) source.length);
			int sblock;

			// 0x80 then zeros up to a multiple of 8
			tab[(short) (start + len)] = (byte) 0x80;
			short para = (short) (len + 1);

			sblock = para % 8;
			if (sblock != 0) {
				int Bytes;
				Bytes = (8 - sblock);
				for (int i = 0; i < Bytes; i++) {
					tab[(short) (start+para + i)] = 0;
				}
				para += Bytes;
			}

			// Each pass fills storage_buffer[1..8] from tab and XORs in the chaining value. If
			// data remains, it encrypts the block and copies the result to ICV_OFFSET as the next
			// chaining value.
			while (para > 0) {
				if (storage_buffer[0] != 8) {

					short currentBlockAvailable = (short) (8
							- storage_buffer[0]);

					short s = (para <= currentBlockAvailable) ? para
							: currentBlockAvailable;

					Util.arrayCopyNonAtomic(tab, start,
							storage_buffer, (short) (storage_buffer[0] + 1), s);

					// chain the block with the previous result
					for (sblock = 0; sblock < 8; sblock++) {
						storage_buffer[1 + sblock] ^= storage_buffer[ICV_OFFSET + sblock];
					}
					para -= s;
					start += s;
					storage_buffer[0] += s;
				}

				// The final block is left XORed but not encrypted here; it is encrypted below only
				// for LAST_CALL.
				if (para == 0) {
					if (process == STILL_CALL) {
						transformation[0] = 0;
						process = LAST_CALL;
					}
					break;
				}

				// Clearing the count before loopDesEngine stops it from prepending buffered bytes,
				// so it sees exactly the eight bytes at index 1.
				storage_buffer[0] = 0;
				sigLen += loopDesEngine(cipher,storage_buffer,(short) 1, (short) 8, STILL_CALL);
				Util.arrayCopyNonAtomic(storage_buffer,
						(short) 1, storage_buffer,
						ICV_OFFSET,
						((short) 8));


			}


			if(process==LAST_CALL){
			byte psize = storage_buffer[0];
			storage_buffer[0] = 0;
			sigLen += loopDesEngine(cipher,storage_buffer,(short) 1, (short) psize, LAST_CALL);

		}
			// setICV stores the last block at ICV_OFFSET and also saves a copy of storage_buffer
			// for oMac, oCipher or ALG.MACcalculate, so getICV can restore it later.
			setICV(cipher, storage_buffer, (short) 1);

			return sigLen;
		}

	}
	/**
	 * Same chaining as the five-argument update, with mode choosing the starting point and the
	 * padding. Modes 0 and 2 restart from a zero ICV, 1 continues from the block left in
	 * storage_buffer[1..8] by the previous call, and 3 keeps the current ICV. Modes 1 to 3 add the
	 * 0x80 padding; mode 0 adds none.
	 */
	public short update(Cipher cipher,int mode, byte[] source, short start, short len, byte process) throws CardException {
		short sigLen = 0;

		if(mode==0||mode==2){

			Arrays.fill(storage_buffer, 1, 9, (byte) 0);
			Arrays.fill(storage_buffer, ICV_OFFSET, ICV_OFFSET + 8, (byte) 0);

		}else if(mode==1){

			System.arraycopy(storage_buffer, 1, storage_buffer, ICV_OFFSET, 8);

		}


		if (cipher == null) {
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.SW_WRONG_DATA);
			throw mCardException;
		} else {
			byte[] tab = new byte[400];
			Util.arrayCopyNonAtomic(source, (short) 0, tab, (short) 0, (short) source.length);
			int sblock;

			// Example: mode 2 with len 8 pads to 16, so a full extra block of 0x80 followed by
			// seven zeros is chained.
			if(mode==1||mode==2||mode==3){

				// 0x80 then zeros up to a multiple of 8
				tab[(short) (start + len)] = (byte) 0x80;
				len++;

				sblock = len % 8;
				if (sblock != 0) {
					int Bytes;
					Bytes = (8 - sblock);
					for (int i = 0; i < Bytes; i++) {
						tab[(short) (start+len + i)] = 0;
					}
					len += Bytes;
				}
			}

			while (len > 0) {
				if (storage_buffer[0] != 8) {

					short currentBlockAvailable = (short) (8
							- storage_buffer[0]);

					short s = (len <= currentBlockAvailable) ? len
							: currentBlockAvailable;


					Util.arrayCopyNonAtomic(tab, start,
							storage_buffer, (short) (storage_buffer[0] + 1), s);

					for (sblock = 0; sblock < 8; sblock++) {
						storage_buffer[1 + sblock] ^= storage_buffer[ICV_OFFSET + sblock];
					}
					len -= s;
					start += s;
					storage_buffer[0] += s;
				}

				// Only mode 0 turns STILL_CALL into LAST_CALL. In other modes a STILL_CALL stops
				// with the last block XORed but not encrypted, and mode 1 continues from that
				// block on the next call.
				if (len == 0) {
					if (process == STILL_CALL) {
						transformation[0] = 0;
						if(mode==0){
							process=LAST_CALL;
						}
					}
					break;
				}

				storage_buffer[0] = 0;
				sigLen += loopDesEngine(cipher,mode,storage_buffer,(short) 1, (short) 8, STILL_CALL);
				Util.arrayCopyNonAtomic(storage_buffer,
						(short) 1, storage_buffer,
						ICV_OFFSET,
						((short) 8));




			}
			if(process==LAST_CALL){
				byte psize = storage_buffer[0];
				storage_buffer[0] = 0;
				sigLen += loopDesEngine(cipher,mode,storage_buffer,(short) 1, (short) psize, LAST_CALL);

			}
			setICV(cipher, storage_buffer, (short) 1);

			return sigLen;
		}

	}
	/**
	 * Encrypts the l bytes at b[o] in one doFinal and writes them back in place, returning l
	 * (storage_buffer[0] is 0 at every call from update). keyinfo is forced to 16. So, for a
	 * cipher that is not triple DES, two kinds of block are encrypted with a separate DESede
	 * cipher keyed by the static keyvalue and the zero IV: the last block of a LAST_CALL, and any
	 * block once transformation[0] lacks bit 16.
	 */
	private short loopDesEngine(Cipher cipher, byte[] b, short o, short l,
								byte p) {
		byte[] inData = new byte[264];
		keyinfo=16;
		System.arraycopy(storage_buffer,1,inData,1,storage_buffer[0]);

		System.arraycopy(b,o,inData,storage_buffer[0],l);

		short length =(short) (l+storage_buffer[0]);
		byte countBit=(byte) (length >> 3);
		while (countBit != 0) {
			countBit--;
			byte countBitRes =countBit;

			byte keyIsNul;


			// Among the ids initcipher stores, only 19 has bit 16. So for oMac_scp2 and
			// ALG.MACcalculate the inner blocks go through the single-DES cipher and the final
			// block through triple DES.
			if((transformation[0] & 16)!=0){


				if (countBitRes == 0 && p == LAST_CALL)
					keyIsNul = 2;
				else
					keyIsNul = 1;
			}else
				keyIsNul=0x00;

			byte Mods;
			byte[] key1 = new byte[24];

			// keyBufsCBC receives the first 24 bytes of keyvalue, zero-filled when keyvalue is
			// shorter or null.
			keyBufsCBC = key1;
			Mods = (byte) keyinfo;
			if (keyvalue != null) {
				if(keyvalue.length<=24){
					System.arraycopy(keyvalue, 0, key1, 0,  keyvalue.length);
				}else {
					System.arraycopy(keyvalue, 0, key1, 0,  key1.length);
				}
			}
			byte[] test=new byte[length];
			if (keyIsNul == 0 || keyIsNul == 2){
				test=new byte[length];
				System.arraycopy(inData, 0, test, 0, length);
				if(Mods==8){
					try {
						test=cipher.doFinal(test);
					} catch (Exception e) {
					}
				}else if(Mods==16){
					if(!cipher.getAlgorithm().contains("DESede")){
						// a single DES cipher cannot take the 16-byte key, use a triple DES one
						SecretKey mykey = new SecretKeySpec(keyBufsCBC, "DESede");
						try {
							Cipher mcipher = Cipher.getInstance("DESede/CBC/NoPadding");
							mcipher.init(Cipher.ENCRYPT_MODE, mykey,zeroIv);


							test=mcipher.doFinal(test);
						} catch (Exception e) {
						}
					}else {
						try {
							test=cipher.doFinal(test);
						} catch (Exception e) {
						}

					}
				}

			}else if(keyIsNul == 1)

			{
				test=new byte[length];
				System.arraycopy(inData, 0, test, 0, length);

				try {
					test=cipher.doFinal(test);
				} catch (Exception e) {
				}
			}

			// The encrypted block overwrites the input at b[o]. A CBC cipher resets to its initial
			// IV after every doFinal, so each call acts as a single-block encryption.
			System.arraycopy(test, 0, b, o, length);

		}

		return (length);
	}
	/**
	 * Variant used by the mode-aware update. It keeps the current keyinfo instead of forcing 16,
	 * so the triple-DES step runs only when keyinfo is 16, and the cipher's own doFinal runs when
	 * it is 8.
	 */
	private short loopDesEngine(Cipher cipher, int modAlg,byte[] b, short o, short l,
								byte p) {
		byte[] inData = new byte[264];


		System.arraycopy(storage_buffer,1,inData,1,storage_buffer[0]);

		System.arraycopy(b,o,inData,storage_buffer[0],l);

		short length =(short) (l+storage_buffer[0]);
		byte countBit=(byte) (length >> 3);
		while (countBit != 0) {
			countBit--;
			byte countBitRes =countBit;

			byte keyIsNul;


			if((transformation[0] & 16)!=0){


				if (countBitRes == 0 && p == LAST_CALL)
					keyIsNul = 2;
				else
					keyIsNul = 1;
			}else
				keyIsNul=0x00;
			// modAlg 0 sets bit 0, which turns keyIsNul 0 into 1 and routes that block to the
			// cipher itself.
			if(modAlg==0){
				keyIsNul=(byte) (keyIsNul|1);

			}
			byte Mods;
			byte[] key1 = new byte[24];

			keyBufsCBC = key1;
			Mods = (byte) keyinfo;
			if (keyvalue != null) {
				if(keyvalue.length<=24){
					System.arraycopy(keyvalue, 0, key1, 0,  keyvalue.length);
				}else {
					System.arraycopy(keyvalue, 0, key1, 0,  key1.length);
				}
			}
			byte[] test=new byte[length];
			if (keyIsNul == 0 || keyIsNul == 2){
				test=new byte[length];
				System.arraycopy(inData, 0, test, 0, length);
				if(Mods==8){
					try {
						test=cipher.doFinal(test);
					} catch (Exception e) {
					}
				}else if(Mods==16){
					if(!cipher.getAlgorithm().contains("DESede")){


						SecretKey	mykey = new SecretKeySpec(keyBufsCBC, "DESede");

						try {
							Cipher mcipher = Cipher.getInstance("DESede/CBC/NoPadding");
							mcipher.init(Cipher.ENCRYPT_MODE, mykey,zeroIv);


							test=mcipher.doFinal(test);
						} catch (Exception e) {
						}
					}else {
						try {
							test=cipher.doFinal(test);
						} catch (Exception e) {
						}

					}
				}

			}else if(keyIsNul == 1)

			{
				test=new byte[length];
				System.arraycopy(inData, 0, test, 0, length);

				try {
					test=cipher.doFinal(test);
				} catch (Exception e) {
				}
			}

			System.arraycopy(test, 0, b, o, length);

		}

		return (length);
	}

	/**
	 * Static key material shared by every Session: setKey, setKeyAsTriple and setcipherKey write
	 * it, and loopDesEngine reads it for the triple-DES step.
	 */
	protected static byte[] keyvalue;
	/**
	 * Byte length of the last key given to setKey or setKeyAsTriple (8, 16 or 24); loopDesEngine
	 * and loopDesEngineECB branch on it.
	 */
	protected static short keyinfo;
	static byte[] keyBufsCBC;

	/**
	 * Expands a key into 24-byte form in keyvalue: an 8-byte K gives K K K, and a 16-byte K1 K2
	 * gives K1 K2 K1. Any other length except 24 fails with SW_WRONG_DATA. The Key returned by
	 * setKey is discarded, so callers read keyvalue.
	 */
	public void setKeyAsTriple(Key key, byte[] source, short offset, short len) throws Exception {
		switch(len) {
			// No break: the 8-byte key is doubled into 16 bytes and then handled by case 16, so
			// keyinfo ends at 16.
			case 8:
				keyinfo=8;
				keyvalue = new byte[16];
				Util.arrayCopyNonAtomic(source, offset, keyvalue, (short) (0), (short) 8);
				Util.arrayCopyNonAtomic(source, offset, keyvalue, (short) (8), (short) 8);
				source = keyvalue;
				offset = 0;
				len = 16;
			case 16:
				keyinfo=16;
				keyvalue = new byte[24];
				Util.arrayCopyNonAtomic(source, offset, keyvalue, (short) 0, len);
				Util.arrayCopyNonAtomic(source, offset, keyvalue, (short) (16), (short) 8);
				setKey(key, keyvalue, (short) (0), keyinfo);
				break;
			// 24-byte keys go to setKey unchanged, which replaces the fresh keyvalue with a copy
			// of source.
			case 24:
				keyinfo=24;
				keyvalue = new byte[24];
				setKey(key, source, offset, (short)24);
				break;
			default: {
				CardException cp = new CardException();
				mCardException = cp;
				mCardException.setErrorCode(cp.SW_WRONG_DATA);
				throw mCardException;
			}
		}
	}

	/**
	 * Returns a new SecretKeySpec with key's algorithm and copies its bytes into keyvalue. For
	 * DESede, 24 bytes are taken as they are, and 16 bytes K1 K2 become K1 K2 K1; for any other
	 * algorithm, len bytes are copied. A DESede key of another length returns key unchanged. Copy
	 * failures become SW_WRONG_DATA.
	 */
	public Key setKey(Key key, byte[] source, short offset, short len) throws CardException {
		keyinfo= (byte) len;
		try {

			if ( key.getAlgorithm().equalsIgnoreCase("DESede")) {

				if(len == 24){
					keyvalue = new byte[len];
					System.arraycopy(source, offset, keyvalue, 0, len);
					return new SecretKeySpec(keyvalue, key.getAlgorithm());
				}



				if(len == 16){
					keyvalue = new byte[len+8];
					System.arraycopy(source, offset, keyvalue, 0, len);
					System.arraycopy(source, offset, keyvalue, len, 8);
					return new SecretKeySpec(keyvalue, key.getAlgorithm());
				}
			} else {
				keyvalue = new byte[len];
				System.arraycopy(source, offset, keyvalue, 0, len);
				return new SecretKeySpec(keyvalue, key.getAlgorithm());
			}

		}catch (Exception e){
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.SW_WRONG_DATA);
			throw mCardException;
		}
		return key;
	}

	/**
	 * Adapts key to the cipher's algorithm. For a triple-DES cipher, a 16-byte DESede key becomes
	 * K1 K2 K1 and an 8-byte DES key becomes K K K. For a single-DES cipher, the first 8 bytes
	 * become a DES key, while keyvalue keeps a 16- or 24-byte key in 24-byte form for
	 * loopDesEngine's final triple-DES block. Other combinations return key itself.
	 */
	public Key setcipherKey(Cipher cipher,Key key)
			throws CardException {
		try{
			Key key2;
			byte[] temk=key.getEncoded();
			int aLength=temk.length;
			String cipherAl_type=cipher.getAlgorithm();
			String key_Type=key.getAlgorithm();
			keyvalue=new byte[24];
			if ( cipherAl_type.contains("DESede") ) {
				if(key_Type.equalsIgnoreCase("DESede")){
					if(aLength==24){
						return key;
					}else if(aLength==16){
						System.arraycopy(temk, 0, keyvalue, 0, 8);
						System.arraycopy(temk, 8, keyvalue, 8, 8);
						System.arraycopy(temk, 0, keyvalue, 16, 8);
						key2 = new SecretKeySpec(keyvalue, key.getAlgorithm());
						return key2;
					}else if(aLength==8){
						System.arraycopy(temk, 0, keyvalue, 0, 8);
						System.arraycopy(temk, 0, keyvalue, 8, 8);
						System.arraycopy(temk, 0, keyvalue, 16, 8);

					}
				}else if(key_Type.equalsIgnoreCase("DES")){
					if(aLength==8){
						System.arraycopy(temk, 0, keyvalue, 0, 8);
						System.arraycopy(temk, 0, keyvalue, 8, 8);
						System.arraycopy(temk, 0, keyvalue, 16, 8);
						key2 = new SecretKeySpec(keyvalue, key.getAlgorithm());
						return key2;
					}

				}
			} else if ( cipher.getAlgorithm().contains("DES")) {
				if(aLength==keyvalue.length){
					System.arraycopy(temk, 0, keyvalue, 0, aLength);
				}else if(aLength==16){
					System.arraycopy(temk, 0, keyvalue, 0, 16);
					System.arraycopy(temk, 0, keyvalue, 16, 8);
				}
				byte[] singleKey=new byte[8];
				if(cipherAl_type.contains("DESede")){
					System.arraycopy(temk, 0, singleKey, 0, 8);
					key2 = new SecretKeySpec(singleKey, "DESede");
					return key2;
				}else if(cipherAl_type.contains("DES")){
					System.arraycopy(temk, 0, singleKey, 0, 8);
					key2 = new SecretKeySpec(singleKey, "DES");
					return key2;
				}
			}


		}catch (Exception e){
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.SW_WRONG_DATA);
			throw mCardException;
		}
		return key;
	}

	/**
	 * Derives a KEK session key: it encrypts the 16 bytes at keyDetail[33] under komponentKey with
	 * oDerivation (CBC, zero IV), writes them to keyDetail[0xF0], and builds a 24-byte DESede key
	 * from them with setKey. keyDetail therefore needs at least 256 bytes, and a failed encryption
	 * is not reported.
	 */
	public Key setSessionKey(Key komponentKey, Key kekKey, byte[] keyDetail) throws CardException {

		Cipher decipherKS = getCipher(komponentKey, MODE_ENCRYPT);

		try {
			decipherKS.doFinal(keyDetail, OFFSET_RANDOM_SESSION_KEY, (short) 16, keyDetail,OFFSET_KEK);
		} catch (ShortBufferException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {

		}

		return setKey(kekKey, keyDetail, OFFSET_KEK, (short)16);
	}

	public static void copyAPDUToAPDU(short src,short dest,short len,byte[] apdu){
		System.arraycopy(apdu, src, apdu, dest, len);

	}

	public byte[] SebaCPLC;
	/**
	 * Copies Lencpdata bytes of SebaCPLC, starting OFFSET_CPLC_DATA (3) bytes past Data2, into
	 * apdu at data.
	 */
	public void getCPLCData(byte[]apdu,short data,short Data2,short Lencpdata){
		Util.arrayCopy(SebaCPLC, (short) (Data2+OFFSET_CPLC_DATA ), apdu, data, Lencpdata);


	}

	/**
	 * Overwrites DateLen bytes of b from Start with fresh SecureRandom output.
	 */
	public static void processRandom(byte b[],short Start,short DateLen){
		byte[] rnd = new byte[DateLen];
		new SecureRandom().nextBytes(rnd);
		for (short i = 0; i < DateLen; i++) {

			b[(short)(Start+i)] = rnd[i];
		}

	}
	/**
	 * MACs len bytes with update (LAST_CALL); getLength then restores the cipher's algorithm ids,
	 * and getICV copies 4 or 8 result bytes to out and clears the ICV. initcipher must have run on
	 * this cipher first, otherwise getformation has no entry to read.
	 */
	public short sign(Cipher cipher, byte[] source, short start,
					  short len, byte[] out, short outOffset) throws CardException {
		short lLength;
		update(cipher, source, start, len, LAST_CALL);
		lLength = getLength(cipher);
		getICV(cipher,out, outOffset, lLength);
		return lLength;
	}
	/**
	 * Mode-aware MAC that always returns 4 bytes. For modAlg 1, the zero-length getICV first
	 * restores the saved storage_buffer of oMac, oCipher or ALG.MACcalculate; update's mode 1
	 * resumes the chain from its block 1 to 8.
	 */
	public short sign(Cipher cipher, int modAlg,byte[] source, short start,
					  short len, byte[] out, short outOffset) throws CardException {
		if(modAlg==1){
			getICV(cipher,new byte[100],(short) 0, (short) 0);
		}
		update(cipher,modAlg, source, start, len, LAST_CALL);
		getICV(cipher,out, outOffset, (short) 4);
		return (short) 4;
	}
	/**
	 * Restores transformation from the copy initcipher saved for this cipher and derives the MAC
	 * length from transformation[1]: oMac (6) gives 8 >> 0 = 8, and oCipher (1) gives 8 >> 1 = 4.
	 * A cipher without a branch keeps the current transformation.
	 */
	public short getLength(Cipher cipher) throws MediaCodec.CryptoException {
		if(cipher==oDerivation){
			byte[] value2=getformation.get("oDerivation");
			System.arraycopy(value2, 0,transformation ,0,value2.length);
		}else if(cipher==oCipher){
			byte[] value2=getformation.get("oCipher");
			System.arraycopy(value2, 0,transformation ,0,value2.length);
		}else if(cipher==oMac){
			byte[] value2=getformation.get("oMac");
			System.arraycopy(value2, 0,transformation ,0,value2.length);
		}else if(cipher==oMac_scp2){
			byte[] value2=getformation.get("oMac_scp2");
			System.arraycopy(value2, 0,transformation ,0,value2.length);
		}else if(cipher== ALG.MACcalculate){
			byte[] value2=getformation.get("MACcalculate");
			System.arraycopy(value2, 0,transformation ,0,value2.length);
		}

		// odd algorithm ids give a 4-byte MAC, even ones 8 bytes
		return (short) (8 >> transformation[1]%2);
	}

	public static final short SW_WRONG_CHECK_VALUE = (short) 0x9485;
	public static final short MODE_OFFSET = 9;
	public static final short ICV_OFFSET = 11;
	public static final short SW_CRYPTOGRAM_NOT_VERIFIED = (short) 0x6300;
	public static final byte DES_1KEY = 1;
	public static final byte DES_2KEY = 2;
	private static final short MASK_LOGICAL_CHANNEL = (short) 0xFFFC;

	/**
	 * Verifies and strips secure messaging from a command APDU in place: optional data decryption,
	 * then a MAC check over header and data, then CLA and Lc are rewritten for the plain command.
	 * Any RuntimeException closes the channel before it is rethrown.
	 */
	public void unwrap_final(byte chanel, byte[] apdu) throws Exception {

		try {

			isOpen(chanel, EXTERNAL_DONE);
			// With only EXTERNAL_DONE set, neither MAC nor encryption is active, and the command
			// is left untouched.
			if (sSecureLevel == EXTERNAL_DONE) {
				return;
			}
			// command header: CLA at 0, Lc at 4, data from 5
			short rawLc = (short) (apdu[4] & 0xFF);
			// Lc excludes the trailing 8-byte MAC; for example, rawLc 24 gives 16 data bytes. A
			// rawLc below 8, or data over MAX_DATA_SECURE_CHANNEL (248), is refused.
			short Lc = (short) (rawLc - MAC8_LENGTH);

			byte err = chanel;
			if ((Lc > MAX_DATA_SECURE_CHANNEL) || (rawLc < MAC8_LENGTH))
				err = CHANNEL_ERROR;
			// INVALID_SECURITY has the same value as the encryption bit (2), so when encryption is
			// on, the data must be whole DES blocks.
			if (((sSecureLevel & INVALID_SECURITY) != 0) && ((Lc%8 != 0)))
				err = CHANNEL_ERROR;
			if (err == CHANNEL_ERROR) {
				CardException cp = new CardException();
				mCardException = cp;
				mCardException.setErrorCode(cp.SW_SECURITY_STATUS_NOT_SATISFIED);
				throw mCardException;
			}
			if ( Lc != 0 && ((sSecureLevel & INVALID_SECURITY) != 0)) {
				initcipher(oCipher,Cipher.ENCRYPT_MODE,MODE_DECRYPT,oKeyAuthEnc, zeroIv);

				// The data is processed in place with oCipher and oKeyAuthEnc. For SCP 02 it stays
				// at offset 5; otherwise it is written from offset 4, so its first byte becomes
				// the Lc read below.
				oCipher.doFinal(apdu, 5, Lc, apdu, SCP_VALUE_02 == getSCP() ? 5 : 4);
				if(SCP_VALUE_02 == getSCP()){
					// strip the 0x80 padding from the decrypted data
					int Lmock= Lc,i=0;
					// Scans back at most seven bytes for the 0x80 marker. Example: Lc 16 with 10
					// data bytes finds 0x80 at apdu[15] when Lmock is 11, and the decrement after
					// the loop leaves 10 as the new Lc.
					while (((byte) 0x80!=apdu[(short)(4+Lmock)]) && i != 7) {
						Lmock--;i++;
					}
					Lmock--;
					apdu[4] = (byte) Lmock;
				}
				// The MAC still sits after the padded data; moving it to directly after the plain
				// data keeps the header, data, MAC layout for the check below.
				short Len = (short) (apdu[4] & 0xFF);
				copyAPDUToAPDU((short) (Lc+5), (short) (Len+5), MAC8_LENGTH, apdu);
				apdu[4] = (byte) (Len + MAC8_LENGTH);
				Lc = Len;
			}
			// For SCP 02 the MAC is checked with the single-DES oMac_scp2, whose final block goes
			// through triple DES with keyvalue. Afterwards the cipher is re-initialised with
			// oKeyMac and fed the received MAC bytes.
			if(SCP_VALUE_02 == getSCP()){
				Cipher mpCipher=Session.oMac_scp2;
				short macOffset = (short) (Lc + 5);
				verifyAndKeepICV(mpCipher, apdu, macOffset);
				initcipher(Session.oMac_scp2, Cipher.ENCRYPT_MODE,MODE_VERIFY,oKeyMac, zeroIv);
				Session.oMac_scp2.update(apdu, macOffset, MAC8_LENGTH);
			}else{
				verifyAndKeepICV(oMac, apdu, (short) (Lc + 5));
			}
			// Clearing the secure messaging bit and restoring the plain Lc leaves CLA and Lc
			// describing the command without its protection.
			apdu[0] &= ~SECURE_MESSAGING;
			apdu[4] = (byte) (Lc);
		}catch (RuntimeException e){
			closeSecureChannel(CHANNEL_NB );
			throw e;
		}
	}
	/**
	 * MACs the first len bytes of apdu with update (STILL_CALL, which still encrypts the final
	 * block) while the C_MAC and C_DECRYPTION bits are cleared in CLA. It then restores CLA and
	 * compares the 8 bytes at apdu[len] with the result; a mismatch throws
	 * SW_SECURITY_STATUS_NOT_SATISFIED.
	 */
	public void verifyAndKeepICV(Cipher cipher, byte [] apdu, short len) throws RuntimeException,CardException {


		byte save = apdu[0];
		apdu[0] &= ~(C_MAC | C_DECRYPTION);
		update(cipher,apdu, (short) 0, len,(byte) 0);
		apdu[0] = save;

		if (compareToICV(apdu, len, MAC8_LENGTH) != 0) {
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.SW_SECURITY_STATUS_NOT_SATISFIED);
			throw mCardException;
		}
	}
	/**
	 * Runs unwrap_final only when unwrap_check returns nonzero; checked exceptions other than
	 * CardException are dropped.
	 */
	public void unwrap(byte chanel, byte[] buffer) throws RuntimeException,CardException {


		if(unwrap_check(buffer,chanel)!= 0){
			try {
				unwrap_final(chanel, buffer);
			} catch (CardException e) {
				throw e;
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Handles external authentication after init update. It checks P1 and P2 and requires Lc 16,
	 * then recomputes the expected cryptogram with oMac over the two 8-byte values saved as the
	 * ICVs of oMac and oCipher. It compares that cryptogram with the 8 bytes after the header,
	 * verifies the command MAC with oMac_scp2, and finally sets sSecureLevel. Any RuntimeException
	 * closes the channel.
	 */
	public void verifyExternalAuthenticate(byte chanel,  byte[] apdu) throws  RuntimeException,InvalidKeyException,
			InvalidAlgorithmParameterException,CardException {

		final short OFFSET_P1 = 2;
		des_8bytekey = 0;
		try {

			isOpen(chanel, INIT_UPDATE_DONE);

			byte scplevel = apdu[OFFSET_P1];

			// P1 may hold only the MAC and encryption bits (VALID_EXTERNAL_AUTH masks the rest)
			// and may not be 2, which is encryption without MAC; P2 must be 0. Example: P1 0x03
			// passes, while 0x02 and 0x10 fail.
			if (((short) (scplevel & VALID_EXTERNAL_AUTH) != 0) || (scplevel == MODE_ENCRYPT) || (apdu[(short)(OFFSET_P1+1)] != 0)) {
				CardException cp = new CardException();
				mCardException = cp;
				mCardException.setErrorCode(cp.SW_INCORRECT_P1P2);
				throw mCardException;
			}

			if(apdu[(short) (OFFSET_P1+2)] != 0x10) {
				CardException cp = new CardException();
				mCardException = cp;
				mCardException.setErrorCode(cp.SW_WRONG_LENGTH);
				throw mCardException;
			}
			apdu[0]&=~(C_MAC|C_DECRYPTION);

			// Copies the oCipher value to 0xE8 and the oMac value to 0xE0, restoring each cipher's
			// saved state, so 0xE0 to 0xEF holds the 16 bytes that sign MACs into an 8-byte
			// cryptogram at 0xE0. apdu must be at least 240 bytes, and both saved copies must
			// exist.
			getICV(oCipher,apdu,(short)(OFFSET_RANDOM_ICV+SIZE_RANDOM),SIZE_RANDOM);
			Cipher mcipher=oMac;
			getICV(mcipher,apdu,OFFSET_RANDOM_ICV,SIZE_RANDOM);
			sign(mcipher,apdu,OFFSET_RANDOM_ICV,(short)(2*SIZE_RANDOM),apdu,OFFSET_RANDOM_ICV);
			// bSCP is set to SCP 02 here, before getSCP is read, so the branches below always take
			// the oMac_scp2 path.
			bSCP=SCP_VALUE_02;
			Cipher cipher2=mcipher;
			if(SCP_VALUE_02==getSCP()){
				cipher2=oMac_scp2;
			}

			// cipher2 is keyed with the MAC session key before the compare so that
			// verifyAndKeepICV can use it; this call also gives it a fresh storage_buffer.
			initcipher(cipher2,Cipher.ENCRYPT_MODE,MODE_VERIFY,oKeyMac, zeroIv);
			// the host cryptogram starts right after the 5-byte header
			if(Util.arrayCompare(apdu, OFFSET_RANDOM_ICV, apdu, (short) 5, CRYPTOGRAM_LENGTH) != 0){
				CardException cp = new CardException();
				mCardException = cp;
				mCardException.setErrorCode(cp.SW_CRYPTOGRAM_NOT_VERIFIED);
				throw mCardException;
			}

			// the command MAC follows header and cryptogram
			verifyAndKeepICV(cipher2, apdu,(short) 13);
			// As in unwrap_final, cipher2 is re-initialised after the check and fed the 13 header
			// and cryptogram bytes.
			if(SCP_VALUE_02==getSCP()){
				initcipher(cipher2,Cipher.ENCRYPT_MODE,MODE_VERIFY,oKeyMac, zeroIv);
				cipher2.update(apdu, 0, 13);
			}
			// P1's MAC and encryption bits are combined with EXTERNAL_DONE, and INIT_UPDATE_DONE
			// is dropped; for example, P1 0x01 gives 0x21.
			sSecureLevel = (short) (scplevel|EXTERNAL_DONE);
		}catch (RuntimeException e){
			closeSecureChannel(CHANNEL_NB );
			throw e;
		}
	}

	/**
	 * Decides whether a command needs unwrapping. It returns 1 when CLA bit 0x04 (secure
	 * messaging) is set and the session expects it, returns 0 when the command passes unchanged,
	 * and throws when the bit does not fit the session state. Any exception closes the channel
	 * first.
	 */
	public short unwrap_check(byte[] apdu, byte chanel) throws RuntimeException, CardException {
		try {
			byte secLevel = getSecurityLevel();
			// Without an active channel, a secure-messaging command is refused when sSecureLevel
			// has other bits set. When sSecureLevel is 0, it is unwrapped only after
			// closeSecureChannel(byte) has set bSessionReset.
			if ((secLevel == NO_SECURITY_LEVEL) && (sSecureLevel != INIT_UPDATE_DONE )) {
				if ((apdu[0] & SECURE_MESSAGING) != 0){
					if (sSecureLevel != 0){
						CardException cp = new CardException();
						mCardException = cp;
						mCardException.setErrorCode(cp.SW_SECURITY_STATUS_NOT_SATISFIED);
						throw mCardException;
					}
					if (bSessionReset == 0){
						return 0;
					}else{
						return 1;
					}
				}
				return 0;
			} else {

				// After authentication, a plain command is accepted only when neither MAC nor
				// encryption is active (level exactly AUTHENTICATED, 0x80), and a protected one
				// only when one of them is active and on CHANNEL_NB. Example: sSecureLevel 0x21
				// gives 0x81, so a plain command fails and a protected one returns 1. The state
				// right after init update (0x10) also lands here, and there plain commands fail.
				if ((apdu[0] & SECURE_MESSAGING) == 0) {
					if (secLevel != AUTHENTICATED) {
						CardException cp = new CardException();
						mCardException = cp;
						mCardException.setErrorCode(cp.SW_CONDITIONS_NOT_SATISFIED);
						throw mCardException;			}
					return 0;
				} else {
					if (secLevel == AUTHENTICATED) {
						CardException cp = new CardException();
						mCardException = cp;
						mCardException.setErrorCode(cp.SW_CONDITIONS_NOT_SATISFIED);
						throw mCardException;		}
					if (chanel != CHANNEL_NB) {
						CardException cp = new CardException();
						mCardException = cp;
						mCardException.setErrorCode(cp.SW_SECURITY_STATUS_NOT_SATISFIED);
						throw mCardException;
					}

					return 1;
				}
			}

		}catch (Exception e){
			closeSecureChannel(CHANNEL_NB );
			throw e;
		}

	}

	/**
	 * Entry point taking the raw APDU: it unwraps on CHANNEL_NB and returns the total command
	 * length, the 5-byte header plus apdu[4]; for example, Lc 10 after unwrapping gives 15.
	 */
	public short unwrap(byte[] par1,
						short o, short par3) throws RuntimeException, CardException {
		if(isComeFromCloud){
			return 0;
		}
		if(unwrap_check(par1,CHANNEL_NB)!= 0)
		try {
			unwrap_final(CHANNEL_NB, par1);
		} catch (CardException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
		}

		return (short) ((par1[(short) (OFFSET_CPLC_DATA+1)] & 0xFF)+OFFSET_CPLC_DATA+2);
	}

	/**
	 * Decrypts inLength bytes in place, block by block, with oDerivation (keyed with oKEK, or
	 * oKeyKek for SCP 02) through doFinalECB. Requires EXTERNAL_DONE and always returns 0.
	 */
	public synchronized short decryptData(byte[] inBuffer, short inOffset,
										  short inLength) throws CardException {

		if ((sSecureLevel & EXTERNAL_DONE) == 0) {
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.SW_CONDITIONS_NOT_SATISFIED);
			throw mCardException;
		}
		// The length must be a multiple of 8: 24 passes, while 20 & 7 = 4 fails with
		// SW_WRONG_LENGTH.
		if ((inLength & (DES_BLOCK_SIZE - 1)) != 0) {
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.SW_WRONG_LENGTH);
			throw mCardException;
		}
		Cipher des = getCipher(oKEK, MODE_DECRYPT);
		if (bSCP == SCP_VALUE_02) {
			des = getCipher(oKeyKek, MODE_DECRYPT);
		}
		this.doFinalECB(des, inBuffer, inOffset, inLength, inBuffer, inOffset);

		return 0;
	}

	/**
	 * Encrypts in place with one JCE doFinal on oDerivation, keyed as in decryptData, and returns
	 * the bytes written; with NoPadding the length must be whole blocks or doFinal throws.
	 */
	public synchronized short encryptData(byte[] inBuffer, short inOffset,
										  short inLength) throws ShortBufferException,
			IllegalBlockSizeException, BadPaddingException, CardException {
		if ((sSecureLevel & EXTERNAL_DONE) == 0) {
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.SW_SECURITY_STATUS_NOT_SATISFIED);
			throw mCardException;
		}
		Cipher des = getCipher(oKEK, MODE_ENCRYPT);
		if (bSCP == SCP_VALUE_02) {
			des = getCipher(oKeyKek, MODE_ENCRYPT);
		}
		return (short) des.doFinal(inBuffer, inOffset, inLength, inBuffer,
				inOffset);
	}

	/**
	 * Closes the channel through the silent closeSecureChannel and ignores any exception.
	 */
	public void resetSecurity() {
		try {
			closeSecureChannel();

		} catch (Exception e) {
		}
	}

	public final static byte ALG_DES_MAC4_NOPAD = 1;
	public final static byte ALG_DES_CBC_ISO9797_M2 = 3;
	public static byte ALG_DES_CBC_ISO9797_M2_ALGO3=19;
	public final static byte ALG_DES_ECB_NOPAD = 5;
	public final static byte ALG_DES_MAC8_ISO9797_M2 = 6;
	public final static byte ALG_DES_MAC8_ISO9797_1_M2_ALG3=20;

	public static final byte ALGO_NOPAD = 1;

	public static final byte ALGO_M1 = 2;

	public static final byte ALGO_M2 = 3;

	public final static byte MODE_ENCRYPT = 2;
	public final static byte MODE_DECRYPT = 1;
	public final static byte OP_SECURED = (byte) 0x84;
	public final static byte OP_FREE = (byte) 0x80;
	public static final byte ALG_RSA_PKCS1 = 10;

	public static final byte ALG_RSA_ISO9796 = 11;

	public static final byte ALG_RSA_NOPAD = 12;

	public final static byte NO_SECURITY_LEVEL = 0x00;
	public final static byte AUTHENTICATED = (byte) 0x80;
	private final byte ALG_DES_CBC_NOPAD = 1;
	public final static byte MODE_SIGN = 1;
	public final static byte MODE_VERIFY = 2;
	private final static short KEY_LENGTH = 16;
	private final static short LENGTH_DES3_2KEY = 16 * 8;

	private final static short MAC8_LENGTH = 8;
	public final static short DES_BLOCK_SIZE = 8;
	public final static short PATTERN_LENGTH = 8;
	public final static short STATE_OFFSET = 10;
	private final static byte CIPHER = 2;
	private final byte CHANNEL_ERROR = 8;
	public static final byte LAST_CALL = 1;
	public static final byte STILL_CALL = 0;

	public static String[] ALGORITHMARRAY = {"DES/ECB/NoPadding", "DES/CBC/NoPadding", "DESede/ECB/NoPadding",
			"DESede/CBC/NoPadding"};


	/**
	 * Bit set of MAC (1), ENC (2), INIT_UPDATE_DONE (0x10) and EXTERNAL_DONE (0x20);
	 * getSecurityLevel translates it into the C_MAC, C_DECRYPTION and AUTHENTICATED form.
	 */
	public short sSecureLevel;

	/**
	 * Set by closeSecureChannel(byte); unwrap_check reads it only when the derived level and
	 * sSecureLevel are both 0.
	 */
	public byte bSessionReset;

	/**
	 * Key-encryption key used by decryptVerifyKey, decryptData and encryptData unless bSCP is SCP
	 * 02.
	 */
	public Key oKEK;
	private final short SECURE_MESSAGING = 0x04;
	private final short OFFSET_RANDOM_ICV = 0xE0;
	private RSAPublicKeySpec initPubKeySpec;
	private RSAPrivateKeySpec initPriKeySpec;
	private final short OFFSET_KEK = (short) 0xF0;

	public static Cipher oCipher;
	public static Cipher oDerivation;
	public Cipher SignatureDES;
	private Cipher oMac;
	public static Cipher oMac_scp2;

	private final short MAX_DATA_SECURE_CHANNEL = 248;

	private final short OFFSET_CPLC_DATA = 3;
	private final short OFFSET_RANDOM_SESSION_KEY = 33;
	private final short SIZE_RANDOM = 8;
	private final short EXTERNAL_DONE = 0x20;
	private final short ENC = 2;
	private final short MAC= 1;
	private final short CRYPTOGRAM_LENGTH = 8;
	private final short MAC_LENGTH = 8;

	private final short INIT_UPDATE_DONE = 0x10;
	private final short VALID_EXTERNAL_AUTH = 252;
	private final short INVALID_SECURITY = 2;
	private final byte CLEAR_SECURE_MESSAGING = (byte) 0xFB;

	private final byte PADDING = 8;

	private static byte CHANNEL_NB = 1;

	public final static short ILLEGAL_USE = 0x05;

	public final static short SW_ALGO_NOT_SUPPORTED = (short) 0x9484;
	public final static short SW_DATA_NOT_FOUND = (short) 0x6A88;
	public final static short SW_REF_DATA_NOT_FOUND = (short) 0x6A88;
	public final static short SW_OP_CM_LOCKED = (short) 0x6283;
	public final static short SW_MORE_DATA = (short) 0x6310;



	public static byte des_8bytekey=0;




	/**
	 * closeSecureChannel sets these to null, and initcipher calls key.getAlgorithm(), so a key
	 * must be set again before it is next used.
	 */
	public Key oKeyMac = new SecretKeySpec(new byte[24], "DESede");
	public Key oKeyAuthEnc = new SecretKeySpec(new byte[24], "DESede");
	public Key oKeyVerify = new SecretKeySpec(new byte[24], "DESede");
	public Key oKeyKek = new SecretKeySpec(new byte[24], "DESede");


	/**
	 * Static, so the protocol choice is shared by all sessions; verifyExternalAuthenticate sets it
	 * to 2.
	 */
	public static byte bSCP;
	private final byte SCP_VALUE_02=02;
	/**
	 * Copies of storage_buffer saved by setICV; oMac and ALG.MACcalculate share
	 * oMacstorage_buffer, so whichever of the two is saved later replaces the other.
	 */
	private byte[] oMacstorage_buffer=null;
	public byte[] oCipherstorage_buffer=null;


	/**
	 * Example: sSecureLevel 0x23 (EXTERNAL_DONE, ENC, MAC) gives 0x80 | 2 | 1 = 0x83, while
	 * INIT_UPDATE_DONE alone gives 0.
	 */
	public byte getSecurityLevel() {
		byte value = 0;

		if ((sSecureLevel & ENC) != 0)
			value |= C_DECRYPTION;
		if ((sSecureLevel & MAC) != 0)
			value |= C_MAC;
		if ((sSecureLevel & EXTERNAL_DONE) != 0)
			value |= AUTHENTICATED;

		return value;
	}

	public byte getSCP() {
		return bSCP;
	}

	/**
	 * Keys the shared oCipher for encryption with the zero IV and stores operation as its mode
	 * byte; the returned cipher is oCipher itself.
	 */
	public Cipher getCipher_SCP2(Key key, byte operation)throws CardException {
		Cipher cipher = oCipher;
		initcipher(oCipher,Cipher.ENCRYPT_MODE,operation,key, zeroIv);
		return cipher;
	}
	/**
	 * SCP 02 variant of setSessionKey: it encrypts the 16 bytes at keyDetail[33] with oCipher
	 * through this class's CBC doFinal into keyDetail[0xF0], then expands them with setKey. Any
	 * failure in that step maps to SW_REF_DATA_NOT_FOUND.
	 */
	public Key setSessionKey_SCP2(Key komponentKey, Key kekKey, byte[] keyDetail) throws CardException {
		try {
			Cipher decipherKS = getCipher_SCP2(komponentKey, MODE_VERIFY);
			doFinal(decipherKS, keyDetail, OFFSET_RANDOM_SESSION_KEY, (short) (SIZE_RANDOM<<1), keyDetail, OFFSET_KEK);
		} catch (Exception e) {
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.SW_REF_DATA_NOT_FOUND);
			throw mCardException;
		}
		Key key=setKey(kekKey, keyDetail, OFFSET_KEK, KEY_LENGTH);
		return key;
	}


	/**
	 * Prepares cipher for a new operation. For each known cipher it records the algorithm ids in
	 * transformation and getformation and allocates a fresh storage_buffer holding the mode byte;
	 * the three MAC ciphers always store MODE_VERIFY, whatever Iniciac is. Other ciphers keep the
	 * current storage_buffer and transformation. When the key's algorithm is not a prefix of the
	 * cipher's, the key is adapted through setcipherKey; the cipher is then initialised, and a
	 * rejected key or IV becomes SW_WRONG_DATA.
	 */
	public void initcipher(Cipher cipher,int cipherMode,int Iniciac,Key key,
						   AlgorithmParameterSpec aiv) throws CardException {
		if(cipher==oDerivation || cipher==ALG.cipherDES){
			transformation[1]=ALG_DES_ECB_NOPAD;
			transformation[0]=ALG_DES_ECB_NOPAD;
			byte[] value=new byte[2];
			System.arraycopy(transformation, 0,value ,0,transformation.length);
			getformation.put("oDerivation",value);
			// 11 bytes are enough for the ECB path, which uses only the count and block bytes; the
			// ICV area exists only in the 19-byte buffers.
			storage_buffer = new byte[11];
			initstorage_buffer(key, Iniciac);
		}else if(cipher==oCipher){
			transformation[1]=ALG_DES_CBC_NOPAD;
			transformation[0]=ALG_DES_CBC_NOPAD;
			byte[] value=new byte[2];
			System.arraycopy(transformation, 0,value ,0,transformation.length);
			getformation.put("oCipher",value);
			storage_buffer = new byte[11+8];
			Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, (short) 8, (byte) 0);
			initstorage_buffer(key, Iniciac);

		}else if(cipher==oMac){
			transformation[1]=ALG_DES_MAC8_ISO9797_M2;
			transformation[0]=ALG_DES_CBC_ISO9797_M2;
			byte[] value=new byte[2];
			System.arraycopy(transformation, 0,value ,0,transformation.length);
			getformation.put("oMac",value);
			storage_buffer = new byte[11+8];
			Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, (short) 8, (byte) 0);
			initstorage_buffer(key, MODE_VERIFY);

		}else if(cipher==oMac_scp2){
			transformation[1]=ALG_DES_MAC8_ISO9797_1_M2_ALG3;
			transformation[0]=ALG_DES_CBC_ISO9797_M2_ALGO3;
			byte[] value=new byte[2];
			System.arraycopy(transformation, 0,value ,0,transformation.length);
			getformation.put("oMac_scp2",value);
			storage_buffer = new byte[11+8];
			initstorage_buffer(key, MODE_VERIFY);	
		}else if(cipher== ALG.MACcalculate){
			transformation[1]=ALG_DES_MAC8_ISO9797_1_M2_ALG3;
			transformation[0]=ALG_DES_CBC_ISO9797_M2_ALGO3;
			byte[] value=new byte[2];
			System.arraycopy(transformation, 0,value ,0,transformation.length);
			getformation.put("MACcalculate",value);
			storage_buffer = new byte[11+8];
			initstorage_buffer(key, MODE_VERIFY);
		}
		// Example: oMac_scp2 is DES/CBC/NoPadding and oKeyMac is DESede, so setcipherKey hands the
		// cipher an 8-byte DES key and keeps the full key in keyvalue. A DESede/CBC/NoPadding
		// cipher with a DESede key is initialised with the key as given.
		if(!cipher.getAlgorithm().startsWith(key.getAlgorithm())){
			Key key0=setcipherKey(cipher,key);
			key=key0;}



		try {
			if(aiv==null)
				cipher.init(cipherMode, key);
			else {
				cipher.init(cipherMode, key,aiv);
			}
		} catch (InvalidKeyException | InvalidAlgorithmParameterException e3) {
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.SW_WRONG_DATA);
			throw mCardException;
		}


	}


	/**
	 * Runs initcipher, then copies dataLen bytes of icv into storage_buffer at ICV_OFFSET.
	 */
	public void init(Cipher des,Key key, int cipherMode,int Iniciac, byte[] icv,
					 short offset, short dataLen)throws CardException {
		initcipher(des,cipherMode, Iniciac, key, zeroIv);
		Util.arrayCopyNonAtomic(icv ,  offset , storage_buffer   ,ICV_OFFSET,   dataLen);

	}
	/**
	 * Resets the block count and stores the mode; the key is not read.
	 */
	public void initstorage_buffer(Key key, int Iniciac){
		storage_buffer[0]=0;
		storage_buffer[MODE_OFFSET]=(byte)Iniciac;


	}

	/**
	 * process 0 is STILL_CALL, which this update still finishes by encrypting the final block.
	 */
	public void update(Cipher des, byte[] source, short start, short len) throws CardException {
		update(des, source, start, len, (byte) 0);
	}

	/**
	 * process 0 is STILL_CALL: in mode 0 the last block is encrypted, and in other modes it is
	 * left open for a mode-1 continuation.
	 */
	public void update(Cipher des,int modAlg, byte[] source, short start, short len) throws CardException {
		update(des, modAlg,source, start, len, (byte) 0);
	}

	/**
	 * Hashes len bytes of source into a len-byte buffer and copies that buffer to target at
	 * targetOidOffset, cut at the end of target. Digest names containing "SHA" go through
	 * sha1Engine and all others through md5Engine. Returns len, not the digest size.
	 */
	public short doFinal(MessageDigest md, byte[] source, short start, short len,
						 byte[] target, short targetOidOffset) {
		byte arrayOfByte[]=new byte[len];
		if(md.getAlgorithm().contains("SHA")){
			sha1Engine(md, arrayOfByte, (short) 0, source, start, len,(short)1) ;

		}else{
			md5Engine(md, arrayOfByte, (short) 0, source, start, len,(short)1) ;

		}
		if((len+targetOidOffset)<target.length){
			System.arraycopy(arrayOfByte, 0, target, targetOidOffset, len);
		}else{
			System.arraycopy(arrayOfByte, 0, target, targetOidOffset, target.length-targetOidOffset);
		}

		return len;
	}
	/**
	 * digest(out, 0, out.length) needs out to be at least as long as the digest, for example 20
	 * bytes for SHA-1; with a shorter out the exception is caught and out keeps its previous
	 * bytes.
	 */
	public void sha1Engine(MessageDigest md,byte[] out,short outOffset,byte[] source,short sourceOffset,short len,short moreOrLess){
		try {
			byte[] inData=new byte[len];
			System.arraycopy(source, sourceOffset, inData, 0, len);
			md.update(inData);
			md.digest(out, 0, out.length);
		} catch (Exception e) { }
	}
	/**
	 * Writes as much of the digest as fits after outOffset, so a short out receives a truncated
	 * digest instead of an error.
	 */
	void md5Engine(MessageDigest md5,byte[] out,short outOffset,byte[] plainText,short sourceOffset,short inputLen,short moreOrLess){
		md5.update(plainText, sourceOffset, inputLen);
		byte[] digest = md5.digest();
		System.arraycopy(digest, 0, out, outOffset, Math.min(digest.length, out.length - outOffset));
	}

	/**
	 * Buffered RSA input: the first two bytes hold the running length written by SetShort, and the
	 * data follows from index 2; RSAdoFinal consumes it and sets the length back to 0.
	 */
	private byte[] message;



	/**
	 * Appends srcLen bytes to message, growing it with Arrays.copyOf when needed, and returns 0; a
	 * zero srcLen changes nothing.
	 */
	public short rsaupdate(byte[] srcBuff, short srcOff, short srcLen,
						   byte[] outBuff, short outOff) throws MediaCodec.CryptoException
	{
		short inputLength = 0;

		if(srcLen != 0)
		{
			if(message == null)
			{
				message = new byte[2];
				inputLength = 0;
			}
			else
			{
				inputLength = GetShort(message,(short) 0);
			}

			if (message.length < inputLength + 2 + srcLen) {
				message = Arrays.copyOf(message, inputLength + 2 + srcLen);
			}
			Util.arrayCopy(srcBuff, srcOff, message, (short) (inputLength + 2) , srcLen);
			SetShort(message,(short) 0,(short) (inputLength + srcLen));
		}
		return 0;
	}

	/**
	 * Returns bArray[offset] alone, sign-extended to a short.
	 */
	public static short GetShort(byte[] bArray,short offset ) {
		return  (short)(bArray[offset] );
	}
	/**
	 * Writes the bytes from HandleData.shortToByteArray at offset only when they fit; otherwise
	 * bArray is left unchanged.
	 */
	public static void SetShort(byte[] bArray ,short offset ,short value ) {
		byte[] bArray2= HandleData.shortToByteArray(value);
		if(bArray.length-offset>=bArray2.length)
		{
			System.arraycopy(bArray2, 0, bArray, offset, bArray2.length);
		}
	}
	/**
	 * Runs one RSA operation, on either the buffered message plus this final chunk or on src
	 * directly, after checking the length against the key size; buffered input is cleared
	 * afterwards.
	 */
	public short RSAdoFinal(Cipher rsa,  byte[] srcBug, short srcOff,short srcLen, byte[] tar, short tarOff) throws CardException
	{
		short DocLe;
		short keysizeInBytes;
		byte [] sourceBuff;
		short srcOffset=srcOff;
		keysizeInBytes =(short) rsa.getBlockSize();

		// With buffered data, the chunk is appended and the whole message from index 2 becomes the
		// input.
		if(message != null && GetShort(message, (short) 0) != 0)
		{
			rsaupdate (srcBug, srcOff, srcLen, tar, tarOff);
			srcLen = GetShort(message,(short)0);
			sourceBuff=message;
			srcOffset=(short)2;


		}else{
			if(transformation[0]==ALG_RSA_NOPAD && srcLen==0){
				CardException cp = new CardException();
				mCardException = cp;
				mCardException.setErrorCode(cp.otherError);
				throw mCardException;
			}

			sourceBuff=srcBug;
		}
		// Without an earlier initcipher the operation defaults to MODE_VERIFY, which ComputeRSA
		// treats as private-key encryption.
		if(storage_buffer==null){
			storage_buffer = new byte[11+8];
			storage_buffer[MODE_OFFSET]=MODE_VERIFY;
		}

		if(transformation[0]==ALG_RSA_PKCS1
				&& storage_buffer[MODE_OFFSET]==MODE_VERIFY)
		{
			if(srcLen==0){
				return 0;
			}
			// PKCS #1 v1.5 needs 3 bytes of framing and at least 8 bytes of padding: with a
			// 128-byte block, 117 bytes pass and 118 fail.
			if((short)(keysizeInBytes-srcLen-3)<8){
				CardException cp = new CardException();
				mCardException = cp;
				mCardException.setErrorCode(cp.otherError);
				throw mCardException;
			}
		}else{
			// Every other case must supply exactly one key-sized block.
			if( srcLen != keysizeInBytes ){
				CardException cp = new CardException();
				mCardException = cp;
				mCardException.setErrorCode(cp.otherError);
				throw mCardException;
			}
		}
		try {

			DocLe = ComputeRSA(rsa,sourceBuff,srcOffset, srcLen, tar, tarOff, (byte)(2), Util.makeShort(storage_buffer[MODE_OFFSET], transformation[0]));
		} catch (MediaCodec.CryptoException e) {
			CardException cp = new CardException();
			mCardException = cp;
			mCardException.setErrorCode(cp.otherError);
			throw mCardException;
		}

		// Resets the running length so the next rsaupdate or RSAdoFinal starts a new message.
		if(message != null){
			SetShort(message,(short)0 , (short)0);
		}
		return DocLe;
	}

	/**
	 * MODE_VERIFY encrypts with the private key from initPriKeySpec, and any other mode decrypts
	 * with the public key from initPubKeySpec; while setCRTparam has not set a spec, rsa keeps its
	 * current key. Only the private-key path reports a doFinal failure, with the error bytes 0x69
	 * 0x77. Returns the cipher's block size rather than the bytes produced.
	 */
	short ComputeRSA(Cipher rsa, byte[] inData, short inOffset, short inLength, byte[] outData, short outOffset,
					 byte msgDgst, short operation) throws CardException
	{
		PublicKey key = null;
		KeyFactory generator=null;
		try {

			generator = KeyFactory .getInstance ( "RSA" ) ;

		} catch (NoSuchAlgorithmException e) {
		}

		if(storage_buffer[MODE_OFFSET]==MODE_VERIFY)
		{
			if(initPriKeySpec!=null){
				try {
					rsa.init(Cipher.ENCRYPT_MODE, generator.generatePrivate(initPriKeySpec));
				} catch (InvalidKeySpecException | InvalidKeyException e) {
				}
			}
			try {
				rsa.doFinal(inData,inOffset,inLength,outData,outOffset);
			} catch (Exception e) {

				mCardException=new CardException();
				mCardException.setErrorCode(new byte[]{0x69,0x77});
				throw mCardException;
			}
		}
		else
		{
			if(initPubKeySpec!=null){
				try {
					key=generator.generatePublic(initPubKeySpec);
				} catch (InvalidKeySpecException e1) {
				}
				try {
					rsa.init(Cipher.DECRYPT_MODE,key);
				} catch (InvalidKeyException e) {
				}
			}
			try {
				rsa.doFinal(inData,inOffset,inLength,outData,outOffset);
			} catch (IllegalBlockSizeException e) {
			} catch (BadPaddingException e) {
			} catch (ShortBufferException e) {
			}
		}
		return (short)(rsa.getBlockSize());
	}

	public void RSAinit(Cipher rsa, int mode, Key keyNew) {
		try {
			rsa.init(mode, keyNew);
		} catch (InvalidKeyException e) {

		}
	}

	/**
	 * Builds RSA key material from arrLength bytes of each array, read from index modLength: p and
	 * q give the modulus, the exponent comes from pubArr or defaults to 0x010001, and d, d mod
	 * (p-1) and d mod (q-1) are computed here. The bytes from modArr fill the CRT coefficient
	 * slot. Both specs are kept for ComputeRSA, and the method returns the CRT key, or priKeyCrt
	 * when the factory rejects the spec.
	 */
	public RSAPrivateCrtKey setCRTparam(RSAPrivateCrtKey priKeyCrt,
										byte[] pArr, byte[] qArr, byte[] apArr, byte[] aqArr, byte[] modArr,
										short modLength, short arrLength, byte[] pubArr) {
		byte[] pBytes = new byte[arrLength];
		System.arraycopy(pArr, modLength, pBytes, 0, arrLength);
		byte[] qBytes = new byte[arrLength];
		System.arraycopy(qArr, modLength, qBytes, 0, arrLength);
		byte[] dpBytes = new byte[arrLength];
		System.arraycopy(apArr, modLength, dpBytes, 0, arrLength);
		byte[] dqBytes = new byte[arrLength];
		System.arraycopy(aqArr, modLength, dqBytes, 0, arrLength);
		byte[] modulusBytes = new byte[arrLength];
		System.arraycopy(modArr, modLength, modulusBytes, 0, arrLength);

		String pStr1 =HandleData.bytesToHexString1(pBytes);
		String qStr1 = HandleData.bytesToHexString1(qBytes);
		BigInteger exponent =null;
		BigInteger modulus;
		BigInteger p;
		BigInteger q;

		p = new BigInteger( pStr1, 16);
		q = new BigInteger( qStr1, 16);
		if(pubArr!=null){
			String pubstr= HandleData.bytesToHexString1(pubArr);
			exponent = new BigInteger(pubstr, 16);
		}
		if(exponent==null){
			exponent = new BigInteger("010001", 16);
		}
		modulus = p.multiply(q);
		// step the exponent until it is coprime with p-1 and q-1
		while(true){

			boolean v=p.subtract(BigInteger.ONE).gcd(exponent).equals(BigInteger.ONE);
			boolean a=q.subtract(BigInteger.ONE).gcd(exponent).equals(BigInteger.ONE);
			if(v&&a){
				break;
			}
			// Adding 2 keeps an odd exponent odd; for example, with 3 and p = 7, gcd(6, 3) = 3, so
			// 5 is tried next.
			exponent=exponent.add(BigInteger.ONE).add(BigInteger.ONE);
		}
		// d is the inverse of e modulo (p-1)(q-1); it exists because the loop above made e coprime
		// with both factors.
		BigInteger private_key = exponent.modInverse(p.subtract(BigInteger.ONE)
				.multiply(q.subtract(BigInteger.ONE)));
		BigInteger e1 = private_key.mod(p.subtract(BigInteger.ONE));
		BigInteger e2 = private_key.mod(q.subtract(BigInteger.ONE));
		String q1 = HandleData.bytesToHexString1(modulusBytes);
		BigInteger q2 = new BigInteger(q1, 16);

		// Kept for ComputeRSA, which rebuilds the keys from these specs on every call.
		initPubKeySpec = new RSAPublicKeySpec(modulus, exponent);
		initPriKeySpec = new RSAPrivateKeySpec(modulus,private_key);
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (Exception pe) {
		}
		try {
			return (RSAPrivateCrtKey) keyFactory
					.generatePrivate(new RSAPrivateCrtKeySpec(modulus, exponent,
							private_key, p, q, e1, e2, q2));
		} catch (InvalidKeySpecException e) {
			return priKeyCrt;
		}
	}

	public void initCRTParam (Cipher cipher, int mode,RSAPrivateCrtKey privateKey){

		try {
			cipher.init(mode, privateKey);
		} catch (InvalidKeyException e) {}
	}

	/**
	 * Builds an RSAPrivateKeySpec from the modulus (arrLength bytes of modArr) and an exponent of
	 * pubLength2 bytes from pubArr, both read from index modLength, so the returned private-key
	 * object carries the given exponent; a rejected spec returns priKeyCrt.
	 */
	public RSAPrivateKey setCRTPublicKey(RSAPrivateKey priKeyCrt,
										 byte[] modArr, int modLength, int arrLength, byte[] pubArr,int pubLength,int pubLength2) {

		byte[] modulusBytes = new byte[arrLength];
		byte[] pubArrs = new byte[pubLength2];

		System.arraycopy(modArr, modLength, modulusBytes, 0, arrLength);
		System.arraycopy(pubArr, modLength, pubArrs, 0, pubLength2);

		String ces = HandleData.bytesToHexString1(modulusBytes);
		String pubstr= HandleData.bytesToHexString1(pubArrs);

		BigInteger modulus =  new BigInteger(ces, 16);
		BigInteger pubExponent = new BigInteger(pubstr, 16);
		RSAPrivateKeySpec rsaPub = new RSAPrivateKeySpec(modulus, pubExponent);
		KeyFactory generator = null;
		try {
			generator = KeyFactory.getInstance("RSA");
		} catch (Exception e) {
		}
		RSAPrivateKey pubKey =null;
		try {
			pubKey =  (RSAPrivateKey) generator.generatePrivate(rsaPub);
			return pubKey;
		} catch (InvalidKeySpecException e) {
			return priKeyCrt;
		}
	}

	public void initCRTPubKey(Cipher cipher, int mode, Key key){
		try {
			cipher.init(mode, key);
		} catch (InvalidKeyException e) {}
	}



	/**
	 * Algorithm ids of the cipher in use: [0] selects the padding (low two bits) and the
	 * triple-DES final block (bit 16), and [1] sets the MAC length. initcipher sets it, and
	 * getLength and getICV restore it from getformation.
	 */
	public byte[] transformation=new byte[2];
	/**
	 * Copies of transformation for each cipher, keyed by "oDerivation", "oCipher", "oMac",
	 * "oMac_scp2" and "MACcalculate".
	 */
	public HashMap<String, byte[]> getformation=new HashMap<>();

	/**
	 * Encrypts len bytes from source into dest with a CBC chain kept by hand, whose chaining value
	 * sits at storage_buffer[10..17]. The buffer is cleared first, so the chain starts from zero
	 * and the mode byte is lost, and it must be the 19-byte kind. Each full block is written to
	 * dest as it is produced; the last block goes through loopDesEngine with LAST_CALL, which pads
	 * only for ISO 9797 ids. Returns the bytes written.
	 */
	public short doFinal(Cipher cipher, byte[] source, short start, short len, byte[] dest,
						 short destOffset) {
		Arrays.fill(storage_buffer, (byte) 0);
		short offset=destOffset;
		short outlen = 0;
		for (; len > 0;) {

			if (storage_buffer[0] != 8) {

				short currentBlockAvailable = (short) (DES_BLOCK_SIZE - storage_buffer[0]);


				short m = (len <= currentBlockAvailable) ? len
						: currentBlockAvailable;

				Util.arrayCopyNonAtomic(source, start, storage_buffer, (short) (1 + storage_buffer[0]), m);
				for (byte i = 0; i < 8;) {
					storage_buffer[(byte) (1 + i)] ^= storage_buffer[(byte) (10 + i)];
					i++;
				}
				len -= m;
				start += m;
				storage_buffer[0] += m;

			}

			if (len == 0) {
				break;
			}

			storage_buffer[0] = 0;


			outlen += loopDesEngine(cipher, storage_buffer, (short) (1), (short) 8,
					STILL_CALL, dest, offset);

			// The ciphertext just written to dest becomes the next chaining value.
			Util.arrayCopyNonAtomic(dest, offset,
					storage_buffer, (byte) 10, ((short) 8));
			offset+=8;
		}

		byte psize = storage_buffer[0];
		storage_buffer[0] = 0;
		outlen += loopDesEngine(cipher, storage_buffer, (short) (1), psize,
				LAST_CALL, dest, offset);

		return outlen;
	}

	/**
	 * ECB counterpart of doFinal: blocks are not chained, and each one goes through
	 * loopDesEngineECB into dest at an offset that advances by 8. It uses only the count and block
	 * bytes of storage_buffer, so the 11-byte buffer that getCipher gives oDerivation is enough.
	 */
	public short doFinalECB(Cipher cipher, byte[] source, short start, short len, byte[] dest,
							short destOffset) {
		short offset=destOffset;
		short outlen = 0;
		for (; len > 0;) {

			if (storage_buffer[0] != 8) {

				short currentBlockAvailable = (short) (DES_BLOCK_SIZE - storage_buffer[0]);


				short m = (len <= currentBlockAvailable) ? len
						: currentBlockAvailable;

				Util.arrayCopyNonAtomic(source, start, storage_buffer, (short) (1 + storage_buffer[0]), m);
				len -= m;
				start += m;
				storage_buffer[0] += m;

			}

			if (len == 0) {
				break;
			}

			storage_buffer[0] = 0;

			outlen += loopDesEngineECB(cipher, storage_buffer, (short) (1), (short) 8,
					STILL_CALL, dest, offset);
			offset+=8;
		}

		byte psize = storage_buffer[0];
		storage_buffer[0] = 0;
		outlen += loopDesEngineECB(cipher, storage_buffer, (short) (1), psize,
				LAST_CALL, dest, offset);

		return outlen;
	}

	/**
	 * Encrypts one block from Msg[outOffset] (storage_buffer[0] is 0 at each call) and writes it
	 * to b at moreOrLess2, adding ISO 9797 padding on LAST_CALL when transformation[0] asks for
	 * it. The cipher is called only when keyinfo is 8 or 16.
	 */
	protected short loopDesEngineECB(Cipher cipher, byte[] Msg,  short outOffset,
									 short planeTextSize, byte transType,byte[] b,short moreOrLess2) {
		byte[] Key = new byte[24];
		byte Modu2=(byte) (transformation[0]&3);
		byte[] sigBuffer = new byte[264];
		System.arraycopy(storage_buffer, 1, sigBuffer, 1, storage_buffer[0]);
		System.arraycopy(Msg, outOffset, sigBuffer, storage_buffer[0], planeTextSize);
		int length = (short) (planeTextSize + storage_buffer[0]);

		byte checkParityBits;
		// Example for method 2 with 5 bytes: checkParityBits = 8 - 5 = 3, 0x80 goes to index 5 and
		// length becomes 6; method 1 appends 0x00 instead.
		if(Modu2!=ALGO_NOPAD && (transType & 1) == 1){
			// ISO 9797 padding: method 1 pads with zeros, method 2 starts with 0x80
			if(Modu2==ALGO_M1){
				if (length == 0) {
					checkParityBits = 0x08;
				} else {
					checkParityBits = (byte) (7 - (((byte) length - 1) & 7));
				}

			}else{
				checkParityBits = (byte) (8 - ((byte) length & 7));
			}
			sigBuffer[length] = (Modu2 == ALGO_M1) ? (byte) 0x00 : (byte) 0x80;

			length++;
			for (int pad = length; pad < 264; pad++) {
				sigBuffer[pad] = 0;
			}
		} else {
			checkParityBits = 0;
		}

		// countBit counts 8-byte blocks including padding; for a full 8-byte block without padding
		// it is 1, so the block is encrypted once.
		byte countBit = (byte) ((checkParityBits + length) >> 3);

		while (countBit != 0) {
			countBit--;

			byte Mods = (byte) keyinfo;
			byte[] test=new byte[length];
			System.arraycopy(sigBuffer, 0, test, 0, length);
			if (Mods == 8) {
				System.arraycopy(Key, 1, new byte[8], 0, 8);
				try {
					test=cipher.doFinal(test);
				} catch (Exception e) {
				}
			} else if (Mods == 16) {
				try {
					test=cipher.doFinal(test);
				} catch (IllegalBlockSizeException e) {
				} catch (BadPaddingException e) {
				}
			}
			System.arraycopy(test, 0, b, moreOrLess2, length);
		}

		return (short) (length);
	}

	/**
	 * Same block step as loopDesEngineECB and used by doFinal, but it always encrypts with the
	 * cipher, whether that cipher is DES or DESede.
	 */
	protected short loopDesEngine(Cipher cipher, byte[] Msg,  short outOffset,
								  short planeTextSize, byte transType,byte[] b,short moreOrLess2) {
		byte Modu2=(byte) (transformation[0]&3);
		byte[] sigBuffer = new byte[264];
		System.arraycopy(storage_buffer, 1, sigBuffer, 1, storage_buffer[0]);
		System.arraycopy(Msg, outOffset, sigBuffer, storage_buffer[0], planeTextSize);
		int length = (short) (planeTextSize + storage_buffer[0]);

		byte checkParityBits;
		if(Modu2!=ALGO_NOPAD && (transType & 1) == 1){
			if(Modu2==ALGO_M1){
				if (length == 0) {
					checkParityBits = 0x08;
				} else {
					checkParityBits = (byte) (7 - (((byte) length - 1) & 7));
				}

			}else{
				checkParityBits = (byte) (8 - ((byte) length & 7));
			}
			sigBuffer[length] = (Modu2 == ALGO_M1) ? (byte) 0x00 : (byte) 0x80;

			length++;
			for (int pad = length; pad < 264; pad++) {
				sigBuffer[pad] = 0;
			}
		} else {
			checkParityBits = 0;
		}

		byte countBit = (byte) ((checkParityBits + length) >> 3);

		while (countBit != 0) {
			countBit--;

			int keyLength;
			if (cipher.getAlgorithm().contains("DESede")) {
				keyLength = 24;
			} else {
				keyLength = 8;
			}
			byte[] test=new byte[length];
			System.arraycopy(sigBuffer, 0, test, 0, length);
			if (keyLength == 8) {
				try {
					test=cipher.doFinal(test);
				} catch (Exception e) {
				}
			} else if (keyLength == 24) {
				try {
					test=cipher.doFinal(test);
				} catch (IllegalBlockSizeException e) {
				} catch (BadPaddingException e) {
				}
			}
			System.arraycopy(test, 0, b, moreOrLess2, length);
		}
		return (short) (length);
	}

	/**
	 * Compares len bytes of source with the ICV; callers treat 0 as equal.
	 */
	public short compareToICV(byte[] source, short start, short len) {
		return Util.arrayCompare(source, start, storage_buffer, ICV_OFFSET, len);
	}

	public void setICV(byte[] apdu, short start) {
		Util.arrayCopyNonAtomic(apdu, start, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
	}

	/**
	 * Besides storing the block, it saves a copy of the whole storage_buffer for oMac, oCipher or
	 * ALG.MACcalculate, so getICV can bring back that cipher's state after another cipher has used
	 * the shared buffer.
	 */
	public void setICV(Cipher ICV, byte[] source, short start) {
		Util.arrayCopyNonAtomic(source, start, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
		if(ICV==oMac){
			oMacstorage_buffer=new byte[storage_buffer.length];
			System.arraycopy(storage_buffer, 0,oMacstorage_buffer ,0,storage_buffer.length);

		}else if(ICV==oCipher){
			oCipherstorage_buffer=new byte[storage_buffer.length];
			System.arraycopy(storage_buffer, 0,oCipherstorage_buffer ,0,storage_buffer.length);
		}else if(ICV==ALG.MACcalculate){
			oMacstorage_buffer=new byte[storage_buffer.length];
			System.arraycopy(storage_buffer, 0,oMacstorage_buffer ,0,storage_buffer.length);
		}

	}

	/**
	 * For oMac, oCipher or ALG.MACcalculate it restores the saved storage_buffer and
	 * transformation (the saved copy must exist); for other ciphers it reads the current buffer.
	 * It then copies len ICV bytes to dest and zeroes the ICV.
	 */
	public void getICV(Cipher ICV,byte[] dest, short destOff, short len) {
		if(ICV==oMac){
			System.arraycopy(oMacstorage_buffer, 0,storage_buffer ,0,oMacstorage_buffer.length);
			byte[] value2=getformation.get("oMac");
			System.arraycopy(value2, 0,transformation ,0,value2.length);
		}else if(ICV==oCipher){
			System.arraycopy(oCipherstorage_buffer, 0,storage_buffer ,0,oCipherstorage_buffer.length);
			byte[] value2=getformation.get("oCipher");
			System.arraycopy(value2, 0,transformation ,0,value2.length);
		}else if(ICV==ALG.MACcalculate){
			System.arraycopy(oMacstorage_buffer, 0,storage_buffer ,0,oMacstorage_buffer.length);
			byte[] value2=getformation.get("MACcalculate");
			System.arraycopy(value2, 0,transformation ,0,value2.length);
		}
		Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, dest, destOff, len);
		resetICV();

	}

	/**
	 * Reads from the current storage_buffer without restoring any cipher's state, then zeroes the
	 * ICV.
	 */
	public void getICV(byte[] dest, short destOff, short len) {
		Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, dest, destOff, len);
		resetICV();

	}

	public void getICV(byte[] dest, short destOff) {
		Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, dest, destOff, MAC8_LENGTH);
		resetICV();

	}

	public void resetICV() {
		Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, (byte) 0);
	}

	public static final byte C_MAC = 1;
	public static final byte C_DECRYPTION = 2;

	/**
	 * Responses are not wrapped: le comes back unchanged and apdu is not touched.
	 */
	public short wrap(byte apdu[], short offset, short le)
			throws ArrayIndexOutOfBoundsException {
		return le;
	}

	private static byte[] iv = new byte[DES_BLOCK_SIZE];
	/**
	 * Eight zero bytes, the IV given to initcipher by every call in this class.
	 */
	static IvParameterSpec zeroIv = new IvParameterSpec(iv);
        public byte[] baTag00CF;

		private static final String ALGORITHM_3DES = "DESede";
		private static final String ALGORITHM_DES ="DES";

}
