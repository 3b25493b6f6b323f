/*
 * Keeps the secure-channel state of one card session on top of JCE DES and triple-DES ciphers,
 * plus a few RSA and digest helpers. initcipher must run before any update, sign or doFinal: it
 * records the cipher's two transformation bytes in getformation and allocates a fresh
 * storage_buffer. In that buffer byte 0 counts the bytes in the pending block, bytes 1 to 8 hold
 * that block, MODE_OFFSET holds the mode and ICV_OFFSET the chaining value. update chains 8-byte
 * blocks by hand, XORing each with the ICV and encrypting it through a loopDesEngine overload,
 * while setICV and getICV save and restore storage_buffer per cipher. verifyExternalAuthenticate
 * checks the host cryptogram and sets sSecureLevel, which isOpen, unwrap_check and unwrap_final
 * read to decide whether a command is deciphered and MAC-checked; oCipher, oDerivation, oMac_scp2,
 * keyvalue, keyinfo and bSCP are static, so every Session shares them.
 */
package com.symetor.hce.Session;

import android.media.MediaCodec;

import com.symetor.hce.PBOCHCE.trade.ALG;
import com.symetor.hce.PBOCHCE.trade.CardException;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import com.symetor.hce.PBOCHCE.util.Util;

import java.math.BigInteger;
import java.security.DigestException;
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
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The no-argument constructor reassigns the static ciphers, so creating a second Session also
 * swaps the cipher objects seen by the first one.
 */
public class Session {

    /**
     * Working state for block chaining. Its length is 11 after initcipher on oDerivation or
     * ALG.cipherDES and 19 otherwise. update, setICV and the ICV helpers index up to ICV_OFFSET +
     * 8 = 19, so they need the 19-byte form.
     */
    protected byte[] storage_buffer;

    private CardException mCardException;

    /**
     * Shared triple-DES CBC cipher used for command data and, through getCipher_SCP2, for SCP02
     * key derivation. Identity comparisons against it select its saved state in getLength, setICV
     * and getICV.
     */
    public static Cipher oCipher;

    /**
     * Per-instance MAC cipher. Its storage_buffer snapshot lives in oMacstorage_buffer, which
     * ALG.MACcalculate shares. The int constructor leaves it null.
     */
    private Cipher oMac;
    /**
     * Single-DES CBC cipher. While transformation[0] keeps bit 0x10, loopDesEngine sends the
     * intermediate MAC blocks through this cipher and the last block through a fresh DESede cipher
     * keyed from keyvalue.
     */
    public static Cipher oMac_scp2;

    /**
     * Shared cipher returned by getCipher. initcipher labels it with the pair (5, 5) and gives it
     * the short 11-byte storage_buffer.
     */
    public static Cipher oDerivation;

    /**
     * Not final, but used as transformation[0] for oMac_scp2 and ALG.MACcalculate. Its bit 0x10 is
     * what makes loopDesEngine handle the last block differently.
     */
    public static byte ALG_DES_CBC_ISO9797_M2_ALGO3 = (byte) 0x13;
    public static final byte ALG_DES_MAC8_ISO9797_1_M2_ALG3 = (byte) 0x14;

    public static final short SW_OP_CM_LOCKED = (short) 0x6283;
    public static final short SW_ALGO_NOT_SUPPORTED = (short) 0x9484;
    public static final short SW_WRONG_CHECK_VALUE = (short) 0x9485;
    public static final short SW_CRYPTOGRAM_NOT_VERIFIED = (short) 0x6300;
    public static final short SW_MORE_DATA = (short) 0x6310;
    public static final short SW_DATA_NOT_FOUND = (short) 0x6A88;
    public static final short SW_REF_DATA_NOT_FOUND = (short) 0x6A88;

    private static final byte CIPHER = (byte) 2;
    public static final short MODE_OFFSET = (short) 9;
    public static final short STATE_OFFSET = (short) 10;

    /**
     * Mode values stored at MODE_OFFSET by initstorage_buffer. MODE_ENCRYPT and MODE_VERIFY are
     * both 2, and MODE_DECRYPT and MODE_SIGN are both 1, so a test against MODE_VERIFY is also
     * true for a cipher set up with MODE_ENCRYPT.
     */
    public static final byte MODE_ENCRYPT = (byte) 2;
    public static final byte MODE_DECRYPT = (byte) 1;
    public static final byte MODE_SIGN = (byte) 1;
    public static final byte MODE_VERIFY = (byte) 2;

    /**
     * cFinal values. LAST_CALL makes update run the remaining pending block through the engine,
     * and in the seven-argument engines it enables padding.
     */
    public static final byte STILL_CALL = (byte) 0;
    public static final byte LAST_CALL = (byte) 1;

    public static final byte ALG_DES_MAC8_ISO9797_M2 = (byte) 6;
    public static final byte ALG_DES_CBC_ISO9797_M2 = (byte) 3;
    public static final byte ALG_DES_ECB_NOPAD = (byte) 5;

    public static final byte ALG_RSA_PKCS1 = (byte) 10;
    public static final byte ALG_RSA_ISO9796 = (byte) 11;
    public static final byte ALG_RSA_NOPAD = (byte) 12;

    /**
     * The only channel that isOpen accepts. unwrap and the close-on-error paths pass it.
     */
    private static byte CHANNEL_NB = 1;

    public static final short PATTERN_LENGTH = 8;

    private static final short LENGTH_DES3_2KEY = (short) 128;
    private static final short KEY_LENGTH = (short) 16;
    private static final short MAC8_LENGTH = (short) 8;
    public static final short DES_BLOCK_SIZE = (short) 8;
    public static byte des_8bytekey = 0;
    public static final byte ALGO_NOPAD = 1;
    public static final byte ALGO_M1 = (byte) 2;
    public static final byte ALGO_M2 = (byte) 3;
    public static final byte ALG_DES_MAC4_NOPAD = (byte) 1;


    public static final short ILLEGAL_USE = (short) 5;
    public static final short ICV_OFFSET = (short) 11;
    /**
     * Expanded DES key bytes written by setKeyAsTriple, setKey and setcipherKey. loopDesEngine
     * copies their first 24 bytes into keyBufsCBC whenever it builds its own DESede cipher. The
     * field is static, so the last key set by any session wins.
     */
    protected static byte[] keyvalue;
    /**
     * Index 1 is single-DES CBC, used for oMac_scp2. Index 3 is triple-DES CBC, used for oMac,
     * oCipher, oDerivation and the per-block cipher in loopDesEngine.
     */
    public static String[] ALGORITHMARRAY = {
            "DES/ECB/NoPadding", "DES/CBC/NoPadding", "DESede/ECB/NoPadding", "DESede/CBC/NoPadding"
    };

    public Key oKeyMac;
    public Key oKeyAuthEnc;
    public Key oKeyVerify;

    public Key oKeyKek;
    public Key oKEK;

    /**
     * CLA values. unwrap_check and unwrap_final test and clear bit 0x04, the only bit in which
     * these two differ.
     */
    public static final byte OP_SECURED = (byte) 0x84;
    public static final byte OP_FREE = (byte) 0x80;
    private static final short MASK_LOGICAL_CHANNEL = -4;

    public static final byte C_MAC = (byte) 0x01;
    public static final byte C_DECRYPTION = (byte) 0x02;

    /**
     * Set to 1 by closeSecureChannel(byte). After that, unwrap_check reports a secured-CLA command
     * as needing unwrapping even when no security level is active.
     */
    public byte bSessionReset;

    public static final byte AUTHENTICATED = (byte) 0x80;
    public static final byte NO_SECURITY_LEVEL = (byte) 0x00;

    public static final byte DES_1KEY = 1;

    public static final byte DES_2KEY = 2;

    /**
     * Two bytes describing the active cipher. Byte [0] is an algorithm code whose bit 0x10 and low
     * two bits steer the engines; byte [1] gives the MAC length through getLength. initcipher
     * overwrites it, and getLength and getICV restore it from getformation.
     */
    public byte[] transformation;
    /**
     * Copies of transformation saved by initcipher under the keys oDerivation, oCipher, oMac,
     * oMac_scp2 and MACcalculate.
     */
    public HashMap<String, byte[]> getformation;
    private final byte ALG_DES_CBC_NOPAD = (short) 1;

    private final short OFFSET_CPLC_DATA = 3;
    private final short SECURE_MESSAGING = (short) 0x04;
    public byte[] SebaCPLC;
    private final short OFFSET_RANDOM_SESSION_KEY = (short) 0x21;
    private final short OFFSET_KEK = (short) 0xF0;
    private final short OFFSET_RANDOM_ICV = 0xE0;
    public static byte bSCP;
    private final short SIZE_RANDOM = 8;
    private final short CRYPTOGRAM_LENGTH = 8;
    private final short MAC_LENGTH = 8;
    private final short EXTERNAL_DONE = (short) 0x20;
    private final short ENC = (short) 0x02;
    private final short MAC = (short) 0x01;
    private final short INIT_UPDATE_DONE = (short) 0x10;
    private final byte CHANNEL_ERROR = (byte) 0x08;
    private final short VALID_EXTERNAL_AUTH = (short) 0xfc;
    private final short INVALID_SECURITY = (short) 0x02;
    private final byte CLEAR_SECURE_MESSAGING = (byte) 0xFB;
    private final short MAX_DATA_SECURE_CHANNEL = (short) 0xF8;
    /**
     * Bit set: MAC 0x01, ENC 0x02, INIT_UPDATE_DONE 0x10, EXTERNAL_DONE 0x20.
     * verifyExternalAuthenticate stores P1 | EXTERNAL_DONE, and closeSecureChannel() resets it to
     * 0.
     */
    public short sSecureLevel;
    private final byte PADDING = (short) 0x08;
    public byte[] baTag00CF;
    private final byte SCP_VALUE_02 = (byte) 0x02;
    private static final String ALGORITHM_DES = "DES";
    private static final String ALGORITHM_3DES = "DESede";
    /**
     * RSA key specs built by setCRTparam. When they are non-null, ComputeRSA re-initialises the
     * cipher from them before each operation.
     */
    private RSAPrivateKeySpec initPriKeySpec;
    private RSAPublicKeySpec initPubKeySpec;
    /**
     * When true, unwrap(byte[], short, short) returns 0 at once and leaves the command untouched.
     */
    private boolean isComeFromCloud;

    public boolean isComeFromCloud() {

        return this.isComeFromCloud;
    }

    public void setComeFromCloud(boolean flag) {
        this.isComeFromCloud = flag;
    }

    /**
     * keyBufsCBC is rebuilt for each block in loopDesEngine as the first 24 bytes of keyvalue,
     * zero-extended. keyinfo is the key length in bytes (8, 16 or 24) that picks the engine
     * branch; the five-argument loopDesEngine forces it to 16.
     */
    static byte[] keyBufsCBC;
    protected static short keyinfo;
    /**
     * Snapshots of the whole storage_buffer, taken by setICV(Cipher, ...) and copied back by
     * getICV(Cipher, ...). They let a MAC chain resume after another cipher's initcipher has
     * replaced storage_buffer.
     */
    private byte[] oMacstorage_buffer = null;
    public byte[] oCipherstorage_buffer = null;
    public Cipher SignatureDES;
    /**
     * RSA input collected by rsaupdate. The first two bytes hold the accumulated length and the
     * data starts at offset 2.
     */
    private byte[] message;

    /**
     * Eight zero bytes, passed to every DES init in this class. Each JCE doFinal on one block is
     * therefore a plain block encryption, and chaining is done by hand through the ICV.
     */
    private static byte[] iv = new byte[8];
    static IvParameterSpec zeroIv = new IvParameterSpec(iv);

    /**
     * Starts with zero-filled 24-byte DESede placeholder keys and creates the four cipher objects.
     * If the provider lacks an algorithm, the exception is dropped and the remaining cipher fields
     * keep their previous value, which is null for oMac.
     */
    public Session() {
        oKeyVerify = new SecretKeySpec(new byte[24], "DESede");
        oKeyMac = new SecretKeySpec(new byte[24], "DESede");
        oKeyAuthEnc = new SecretKeySpec(new byte[24], "DESede");
        oKeyKek = new SecretKeySpec(new byte[24], "DESede");
        transformation = new byte[2];
        getformation = new HashMap<String, byte[]>();
        try {
            oMac = Cipher.getInstance(ALGORITHMARRAY[3]);
            oDerivation = Cipher.getInstance(ALGORITHMARRAY[3]);
            oCipher = Cipher.getInstance(ALGORITHMARRAY[3]);
            oMac_scp2 = Cipher.getInstance(ALGORITHMARRAY[1]);
        } catch (NoSuchAlgorithmException e) {

        } catch (NoSuchPaddingException e) {
        }
    }

    /**
     * Same key and map setup, but no ciphers are created. oMac stays null, and the static ciphers
     * keep whatever an earlier no-argument construction left in them.
     */
    public Session(int x) {
        oKeyVerify = new SecretKeySpec(new byte[24], "DESede");
        oKeyMac = new SecretKeySpec(new byte[24], "DESede");
        oKeyAuthEnc = new SecretKeySpec(new byte[24], "DESede");
        oKeyKek = new SecretKeySpec(new byte[24], "DESede");
        transformation = new byte[2];
        getformation = new HashMap<String, byte[]>();
    }

    /**
     * Always returns the shared oDerivation, initialised through initcipher with the zero IV.
     * MODE_ENCRYPT (2) maps to Cipher.ENCRYPT_MODE and any other value to DECRYPT_MODE, and the
     * same value is stored at MODE_OFFSET. Because initcipher replaces storage_buffer, calling
     * this discards any chaining state in progress.
     */
    public Cipher getCipher(Key key, int mode) throws CardException {
        Cipher oCipher = oDerivation;
        initcipher(oCipher, mode == MODE_ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, mode, key, zeroIv);
        return oCipher;
    }

    /**
     * Passes only on channel 1 when sSecureLevel shares at least one bit with level. For example,
     * level 0x30 succeeds after either INIT_UPDATE_DONE or EXTERNAL_DONE, and sSecureLevel 0
     * always fails with SW_CONDITIONS_NOT_SATISFIED.
     */
    public synchronized void isOpen(short channel, short level) throws CardException {
        if (channel != CHANNEL_NB || (sSecureLevel & level) == 0) {
            CardException exp = new CardException();
            exp.setErrorCode(exp.SW_CONDITIONS_NOT_SATISFIED);
            throw exp;
        }
    }

    /**
     * Requires an open channel, since isOpen throws otherwise. It then drops the MAC and
     * encryption session keys and sets bSessionReset; sSecureLevel, oKeyKek and oKeyVerify are
     * left as they are.
     */
    public synchronized void closeSecureChannel(byte channel)
            throws RuntimeException, CardException {

        isOpen(channel, (short) (INIT_UPDATE_DONE | EXTERNAL_DONE));
        oKeyMac = null;
        oKeyAuthEnc = null;
        bSessionReset = 1;
    }

    /**
     * Does nothing unless a handshake bit is set. Otherwise it clears all four session keys and
     * the security level; oKEK is not touched.
     */
    public synchronized void closeSecureChannel() throws RuntimeException {

        if ((this.sSecureLevel & (EXTERNAL_DONE | INIT_UPDATE_DONE)) == 0) {
            return;
        }

        oKeyMac = null;
        oKeyAuthEnc = null;
        oKeyKek = null;
        oKeyVerify = null;
        sSecureLevel = 0;

    }


    /**
     * Expects, at the given offset, a key identifier byte, a length byte and that many encrypted
     * key bytes, followed by a byte 0x03 and a 3-byte check value. The key is decrypted in place
     * under oKEK (oKeyKek for SCP02) and expanded into oKeyVerify. It is accepted when the first
     * three bytes of the MAC of eight zero bytes under the new key match the check value. Requires
     * EXTERNAL_DONE.
     */
    public boolean decryptVerifyKey(byte channel, byte[] apduBuffer, short headerwithgVerifyKeyDataOffset) throws RuntimeException, InvalidKeyException, CardException {
        isOpen(channel, EXTERNAL_DONE);
        Cipher cipher = getCipher(oKEK, MODE_DECRYPT);

        if (SCP_VALUE_02 == getSCP()) {
            initcipher(cipher, Cipher.DECRYPT_MODE, 0, oKeyKek, zeroIv);
        }
        short sNewLen;
        try {
            // Both the length and the identifier are read as signed bytes. A length of 0x80 or
            // more becomes negative, and the decrypt call then fails into SW_WRONG_DATA.
            sNewLen = (short) apduBuffer[(short) (headerwithgVerifyKeyDataOffset + 1)];
            byte newVerifyKey = apduBuffer[(short) (headerwithgVerifyKeyDataOffset)];

            cipher.doFinal(apduBuffer, (short) (headerwithgVerifyKeyDataOffset + 2), (short) (sNewLen), apduBuffer, (short) (headerwithgVerifyKeyDataOffset + 2));

            // -128 is identifier 0x80: the data is decrypted in place, but oKeyVerify is kept and
            // no check value is read.
            if (newVerifyKey == -128) {
                return true;
            }

            // setKeyAsTriple leaves the expanded bytes in keyvalue. oKeyVerify is rebuilt from
            // them because the key object passed in is not replaced.
            setKeyAsTriple(oKeyVerify, apduBuffer, (short) (headerwithgVerifyKeyDataOffset + 2), (short) sNewLen);
            oKeyVerify = new SecretKeySpec(keyvalue, oKeyVerify.getAlgorithm());
        } catch (Throwable e) {
            CardException exp = new CardException();
            mCardException = exp;
            mCardException.setErrorCode(exp.SW_WRONG_DATA);
            throw mCardException;
        }
        // Example: with the data at offset 5 and a 16-byte key, the 0x03 byte sits at 23 and the
        // check value at 24..26.
        short sVerifyOffset = (short) (headerwithgVerifyKeyDataOffset + 2 + sNewLen);
        if (apduBuffer[(short) sVerifyOffset] != (byte) 0x03) {
            CardException exp = new CardException();
            mCardException = exp;
            mCardException.setErrorCode(exp.otherError);
            throw mCardException;
        }
        initcipher(oCipher, Cipher.ENCRYPT_MODE, MODE_ENCRYPT, oKeyVerify,
                zeroIv);
        // doFinalICV reports 0 only when all three check-value bytes match.
        if (doFinalICV(oCipher, apduBuffer, (short) (sVerifyOffset + 1), (short) 3) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs update over the eight bytes at ICV_OFFSET of storage_buffer itself. update zeroes them
     * first, so the MAC input is eight zero bytes plus padding. The resulting ICV is compared with
     * sLength bytes of inBuffer, and Util.arrayCompare's result is returned, 0 on a match.
     */
    public short doFinalICV(Cipher oCipherICV, byte[] inBuffer, short offset, short sLength) throws CardException {
        update(oCipherICV, storage_buffer, (short) ICV_OFFSET, (short) 8, (byte) 1);
        return Util.arrayCompare(inBuffer, offset, storage_buffer, (short) ICV_OFFSET, sLength);
    }

    /**
     * Computes a CBC-style MAC over sLength bytes of inBuffer at offset into the ICV. Every call
     * starts a new chain, because the pending block and the ICV are cleared first, and
     * storage_buffer must be the 19-byte form. The data is always padded with 0x80 and zeros to a
     * multiple of 8. Each block is XORed with the ICV and, unless it is the last, encrypted and
     * kept as the new ICV. Returns the sum of the engine lengths.
     */
    public short update(Cipher oCipherSelect, byte[] inBuffer, short offset, short sLength, byte cFinal) throws CardException {

        Arrays.fill(storage_buffer, 1, DES_BLOCK_SIZE + 1, (byte) 0);
        Arrays.fill(storage_buffer, ICV_OFFSET, ICV_OFFSET + DES_BLOCK_SIZE, (byte) 0);
        byte[] tempBuffer = null;
        short sConsume = 0;
        short sTotalConsume = 0;

        if (oCipherSelect == null) {
            CardException exp = new CardException();
            exp.setErrorCode(exp.otherError);
            throw exp;
        }

        // inBuffer is copied whole into a 256-byte scratch array. Its length must not exceed 256,
        // and offset plus sLength plus padding must stay below 256.
        tempBuffer = new byte[256];
        Util.arrayCopyNonAtomic(inBuffer, (short) 0, tempBuffer, (short) 0, (short) inBuffer.length);
        // Padding example: sLength 13 becomes 14 with the marker; 14 % 8 = 6, so 2 zeros are
        // added, giving 16 bytes, or two blocks.
        tempBuffer[(short) (offset + sLength)] = (byte) 0x80;
        sLength++;
        sConsume = (short) (sLength % DES_BLOCK_SIZE);
        if (sConsume != 0) {
            sConsume = (short) (DES_BLOCK_SIZE - sConsume);
            for (byte bI = 0; bI < sConsume; bI++) {
                tempBuffer[(short) (offset + sLength + bI)] = 0;
            }
            sLength += sConsume;
        }

        while (sLength > 0) {
            // The padded length is a multiple of 8, so a block that starts empty is filled in a
            // single pass.
            if (storage_buffer[0] != DES_BLOCK_SIZE) {
                sConsume = (short) (DES_BLOCK_SIZE - storage_buffer[0]);
                if (sLength <= sConsume) {
                    sConsume = sLength;
                }

                Util.arrayCopyNonAtomic(tempBuffer, offset,
                        storage_buffer,
                        (short) (storage_buffer[0] + 1),
                        sConsume);

                // The XOR with the ICV is what chains the blocks, because each engine call
                // encrypts one block on its own.
                for (byte bI = 0; bI < DES_BLOCK_SIZE; bI++) {
                    storage_buffer[(short) (bI + 1)] ^=
                            storage_buffer[(short) (bI + ICV_OFFSET)];
                }

                sLength -= sConsume;
                offset += sConsume;
                storage_buffer[0] += sConsume;
            }

            // More data follows, so this block is encrypted in place at bytes 1..8 and copied to
            // ICV_OFFSET as the chaining value for the next block.
            if (sLength != 0) {
                storage_buffer[0] = 0;
                sTotalConsume += loopDesEngine(oCipherSelect, storage_buffer,
                        (short) 1, DES_BLOCK_SIZE, (byte) 0);

                Util.arrayCopyNonAtomic(storage_buffer,
                        (short) 1,
                        storage_buffer,
                        (short) (ICV_OFFSET),
                        DES_BLOCK_SIZE);
                continue;
            }
            // STILL_CALL is promoted to LAST_CALL so the final block is still encrypted. Clearing
            // transformation[0] drops bit 0x10, so that block takes mode 0, the same key path mode
            // 2 would take.
            if (cFinal == STILL_CALL) {
                transformation[0] = 0;
                cFinal = LAST_CALL;
            }
            break;
        }

        // The length is read before byte 0 is reset, because loopDesEngine treats byte 0 as a
        // count of bytes it has already buffered.
        if (cFinal == LAST_CALL) {
            byte remainedByte = storage_buffer[0];
            storage_buffer[0] = 0;
            sTotalConsume += loopDesEngine(oCipherSelect, storage_buffer,
                    (short) 1, remainedByte, (byte) LAST_CALL);
        }

        // Stores the final block as the ICV. For oMac, oCipher and ALG.MACcalculate it also
        // snapshots storage_buffer so that sign and getICV can read it after another initcipher.
        setICV(oCipherSelect, (byte[]) storage_buffer, (short) 1);

        return sTotalConsume;

    }

    /**
     * Variant with a padding mode. Mode 0 and ALGO_M1 start a new chain, ALGO_NOPAD continues from
     * the last encrypted block by copying it into the ICV, and ALGO_M2 keeps the current ICV.
     * ALGO_M1, ALGO_NOPAD and ALGO_M2 all append 0x80 and zeros, while mode 0 leaves the data
     * unpadded, so a short final block is handled by the LAST_CALL step. Only mode 0 promotes
     * STILL_CALL to LAST_CALL.
     */
    public short update(Cipher oCipherSelect, int paddingMode, byte[] inBuffer, short offset, short sLength, byte cFinal) throws CardException {

        switch (paddingMode) {
            case 0:
            case ALGO_M1:
                Arrays.fill(storage_buffer, 1, DES_BLOCK_SIZE + 1, (byte) 0);
                Arrays.fill(storage_buffer, ICV_OFFSET, ICV_OFFSET + DES_BLOCK_SIZE, (byte) 0);
                break;
            case ALGO_NOPAD:
                System.arraycopy(storage_buffer, 1, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
                break;
        }

        byte[] tempBuffer = null;
        short sConsume = 0;
        short sTotalConsume = 0;

        if (oCipherSelect == null) {
            CardException exp = new CardException();
            mCardException = exp;
            mCardException.setErrorCode(exp.SW_WRONG_DATA);
            throw mCardException;
        }

        // 400-byte scratch copy: inBuffer.length must not exceed 400.
        tempBuffer = new byte[400];
        Util.arrayCopyNonAtomic(inBuffer, (short) 0, tempBuffer, (short) 0, (short) inBuffer.length);
        switch (paddingMode) {
            case ALGO_M2:
            case ALGO_NOPAD:
            case ALGO_M1:
                tempBuffer[(short) (offset + sLength)] = (byte) 0x80;
                sLength++;
                sConsume = (short) (sLength % DES_BLOCK_SIZE);
                if (sConsume != 0) {
                    sConsume = (short) (DES_BLOCK_SIZE - sConsume);
                    for (byte bI = 0; bI < sConsume; bI++) {
                        tempBuffer[(short) (offset + sLength + bI)] = 0;
                    }
                    sLength += sConsume;
                }
                break;
            default:
                break;
        }

        while (sLength > 0) {
            if (storage_buffer[0] != DES_BLOCK_SIZE) {
                sConsume = (short) (DES_BLOCK_SIZE - storage_buffer[0]);
                if (sLength <= sConsume) {
                    sConsume = sLength;
                }

                Util.arrayCopyNonAtomic(tempBuffer, offset,
                        storage_buffer,
                        (short) (storage_buffer[0] + 1),
                        sConsume);
                for (byte bI = 0; bI < DES_BLOCK_SIZE; bI++) {
                    storage_buffer[(short) (bI + 1)] ^=
                            storage_buffer[(short) (bI + ICV_OFFSET)];
                }

                sLength -= sConsume;
                offset += sConsume;
                storage_buffer[0] += sConsume;
            }

            if (sLength != 0) {
                storage_buffer[0] = 0;
                sTotalConsume += loopDesEngine(oCipherSelect, paddingMode, storage_buffer,
                        (short) 1, DES_BLOCK_SIZE, (byte) 0);

                Util.arrayCopyNonAtomic(storage_buffer,
                        (short) 1,
                        storage_buffer,
                        (short) (ICV_OFFSET),
                        DES_BLOCK_SIZE);
                continue;
            }
            if (cFinal == STILL_CALL) {
                transformation[0] = 0;
                // With the other padding modes, a STILL_CALL ends here with the last block XORed
                // into bytes 1..8 but not encrypted.
                if (paddingMode == 0) {
                    cFinal = LAST_CALL;
                }
            }
            break;
        }

        if (cFinal == LAST_CALL) {
            byte remainedByte = storage_buffer[0];
            storage_buffer[0] = 0;
            sTotalConsume += loopDesEngine(oCipherSelect, paddingMode, storage_buffer,
                    (short) 1,
                    remainedByte,
                    (byte) LAST_CALL);
        }

        setICV(oCipherSelect, storage_buffer, (short) 1);

        return sTotalConsume;
    }


    /**
     * Encrypts the block at offset in inBuffer in place and returns its length. Callers zero byte
     * 0 first, so the block is copied to tempBuffer[0]. keyinfo is forced to 16, so for modes 0
     * and 2 a non-DESede cipher is bypassed in favour of a fresh DESede/CBC cipher keyed from
     * keyvalue, while a DESede cipher runs itself. Mode 1 always uses the cipher passed in. Cipher
     * failures are swallowed and leave the block as it was.
     */
    private short loopDesEngine(Cipher oCipherSelect, byte[] inBuffer, short offset, short sLength, byte cFinal) {
        byte[] tempBuffer = new byte[8 * 33];
        keyinfo = KEY_LENGTH;
        System.arraycopy(storage_buffer, 1, tempBuffer, 1, storage_buffer[0]);
        System.arraycopy(inBuffer, offset, tempBuffer, storage_buffer[0], sLength);
        short sLen = (short) (sLength + storage_buffer[0]);
        // Number of 8-byte blocks. A length under 8 gives 0 passes and the data is left unchanged.
        // Each pass processes all sLen bytes, and the update callers pass 8.
        byte bConsumedLength = (byte) (sLen >> 3);

        while (bConsumedLength != 0) {
            bConsumedLength--;

            byte cEncryptedMode;
            // Bit 0x10 of transformation[0] splits the MAC: mode 1 for intermediate blocks, mode 2
            // for the last block of a LAST_CALL.
            if ((transformation[0] & 0x10) != 0) {
                cEncryptedMode = (bConsumedLength == 0 && cFinal == LAST_CALL) ? (byte) 2 : (byte) 1;
            } else {
                cEncryptedMode = 0;
            }

            keyBufsCBC = new byte[24];
            byte bKeyLen = (byte) keyinfo;
            if (keyvalue != null) {
                if (keyvalue.length <= 24) {
                    System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyvalue.length);
                } else {
                    System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyBufsCBC.length);
                }
            }
            byte[] bDESBufferRealloc = new byte[sLen];
            if (cEncryptedMode == 0 || cEncryptedMode == 2) {
                System.arraycopy(tempBuffer, 0, bDESBufferRealloc, 0, sLen);
                if (bKeyLen == 8) {
                    try {
                        bDESBufferRealloc = oCipherSelect.doFinal(bDESBufferRealloc);
                    } catch (Exception ignored) {
                    }
                } else if (bKeyLen == 16) {
                    if (!oCipherSelect.getAlgorithm().contains("DESede")) {
                        SecretKeySpec k_DESkey = new SecretKeySpec(keyBufsCBC, ALGORITHM_3DES);
                        try {
                            Cipher cipherSelect = Cipher.getInstance(ALGORITHMARRAY[3]);
                            // Opmode 1 is Cipher.ENCRYPT_MODE. A new cipher is created per block,
                            // each with the zero IV, so chaining still comes only from update's
                            // XOR.
                            cipherSelect.init(1, k_DESkey, zeroIv);
                            bDESBufferRealloc = cipherSelect.doFinal(bDESBufferRealloc);
                        } catch (Exception ignored) {
                        }
                    } else {
                        try {
                            bDESBufferRealloc = oCipherSelect.doFinal(bDESBufferRealloc);
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (cEncryptedMode == 1) {
                System.arraycopy(tempBuffer, 0, bDESBufferRealloc, 0, sLen);
                try {
                    bDESBufferRealloc = oCipherSelect.doFinal(bDESBufferRealloc);
                } catch (Exception ignored) {
                }
            }

            System.arraycopy(bDESBufferRealloc, 0, inBuffer, offset, sLen);
        }
        return sLen;
    }

    /**
     * Same as the five-argument engine, except that keyinfo is not forced. The branch therefore
     * follows the key length left by the last setKey or setKeyAsTriple call. For key lengths other
     * than 8 and 16, modes 0 and 2 write the block back unencrypted.
     */
    private short loopDesEngine(Cipher oCipherSelect, int paddingMode, byte[] inBuffer, short offset, short sLength, byte cFinal) {
        byte[] tempBuffer = new byte[8 * 33];
        System.arraycopy(storage_buffer, 1, tempBuffer, 1, storage_buffer[0]);
        System.arraycopy(inBuffer, offset, tempBuffer, storage_buffer[0], sLength);
        short sLen = (short) (sLength + storage_buffer[0]);
        byte bConsumedLength = (byte) (sLen >> 3);

        while (bConsumedLength != 0) {
            bConsumedLength--;

            byte cEncryptedMode;
            if ((transformation[0] & 0x10) != 0) {
                cEncryptedMode = (bConsumedLength == 0 && cFinal == LAST_CALL) ? (byte) 2 : (byte) 1;
            } else {
                cEncryptedMode = 0;
            }
            // With paddingMode 0, mode 0 becomes 1 (the cipher passed in), mode 1 stays 1 and mode
            // 2 becomes 3.
            if (paddingMode == 0) {
                cEncryptedMode |= 1;
            }

            keyBufsCBC = new byte[24];
            byte bKeyLen = (byte) keyinfo;
            if (keyvalue != null) {
                if (keyvalue.length <= 24) {
                    System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyvalue.length);
                } else {
                    System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyBufsCBC.length);
                }
            }
            // any other mode leaves the block zero-filled
            byte[] bDESBufferRealloc = new byte[sLen];
            if (cEncryptedMode == 0 || cEncryptedMode == 2) {
                System.arraycopy(tempBuffer, 0, bDESBufferRealloc, 0, sLen);
                if (bKeyLen == 8) {
                    try {
                        bDESBufferRealloc = oCipherSelect.doFinal(bDESBufferRealloc);
                    } catch (Exception ignored) {
                    }
                } else if (bKeyLen == 16) {
                    if (!oCipherSelect.getAlgorithm().contains("DESede")) {
                        SecretKeySpec k_DESkey = new SecretKeySpec(keyBufsCBC, ALGORITHM_3DES);
                        try {
                            Cipher cipherSelect = Cipher.getInstance(ALGORITHMARRAY[3]);
                            cipherSelect.init(1, k_DESkey, zeroIv);
                            bDESBufferRealloc = cipherSelect.doFinal(bDESBufferRealloc);
                        } catch (Exception ignored) {
                        }
                    } else {
                        try {
                            bDESBufferRealloc = oCipherSelect.doFinal(bDESBufferRealloc);
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (cEncryptedMode == 1) {
                System.arraycopy(tempBuffer, 0, bDESBufferRealloc, 0, sLen);
                try {
                    bDESBufferRealloc = oCipherSelect.doFinal(bDESBufferRealloc);
                } catch (Exception ignored) {
                }
            }

            System.arraycopy(bDESBufferRealloc, 0, inBuffer, offset, sLen);
        }
        return sLen;
    }


    /**
     * Expands an 8-, 16- or 24-byte DES key into keyvalue. For a DESede key, K becomes K|K|K,
     * K1|K2 becomes K1|K2|K1, and 24 bytes are copied as given through setKey. The key passed in
     * is not modified and setKey's returned key is dropped, so callers read keyvalue. keyinfo ends
     * as 16 for both 8- and 16-byte input, and any other length raises SW_WRONG_DATA.
     */
    public void setKeyAsTriple(Key key, byte[] sourceBuffer,
                               short sourceOffset, short length) throws Exception {
        switch (length) {
            case 0x08:
                keyinfo = 8;
                keyvalue = new byte[16];
                Util.arrayCopyNonAtomic(sourceBuffer, sourceOffset, keyvalue, (short) 0, (short) 8);
                Util.arrayCopyNonAtomic(sourceBuffer, sourceOffset, keyvalue, (short) 8, (short) 8);
                sourceBuffer = keyvalue;
                sourceOffset = 0;
                length = 16;
                // falls through to the double-length expansion
            case 0x10:
                keyinfo = 16;
                // keyinfo + 8 = 24: the first 8 source bytes are appended as the third key part.
                keyvalue = new byte[keyinfo + 8];
                Util.arrayCopyNonAtomic(sourceBuffer, sourceOffset, keyvalue, (short) 0, length);
                Util.arrayCopyNonAtomic(sourceBuffer, sourceOffset, keyvalue, (short) 16, (short) 8);
                setKey(key, keyvalue, (short) 0, keyinfo);
                break;
            case 0x18:
                keyinfo = 24;
                keyvalue = new byte[24];
                setKey(key, sourceBuffer, sourceOffset, (short) 24);
                break;
            default:
                CardException exp = new CardException();
                mCardException = exp;
                mCardException.setErrorCode(exp.SW_WRONG_DATA);
                throw mCardException;
        }
    }

    /**
     * Copies the key bytes into keyvalue, sets keyinfo to length and returns a new SecretKeySpec
     * with the original algorithm. For DESede, 24 bytes are taken as they are and 16 bytes get
     * their first 8 appended (K1|K2|K1); any other length leaves keyvalue and the returned key
     * unchanged. Non-DESede keys copy exactly length bytes. A short source or a null key becomes
     * SW_WRONG_DATA.
     */
    public Key setKey(Key key, byte[] sourceBuffer, short sourceOffset,
                      short length) throws CardException {
        keyinfo = (byte) length;

        try {
            if (key.getAlgorithm().equalsIgnoreCase(ALGORITHM_3DES)) {
                if (length == 0x18) {
                    keyvalue = new byte[length];
                    System.arraycopy(sourceBuffer, sourceOffset, keyvalue, (short) 0, length);
                    key = new SecretKeySpec(keyvalue, key.getAlgorithm());
                } else if (length == 0x10) {
                    keyvalue = new byte[length + 8];
                    System.arraycopy(sourceBuffer, sourceOffset, keyvalue, (short) 0, length);
                    System.arraycopy(sourceBuffer, sourceOffset, keyvalue, length, (short) 8);
                    key = new SecretKeySpec(keyvalue, key.getAlgorithm());
                }
            } else {
                keyvalue = new byte[length];
                System.arraycopy(sourceBuffer, sourceOffset, keyvalue, (short) 0, length);
                key = new SecretKeySpec(keyvalue, key.getAlgorithm());
            }
        } catch (Exception e) {
            CardException exp = new CardException();
            mCardException = exp;
            mCardException.setErrorCode(exp.SW_WRONG_DATA);
            throw mCardException;
        }
        return key;
    }


    /**
     * Adapts a key to the cipher that initcipher is about to initialise and fills keyvalue with a
     * 24-byte form for loopDesEngine. With a DESede cipher: 16 bytes become K1|K2|K1; an 8-byte
     * DESede key only fills keyvalue and is returned as given; an 8-byte DES key becomes K|K|K,
     * still named DES. With a DES cipher, the key is cut to its first 8 bytes. Failures become
     * SW_WRONG_DATA.
     */
    public Key setcipherKey(Cipher oCipherSelect, Key key) throws CardException {
        try {
            byte[] sourceBuffer = key.getEncoded();
            int length = sourceBuffer.length;
            String cAlgorithm = oCipherSelect.getAlgorithm();
            String keyAlgorithm = key.getAlgorithm();
            keyvalue = new byte[24];

            if (cAlgorithm.contains("DESede")) {
                if (keyAlgorithm.equalsIgnoreCase(ALGORITHM_3DES)) {
                    if (length == 0x18) {
                        // Returns before copying, so keyvalue stays as the 24 zero bytes allocated
                        // above.
                        return key;
                    } else if (length == 0x10) {
                        System.arraycopy(sourceBuffer, (short) 0, keyvalue, (short) 0, (short) 8);
                        System.arraycopy(sourceBuffer, (short) 8, keyvalue, (short) 8, (short) 8);
                        System.arraycopy(sourceBuffer, (short) 0, keyvalue, (short) 16, (short) 8);

                        key = new SecretKeySpec(keyvalue, key.getAlgorithm());
                    } else if (length == 0x08) {
                        System.arraycopy(sourceBuffer, (short) 0, keyvalue, (short) 0, (short) 8);
                        System.arraycopy(sourceBuffer, (short) 0, keyvalue, (short) 8, (short) 8);
                        System.arraycopy(sourceBuffer, (short) 0, keyvalue, (short) 16, (short) 8);

                    }
                } else if (keyAlgorithm.equalsIgnoreCase(ALGORITHM_DES)) {
                    if (length == 0x08) {
                        System.arraycopy(sourceBuffer, (short) 0, keyvalue, (short) 0, (short) 8);
                        System.arraycopy(sourceBuffer, (short) 0, keyvalue, (short) 8, (short) 8);
                        System.arraycopy(sourceBuffer, (short) 0, keyvalue, (short) 16, (short) 8);
                        key = new SecretKeySpec(keyvalue, key.getAlgorithm());
                    }
                }
            } else if (oCipherSelect.getAlgorithm().contains("DES")) {
                // Here the cipher is single DES, as for oMac_scp2. keyvalue gets the 24-byte form
                // (K1|K2|K1 for 16 bytes) for the full-key last block, while the cipher itself
                // gets only the first 8 key bytes.
                if (length == keyvalue.length) {
                    System.arraycopy(sourceBuffer, (short) 0, keyvalue, (short) 0, length);
                } else if (length == 0x10) {
                    System.arraycopy(sourceBuffer, (short) 0, keyvalue, (short) 0, (short) 16);
                    System.arraycopy(sourceBuffer, (short) 0, keyvalue, (short) 16, (short) 8);
                }
                byte[] keybuffer = new byte[8];
                if (cAlgorithm.contains("DESede")) {
                    System.arraycopy(sourceBuffer, (short) 0, keybuffer, (short) 0, (short) 8);
                    key = new SecretKeySpec(keybuffer, "DESede");
                } else if (cAlgorithm.contains("DES")) {
                    System.arraycopy(sourceBuffer, (short) 0, keybuffer, (short) 0, (short) 8);
                    key = new SecretKeySpec(keybuffer, "DES");
                }

            }
        } catch (Exception e) {
            CardException exp = new CardException();
            mCardException = exp;
            mCardException.setErrorCode(exp.SW_WRONG_DATA);
            throw mCardException;
        }
        return key;
    }


    /**
     * Derives a session key. The 16 bytes at 0x21 of media_buffer are encrypted under key with
     * oDerivation into 0xF0..0xFF and then expanded by setKey into a key of oKey's algorithm.
     * media_buffer must hold at least 256 bytes. The three caught cipher errors are ignored, which
     * leaves whatever was already at 0xF0.
     */
    public Key setSessionKey(Key key, Key oKey, byte[] media_buffer) throws CardException {
        short sKeyLength = KEY_LENGTH;
        Cipher oCipher = getCipher(key, MODE_ENCRYPT);

        try {
            oCipher.doFinal(media_buffer, OFFSET_RANDOM_SESSION_KEY, sKeyLength, media_buffer, OFFSET_KEK);
        } catch (ShortBufferException ignored) {
        } catch (IllegalBlockSizeException ignored) {
        } catch (BadPaddingException ignored) {
        }

        return setKey(oKey, media_buffer, OFFSET_KEK, sKeyLength);
    }


    /**
     * System.arraycopy copies as if through a temporary array, so overlapping source and
     * destination ranges are handled. unwrap_final relies on this when it moves the MAC.
     */
    public static void copyAPDUToAPDU(short sourceOffset, short destOffset,
                                      short length, byte[] apduBuffer) {
        System.arraycopy(apduBuffer, sourceOffset, apduBuffer, destOffset, length);
    }


    /**
     * Copies length bytes of SebaCPLC, starting 3 bytes past sCPLCOffset. SebaCPLC must be set and
     * long enough.
     */
    public void getCPLCData(byte[] apduBuffer, short offset,
                            short sCPLCOffset, short length) {

        Util.arrayCopy(SebaCPLC, (short) (sCPLCOffset + OFFSET_CPLC_DATA),
                apduBuffer, offset, length);
    }

    /**
     * Writes length fresh SecureRandom bytes into buffer at sourceOff.
     */
    public static void processRandom(byte[] buffer, short sourceOff, short length) {
        byte[] rnd = new byte[length];
        new SecureRandom().nextBytes(rnd);
        System.arraycopy(rnd, 0, buffer, sourceOff, length);

    }


    /**
     * Computes the MAC with LAST_CALL, then copies out 8 or 4 ICV bytes as getLength decides for
     * this cipher. getICV restores the snapshot that update just saved, copies the bytes and
     * clears the ICV. For ciphers without a snapshot, the current storage_buffer is read.
     */
    public short sign(Cipher oCipherSign, byte[] inBuffer, short offset,
                      short sLength, byte[] outBuffer, short outOffset) throws CardException {

        update(oCipherSign, inBuffer, offset, sLength, LAST_CALL);
        short sMAC = getLength(oCipherSign);
        getICV(oCipherSign, outBuffer, outOffset, sMAC);


        return sMAC;
    }


    /**
     * Returns a 4-byte MAC whatever getLength would say for the cipher. For ALGO_NOPAD, the
     * zero-length getICV first restores this cipher's snapshot and transformation, so the chain
     * continues from the previous call's last encrypted block. The ICV is then cleared, and update
     * copies that block back into it.
     */
    public short sign(Cipher oCipherSign, int paddingMode,
                      byte[] inBuffer, short offset, short sLength, byte[] outBuffer, short outOffset) throws CardException {
        short sMAC = 0;
        if (paddingMode == ALGO_NOPAD) {
            byte[] dummy = new byte[100];
            getICV(oCipherSign, dummy, (short) 0, (short) 0);
        }

        update(oCipherSign, paddingMode, inBuffer, offset, sLength, LAST_CALL);

        getICV(oCipherSign, outBuffer, outOffset, (short) 4);
        sMAC = 4;


        return sMAC;
    }


    /**
     * Restores transformation from the copy saved for this cipher and returns 8 >>
     * (transformation[1] % 2). oMac (6) and oMac_scp2 (0x14) give 8; oCipher (1) and oDerivation
     * (5) give 4. Any other cipher uses the current transformation.
     */
    public short getLength(Cipher oCipherSelect) throws MediaCodec.CryptoException {
        if (oCipherSelect == oDerivation) {
            byte[] bLength = getformation.get("oDerivation");
            System.arraycopy(bLength, 0, transformation, 0, bLength.length);
        } else if (oCipherSelect == oCipher) {
            byte[] bLength = getformation.get("oCipher");
            System.arraycopy(bLength, 0, transformation, 0, bLength.length);
        } else if (oCipherSelect == oMac) {
            byte[] bLength = getformation.get("oMac");
            System.arraycopy(bLength, 0, transformation, 0, bLength.length);
        } else if (oCipherSelect == oMac_scp2) {
            byte[] bLength = getformation.get("oMac_scp2");
            System.arraycopy(bLength, 0, transformation, 0, bLength.length);
        } else if (oCipherSelect == ALG.MACcalculate) {
            byte[] bLength = getformation.get("MACcalculate");
            System.arraycopy(bLength, 0, transformation, 0, bLength.length);
        }
        return (short) (DES_BLOCK_SIZE >> (transformation[1] % 2));
    }



    /**
     * Unwraps a secured command in place. apduBuffer holds a 5-byte header, the data field and an
     * 8-byte MAC, with Lc counting both data and MAC. With ENC, the data is run through oCipher
     * under oKeyAuthEnc, and for SCP02 its 0x80 padding is trimmed. The MAC is then checked over
     * header plus data, and the CLA and Lc are rewritten for the plain command. Requires
     * EXTERNAL_DONE, and returns at once when neither MAC nor ENC is set.
     */
    public void unwrap_final(byte channel, byte[] apduBuffer)
            throws Exception {

        try {
            isOpen(channel, EXTERNAL_DONE);

            short currentSec = sSecureLevel;
            if (currentSec == EXTERNAL_DONE) {
                return;
            }

            // Lc is read as unsigned. For Lc 0x18, the data part is 16 bytes and the MAC is the
            // last 8.
            short cmdLen = (short) (apduBuffer[4] & 0xFF);
            byte apduErrorCode = channel;
            short sSendLen = (short) (cmdLen -
                    MAC_LENGTH);
            boolean nextcondition = false;


            // The command is rejected when the data exceeds 0xF8 bytes, when Lc is shorter than a
            // MAC, or, with ENC, when the data is not whole 8-byte blocks. All three raise
            // SW_SECURITY_STATUS_NOT_SATISFIED.
            if (sSendLen > MAX_DATA_SECURE_CHANNEL) {
                apduErrorCode = CHANNEL_ERROR;
            } else if (cmdLen < MAC_LENGTH) {
                apduErrorCode = CHANNEL_ERROR;
            }

            if ((currentSec & ENC) != 0) {
                nextcondition = sSendLen % 8 != 0;
            }
            if (nextcondition) {
                apduErrorCode = CHANNEL_ERROR;
            }

            if (apduErrorCode == CHANNEL_ERROR) {
                CardException exp = new CardException();
                mCardException = exp;
                mCardException.setErrorCode(exp.SW_SECURITY_STATUS_NOT_SATISFIED);
                throw mCardException;
            }

            if (sSendLen != 0 && (currentSec & ENC) != 0) {
                // The data is read from offset 5. SCP02 writes the result back at 5; any other SCP
                // writes it one byte earlier, at 4, over Lc.
                initcipher(oCipher, Cipher.ENCRYPT_MODE,
                        ALGO_NOPAD, oKeyAuthEnc, zeroIv);
                oCipher.doFinal(apduBuffer, 5, sSendLen,
                        apduBuffer, (SCP_VALUE_02 == getSCP()) ? 5 : 4);
                if (SCP_VALUE_02 == getSCP()) {
                    // strips at most seven padding bytes before the 0x80 marker
                    short sTrimPadding = sSendLen;
                    short bI = 0;
                    // Example: with 16 data bytes at 5..20 and the marker at 18, the loop stops
                    // after two steps. The decrement below then sets Lc to 13, the bytes 5..17
                    // before the marker.
                    while (apduBuffer[(short) (sTrimPadding + 4)] != (byte) 0x80 && bI != 7) {
                        bI++;
                        sTrimPadding--;
                    }
                    sTrimPadding--;
                    apduBuffer[4] = (byte) sTrimPadding;
                }

                // Lc now holds the plain length. The 8 MAC bytes move from after the ciphertext to
                // just after the plain data, and Lc becomes plain length + 8, so the MAC check
                // sees the layout of an unencrypted command.
                short sPlainLen = (short) (apduBuffer[4] & 0xFF);
                copyAPDUToAPDU((short) (sSendLen + 5), (short) (sPlainLen + 5), MAC_LENGTH, apduBuffer);
                apduBuffer[4] = (byte) (sPlainLen + 8);
                sSendLen = sPlainLen;
            }

            // SCP02: after the MAC over header and data checks out, oMac_scp2 is re-initialised
            // under oKeyMac and the received MAC is fed into that JCE cipher.
            if (SCP_VALUE_02 == getSCP()) {
                short sMacOffset = (short) (sSendLen + 5);
                verifyAndKeepICV(oMac_scp2, apduBuffer, sMacOffset);
                initcipher(oMac_scp2, Cipher.ENCRYPT_MODE, MODE_VERIFY,
                        oKeyMac, zeroIv);
                oMac_scp2.update(apduBuffer, sMacOffset, MAC_LENGTH);
            } else {
                verifyAndKeepICV(oMac, apduBuffer, (short) (sSendLen + 5));
            }

            // 0xFB clears CLA bit 0x04 and Lc drops the MAC, so later handlers see a plain
            // command.
            apduBuffer[0] = (byte) (apduBuffer[0] & (byte) 0xFB);
            apduBuffer[4] = (byte) sSendLen;
        } catch (RuntimeException e) {
            this.closeSecureChannel(CHANNEL_NB);
            throw e;
        }
    }

    /**
     * Returns the total command length Lc + 5 after any unwrapping, for example 18 for 13 plain
     * data bytes, and 0 for cloud sessions. CardExceptions pass through; other checked exceptions
     * close channel 1 and are rethrown wrapped in a RuntimeException.
     */
    public short unwrap(byte[] apduBuffer, short head, short sLength)
            throws RuntimeException, CardException {
        if (isComeFromCloud) {
            return 0;
        }
        if (unwrap_check(apduBuffer, CHANNEL_NB) != 0) {
            try {
                unwrap_final(CHANNEL_NB, apduBuffer);
            } catch (CardException e) {
                throw e;
            } catch (Exception e) {
                this.closeSecureChannel(CHANNEL_NB);
                throw new RuntimeException(e);
            }
        }

        return (short) ((apduBuffer[4] & 0xFF) + 5);
    }


    /**
     * Checks the 8-byte MAC at sCmdLength against a MAC over the bytes before it. The low two CLA
     * bits are cleared (the same mask as MASK_LOGICAL_CHANNEL, -4) only while the MAC is computed,
     * then restored. The computed ICV is kept in storage_buffer.
     */
    public void verifyAndKeepICV(Cipher oCipherVerify, byte[] apduBuffer, short sCmdLength)
            throws RuntimeException, CardException {

        byte setattrOption = apduBuffer[0];
        apduBuffer[0] = (byte) (setattrOption & ~3);
        update(oCipherVerify, apduBuffer, (short) 0, sCmdLength, STILL_CALL);
        apduBuffer[0] = setattrOption;
        if (compareToICV(apduBuffer, sCmdLength, (short) 8) != 0) {
            CardException exp = new CardException();
            mCardException = exp;
            mCardException.setErrorCode(exp.SW_SECURITY_STATUS_NOT_SATISFIED);
            throw mCardException;
        }
    }

    /**
     * Same unwrap flow for an explicit channel, without the cloud shortcut and without returning a
     * length.
     */
    public void unwrap(byte channel, byte[] apduBuffer)
            throws RuntimeException, CardException {
        short boolNeedDeciphering = unwrap_check(apduBuffer, channel);
        if (boolNeedDeciphering != 0) {
            try {
                unwrap_final(channel, apduBuffer);
            } catch (CardException e) {
                throw e;
            } catch (Exception e) {
                this.closeSecureChannel(channel);
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Verifies EXTERNAL AUTHENTICATE in media_buffer. P1 may use only bits 0x01 and 0x02 and may
     * not be 0x02 alone, P2 must be 0, and Lc must be 16. The card's cryptogram is the oMac MAC
     * over the 16 bytes at 0xE0 (the saved oMac and oCipher ICVs) and must equal the 8 bytes at
     * offset 5. The command MAC after them is then checked, and on success sSecureLevel becomes P1
     * | EXTERNAL_DONE, dropping INIT_UPDATE_DONE.
     */
    public void verifyExternalAuthenticate(byte channel, byte[] media_buffer)
            throws RuntimeException, InvalidKeyException,
            InvalidAlgorithmParameterException, CardException {

        des_8bytekey = 0;
        try {
            isOpen(channel, INIT_UPDATE_DONE);
            byte rfu = media_buffer[2];
            // Example: P1 0x00, 0x01 or 0x03 passes; P1 0x02 or 0x04 fails with SW_INCORRECT_P1P2.
            if ((short) ((short) rfu & VALID_EXTERNAL_AUTH) != 0 ||
                    rfu == (byte) INVALID_SECURITY
                    || media_buffer[3] != 0) {
                CardException exp = new CardException();
                mCardException = exp;
                mCardException.setErrorCode(exp.SW_INCORRECT_P1P2);
                throw mCardException;
            }

            if (media_buffer[4] != (byte) (2 * CRYPTOGRAM_LENGTH)) {
                CardException exp = new CardException();
                mCardException = exp;
                mCardException.setErrorCode(exp.SW_WRONG_LENGTH);
                throw mCardException;
            }

            // Clears the low two CLA bits for the MAC; they are not restored afterwards.
            media_buffer[0] &= ~3;
            // Each getICV restores its cipher's snapshot and copies 8 ICV bytes. setICV must
            // therefore already have saved snapshots for both oCipher and oMac.
            getICV(oCipher, media_buffer, (short) 232, MAC_LENGTH);
            Cipher macselect1 = oMac;
            getICV(macselect1, media_buffer, OFFSET_RANDOM_ICV, MAC_LENGTH);
            // sign pads the 16 bytes to 24 and writes the 8-byte oMac result over 0xE0, replacing
            // its own input.
            sign(macselect1, media_buffer, OFFSET_RANDOM_ICV, (short) (
                    CRYPTOGRAM_LENGTH + CRYPTOGRAM_LENGTH), media_buffer, OFFSET_RANDOM_ICV);
            short mac_index_start = 5;
            // bSCP is set to 2 here, so the getSCP() checks below, and later SCP02 branches in any
            // session, take the SCP02 path.
            bSCP = 2;
            if (SCP_VALUE_02 == getSCP()) {
                macselect1 = oMac_scp2;
            }
            // This replaces storage_buffer; the comparison below reads only media_buffer.
            initcipher(macselect1, Cipher.ENCRYPT_MODE, MODE_VERIFY, oKeyMac, zeroIv);
            if (Util.arrayCompare(media_buffer, OFFSET_RANDOM_ICV, media_buffer, mac_index_start, (MAC_LENGTH)) != 0) {
                CardException exp = new CardException();
                mCardException = exp;
                mCardException.setErrorCode(exp.SW_CRYPTOGRAM_NOT_VERIFIED);
                throw mCardException;
            }

            // The command MAC at 13..20 covers the 5-byte header and the 8-byte host cryptogram.
            verifyAndKeepICV(macselect1, media_buffer, (short) 13);
            if (SCP_VALUE_02 == getSCP()) {
                initcipher(macselect1, Cipher.ENCRYPT_MODE, MODE_VERIFY, oKeyMac, zeroIv);
                macselect1.update(media_buffer, 0, 13);
            }

            // Example: P1 0x03 gives 0x23, which getSecurityLevel reports as 0x83.
            sSecureLevel = (short) (rfu | EXTERNAL_DONE);

        } catch (RuntimeException e) {
            this.closeSecureChannel(CHANNEL_NB);
            throw e;
        }
    }


    /**
     * Returns 1 when the command must be unwrapped. With no MAC, ENC or EXTERNAL_DONE bit and a
     * state other than exactly INIT_UPDATE_DONE, a secured CLA is rejected if any state bit is
     * set, and otherwise answers 1 only after bSessionReset was set; a plain CLA answers 0. In any
     * other state, a plain CLA is accepted only at level exactly AUTHENTICATED, and a secured CLA
     * only below it and on channel 1. Any exception closes channel 1 first.
     */
    public short unwrap_check(byte[] apduBuffer, byte channel)
            throws RuntimeException, CardException {
        try {
            byte bGetsecurityLevel = getSecurityLevel();
            if (bGetsecurityLevel == NO_SECURITY_LEVEL && sSecureLevel != INIT_UPDATE_DONE) {
                if ((apduBuffer[0] & 0x04) != 0) {
                    if (sSecureLevel != 0) {
                        CardException exp = new CardException();
                        mCardException = exp;
                        mCardException.setErrorCode(exp.SW_SECURITY_STATUS_NOT_SATISFIED);
                        throw mCardException;
                    }
                    if (bSessionReset == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
                return 0;
            }

            if ((apduBuffer[0] & 0x04) == 0) {
                if (bGetsecurityLevel != AUTHENTICATED) {
                    CardException exp = new CardException();
                    mCardException = exp;
                    mCardException.setErrorCode(exp.SW_CONDITIONS_NOT_SATISFIED);
                    throw mCardException;
                }
                return 0;
            }

            if (bGetsecurityLevel == AUTHENTICATED) {
                CardException exp = new CardException();
                mCardException = exp;
                mCardException.setErrorCode(exp.SW_CONDITIONS_NOT_SATISFIED);
                throw mCardException;
            }

            if (channel != CHANNEL_NB) {
                CardException exp = new CardException();
                mCardException = exp;
                mCardException.setErrorCode(exp.SW_SECURITY_STATUS_NOT_SATISFIED);
                throw mCardException;
            }
            return 1;

        } catch (Exception e) {
            this.closeSecureChannel(CHANNEL_NB);
            throw e;
        }
    }

    /**
     * Deciphers data in place under oKEK (oKeyKek for SCP02), one 8-byte block at a time through
     * doFinalECB. Requires EXTERNAL_DONE and a length that is a multiple of 8, and always returns
     * 0.
     */
    public synchronized short decryptData(byte[] indata_buffer, short inmedia_offset, short sIntialLength)
            throws CardException {

        if ((sSecureLevel & (short) EXTERNAL_DONE) == 0) {
            CardException tmpExp = new CardException();
            mCardException = tmpExp;
            mCardException.setErrorCode(tmpExp.SW_CONDITIONS_NOT_SATISFIED);
            throw mCardException;
        }

        if (sIntialLength % 8 != 0) {
            CardException tmpExp = new CardException();
            mCardException = tmpExp;
            mCardException.setErrorCode(tmpExp.SW_WRONG_LENGTH);
            throw mCardException;
        }
        // getCipher re-initialises oDerivation, which sets storage_buffer byte 0 to 0 as
        // doFinalECB expects.
        Cipher alg = getCipher(oKEK, MODE_DECRYPT);
        if (SCP_VALUE_02 == getSCP()) {
            alg = getCipher(oKeyKek, MODE_DECRYPT);
        }

        doFinalECB(alg, indata_buffer, (short) inmedia_offset, sIntialLength, indata_buffer, inmedia_offset);
        return 0;
    }

    /**
     * Enciphers in place with a single JCE doFinal under oKEK (oKeyKek for SCP02) and returns the
     * byte count written. Unlike decryptData, the length is not checked here, and a missing
     * authentication raises SW_SECURITY_STATUS_NOT_SATISFIED.
     */
    public synchronized short encryptData(byte[] indata_buffer, short inmedia_offset, short sIntialLength)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, CardException {
        if ((sSecureLevel & (short) EXTERNAL_DONE) == 0) {
            CardException tmpExp = new CardException();
            mCardException = tmpExp;
            mCardException.setErrorCode(tmpExp.SW_SECURITY_STATUS_NOT_SATISFIED);
            throw mCardException;
        }

        Cipher alg = getCipher(oKEK, MODE_ENCRYPT);
        if (SCP_VALUE_02 == getSCP()) {
            alg = getCipher(oKeyKek, MODE_ENCRYPT);
        }

        return (short) alg.doFinal(indata_buffer, inmedia_offset, sIntialLength, indata_buffer, inmedia_offset);
    }

    /**
     * Closes the channel if a handshake bit is set, ignoring any exception.
     */
    public void resetSecurity() {
        try {
            this.closeSecureChannel();
        } catch (Exception e) {
        }
    }

    /**
     * Maps sSecureLevel to the reported level: ENC gives C_DECRYPTION, MAC gives C_MAC and
     * EXTERNAL_DONE gives AUTHENTICATED. Example: 0x21 gives 0x81, and INIT_UPDATE_DONE alone
     * gives 0.
     */
    public byte getSecurityLevel() {
        byte sFinal = 0;
        if ((sSecureLevel & ENC) != 0) {
            sFinal = C_DECRYPTION;
        }
        if ((sSecureLevel & MAC) != 0) {
            sFinal |= C_MAC;
        }

        if ((sSecureLevel & EXTERNAL_DONE) != 0) {
            sFinal |= AUTHENTICATED;
        }

        return (byte) sFinal;
    }

    /**
     * bSCP is static and shared by all sessions; this class sets it only in
     * verifyExternalAuthenticate.
     */
    public byte getSCP() {
        return bSCP;
    }

    /**
     * Initialises the shared oCipher for encryption with the zero IV and returns that static
     * object. paddingMode only lands at MODE_OFFSET.
     */
    public Cipher getCipher_SCP2(Key media_buffer, byte paddingMode) throws CardException {
        Cipher oCipher_SCP = oCipher;
        initcipher(oCipher_SCP, Cipher.ENCRYPT_MODE, paddingMode, media_buffer, zeroIv);
        return (oCipher_SCP);
    }

    /**
     * SCP02 key derivation: the 16 bytes at 0x21 are CBC-encrypted under key through this class's
     * doFinal into 0xF0, then expanded by setKey into oKey's algorithm. Any failure in the
     * encryption becomes SW_REF_DATA_NOT_FOUND.
     */
    public Key setSessionKey_SCP2(Key key, Key oKey,
                                  byte[] media_buffer) throws CardException {
        Cipher oCipher = getCipher_SCP2(key, MODE_VERIFY);

        try {
            doFinal(oCipher, media_buffer,
                    OFFSET_RANDOM_SESSION_KEY, KEY_LENGTH,
                    media_buffer, OFFSET_KEK);
        } catch (Exception e) {
            CardException exp = new CardException();
            mCardException = exp;
            mCardException.setErrorCode(exp.SW_REF_DATA_NOT_FOUND);
            throw mCardException;
        }
        return setKey(oKey, media_buffer, OFFSET_KEK, KEY_LENGTH);
    }

    /**
     * Binds a known cipher to its state. It records the cipher's transformation pair, saves a copy
     * in getformation and allocates a fresh storage_buffer (11 bytes for oDerivation and
     * ALG.cipherDES, 19 for the others) with count 0 and the mode byte set; MAC ciphers always
     * store MODE_VERIFY. storage_buffer is one per session, so this discards any chain in progress
     * for every cipher. An unknown cipher keeps the current state and is only initialised.
     */
    public void initcipher(Cipher oCipherInit, int opmode, int paddingmode, Key key, AlgorithmParameterSpec av)
            throws CardException {

        if (oCipherInit == oDerivation || oCipherInit == ALG.cipherDES) {
            transformation[1] = 05;
            transformation[0] = ALG_DES_ECB_NOPAD;
            byte[] formation = new byte[2];
            System.arraycopy(transformation, 0, formation, 0, transformation.length);
            getformation.put("oDerivation", formation);
            storage_buffer = new byte[DES_BLOCK_SIZE + 3];
            initstorage_buffer(key, paddingmode);
        } else if (oCipherInit == oCipher) {
            transformation[1] = (short) 01;
            transformation[0] = ALG_DES_CBC_NOPAD;
            byte[] formation = new byte[2];
            System.arraycopy(transformation, 0, formation, 0, transformation.length);
            getformation.put("oCipher", formation);
            storage_buffer = new byte[2 * DES_BLOCK_SIZE + 3];
            Util.arrayFillNonAtomic(storage_buffer, (short) (DES_BLOCK_SIZE + 3), DES_BLOCK_SIZE, (byte) 0);
            initstorage_buffer(key, paddingmode);
        } else if (oCipherInit == oMac) {
            transformation[1] = ALG_DES_MAC8_ISO9797_M2;
            transformation[0] = ALG_DES_CBC_ISO9797_M2;
            byte[] formation = new byte[2];
            System.arraycopy(transformation, 0, formation, 0, transformation.length);
            getformation.put("oMac", formation);
            storage_buffer = new byte[2 * DES_BLOCK_SIZE + 3];
            Util.arrayFillNonAtomic(storage_buffer, (short) (DES_BLOCK_SIZE + 3), DES_BLOCK_SIZE, (byte) 0);
            initstorage_buffer(key, MODE_VERIFY);
        } else if (oCipherInit == oMac_scp2) {
            transformation[1] = ALG_DES_MAC8_ISO9797_1_M2_ALG3;
            transformation[0] = ALG_DES_CBC_ISO9797_M2_ALGO3;
            byte[] formation = new byte[2];
            System.arraycopy(transformation, 0, formation, 0, transformation.length);
            getformation.put("oMac_scp2", formation);
            storage_buffer = new byte[2 * DES_BLOCK_SIZE + 3];
            initstorage_buffer(key, MODE_VERIFY);
        } else if (oCipherInit == ALG.MACcalculate) {
            transformation[1] = ALG_DES_MAC8_ISO9797_1_M2_ALG3;
            transformation[0] = ALG_DES_CBC_ISO9797_M2_ALGO3;
            byte[] formation = new byte[2];
            System.arraycopy(transformation, 0, formation, 0, transformation.length);
            getformation.put("MACcalculate", formation);
            storage_buffer = new byte[2 * DES_BLOCK_SIZE + 3];
            initstorage_buffer(key, MODE_VERIFY);
        }

        // A key whose algorithm is not a prefix of the cipher's algorithm, such as a DESede key
        // for the DES cipher oMac_scp2, is reshaped by setcipherKey first. A DES key for a DESede
        // cipher passes the prefix test and is used as it is.
        if (!oCipherInit.getAlgorithm().startsWith(key.getAlgorithm())) {
            key = setcipherKey(oCipherInit, key);
        }
        try {
            // A null parameter spec initialises without an IV.
            if (av == null) {
                oCipherInit.init(opmode, key);
            } else {
                oCipherInit.init(opmode, key, av);
            }
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            CardException exp = new CardException();
            mCardException = exp;
            mCardException.setErrorCode(exp.SW_WRONG_DATA);
            throw mCardException;
        }
    }

    /**
     * Initialises the cipher, then writes sLength caller bytes at index DES_BLOCK_SIZE + 3 = 11,
     * which is ICV_OFFSET, so they become the starting chaining value. The 19-byte buffer leaves
     * room for 8.
     */
    public void init(Cipher oCipherInit, Key keyinit, int m,
                     int state, byte[] inBuffer, short offset, short sLength)
            throws CardException {
        initcipher(oCipherInit, m, state, keyinit, zeroIv);

        Util.arrayCopyNonAtomic(inBuffer, offset, storage_buffer, (short) (DES_BLOCK_SIZE + 3), sLength);
    }

    /**
     * Resets the pending-byte count and records readmode at MODE_OFFSET, which RSAdoFinal and
     * ComputeRSA read later.
     */
    public void initstorage_buffer(Key media_buffer, int readmode) {
        storage_buffer[0] = 0;
        storage_buffer[MODE_OFFSET] = (byte) readmode;
    }


    /**
     * STILL_CALL is promoted inside update, so this still encrypts the final block; only the
     * bit-0x10 handling of that block differs from LAST_CALL.
     */
    public void update(Cipher oCipherUpdate, byte[] inBuffer, short offset, short sLength) throws CardException {
        update(oCipherUpdate, inBuffer, offset, sLength, STILL_CALL);
    }


    /**
     * With STILL_CALL, the padded modes stop with the last block XORed but not encrypted, while
     * mode 0 still finishes it.
     */
    public void update(Cipher oCipherUpdate, int paddingMode,
                       byte[] inBuffer, short offset, short sLength) throws CardException {
        update(oCipherUpdate, paddingMode, inBuffer, offset, sLength, STILL_CALL);
    }

    /**
     * Hashes sLength input bytes with sha1Engine when the algorithm name contains SHA, otherwise
     * with md5Engine, into a scratch array of sLength bytes. It then copies sLength bytes out,
     * clipped to the end of outBuffer, and returns sLength rather than the digest length. Example:
     * with outBuffer of 32 bytes, outOffset 16 and sLength 20, only 16 bytes are copied.
     */
    public short doFinal(MessageDigest oCipherUpdate, byte[] inBuffer, short offset,
                         short sLength, byte[] outBuffer, short outOffset) {
        byte[] tempBuffer = new byte[sLength];
        if (oCipherUpdate.getAlgorithm().contains("SHA")) {
            sha1Engine(oCipherUpdate, tempBuffer, (short) 0, inBuffer, offset, (short) sLength, LAST_CALL);
        } else {
            md5Engine(oCipherUpdate, tempBuffer, (short) 0, inBuffer, offset, (short) sLength, LAST_CALL);
        }

        if (sLength + outOffset < outBuffer.length) {
            System.arraycopy(tempBuffer, 0, outBuffer, outOffset, sLength);
        } else {
            System.arraycopy(tempBuffer, 0, outBuffer, outOffset, outBuffer.length - outOffset);
        }

        return sLength;
    }

    /**
     * Hashes a copy of the input slice and writes the digest from index 0 of outBuffer over its
     * full length; any exception is ignored. digest also resets the MessageDigest for its next
     * use.
     */
    public void sha1Engine(MessageDigest oCipherUpdate, byte[] outBuffer, short outOffset,
                           byte[] inBuffer, short offset, short sLength, short cFinal) {
        try {
            byte[] temp = new byte[sLength];
            System.arraycopy(inBuffer, offset, temp, 0, sLength);
            oCipherUpdate.update(temp);

            oCipherUpdate.digest(outBuffer, 0, outBuffer.length);
        } catch (Exception ignored) {
        }
    }

    /**
     * Hashes the slice and copies as much of the digest as fits after outOffset. Exceptions
     * propagate here.
     */
    void md5Engine(MessageDigest oCipherUpdate, byte[] outBuffer, short outOffset, byte[] inBuffer, short offset, short sLength, short cFinal) {

        oCipherUpdate.update(inBuffer, offset, sLength);
        byte[] digest = oCipherUpdate.digest();
        System.arraycopy(digest, 0, outBuffer, outOffset, Math.min(digest.length, outBuffer.length - outOffset));
    }

    /**
     * Appends sLength bytes to message, growing it as needed and rewriting the length header
     * through SetShort. The stored length is read back with GetShort, which returns only the byte
     * at offset 0 as a signed value. Zero-length input changes nothing, and the return value is
     * always 0.
     */
    public short rsaupdate(byte[] inBuffer, short offset, short sLength, byte[] outBuffer, short outOffset) throws MediaCodec.CryptoException {
        if (sLength != 0) {

            short cmdLen = 0;
            if (message == null) {
                message = new byte[(short) 2];
            } else {
                cmdLen = GetShort(message, (short) 0);
            }

            if (message.length < 2 + cmdLen + sLength) {
                message = Arrays.copyOf(message, 2 + cmdLen + sLength);
            }
            Util.arrayCopy(inBuffer, offset, message, (short) (2 + cmdLen), sLength);
            SetShort(message, (short) 0, (short) (cmdLen + sLength));
        }
        return (short) 0;
    }

    /**
     * Reads the single byte at offset, sign-extended: 0x7F gives 127 and 0x80 gives -128.
     */
    public static short GetShort(byte[] buff, short offset) {
        return (short) buff[offset];
    }

    /**
     * Writes the bytes HandleData.shortToByteArray returns for value at pos, but only when they
     * fit; otherwise the buffer is left unchanged.
     */
    public static void SetShort(byte[] buffer, short pos, short value) {
        byte[] m_byData;
        m_byData = HandleData.shortToByteArray(value);
        if (buffer.length - pos >= m_byData.length) {
            System.arraycopy(m_byData, 0, buffer, pos, m_byData.length);
        }
    }

    /**
     * Finishes an RSA operation on the accumulated message, after appending this input, or on
     * inBuffer directly when nothing is buffered. With ALG_RSA_PKCS1 in the MODE_VERIFY value (2),
     * empty input returns 0 and the input may be at most block size minus 11 bytes, for example
     * 117 for a 128-byte block. Otherwise the input must be exactly one block. The buffered length
     * is reset to 0 afterwards, and ComputeRSA's block size is returned.
     */
    public short RSAdoFinal(Cipher oCipherupdate, byte[] inBuffer, short offset,
                            short sLength, byte[] outBuffer, short outOffset) throws CardException {

        short sFullDataLen = (short) oCipherupdate.getBlockSize();
        byte[] thisbuffer;
        // NOPAD with nothing buffered and no input is rejected with otherError.
        if (message == null || (short) GetShort(message, (short) 0) == 0) {
            if ((transformation[0] == ALG_RSA_NOPAD) && sLength == 0) {
                CardException exp = new CardException();
                mCardException = exp;
                mCardException.setErrorCode(exp.otherError);
                throw mCardException;
            }
            thisbuffer = inBuffer;

        } else {
            rsaupdate(inBuffer, offset, sLength, outBuffer, outOffset);
            thisbuffer = message;
            offset = 2;
            sLength = GetShort(message, (short) 0);
        }

        // Without a prior initcipher, the mode defaults to MODE_VERIFY.
        if (storage_buffer == null) {
            storage_buffer = new byte[2 * DES_BLOCK_SIZE + 3];
            storage_buffer[MODE_OFFSET] = (byte) MODE_VERIFY;
        }
        if (transformation[0] == ALG_RSA_PKCS1 && (short) storage_buffer[MODE_OFFSET] == MODE_VERIFY) {
            if (sLength == 0) {
                return 0;
            }

            if ((short) ((sFullDataLen - sLength - 3)) < (DES_BLOCK_SIZE)) {
                CardException exp = new CardException();
                mCardException = exp;
                mCardException.setErrorCode(exp.otherError);
                throw mCardException;
            }
        } else if (sLength != sFullDataLen) {
            CardException exp = new CardException();
            mCardException = exp;
            mCardException.setErrorCode(exp.otherError);
            throw mCardException;
        }
        short tReturnValue = 0;

        try {

            // A MediaCodec.CryptoException from the RSA step becomes otherError.
            tReturnValue = ComputeRSA(oCipherupdate, thisbuffer, offset, sLength,
                    outBuffer, outOffset, (byte) 2, (short) Util.makeShort(storage_buffer[MODE_OFFSET], transformation[0]));

        } catch (MediaCodec.CryptoException e) {
            CardException exp = new CardException();
            mCardException = exp;
            mCardException.setErrorCode(exp.otherError);
            throw mCardException;
        }
        // Clears the stored length so the next rsaupdate starts a new message.
        if (this.message != null) {
            SetShort(message, (short) 0, (short) 0);
        }
        return tReturnValue;
    }

    /**
     * In the MODE_VERIFY value (2), the cipher is initialised for encryption with the private key
     * from initPriKeySpec if that is set; any doFinal failure raises a CardException carrying the
     * bytes 0x69 0x77. Otherwise it decrypts with the public key from initPubKeySpec and copies
     * the result, ignoring padding and block-size errors. Key errors are swallowed, leaving the
     * cipher's earlier initialisation in place. Returns the cipher's block size, not the output
     * length.
     */
    short ComputeRSA(Cipher oCipherupdate, byte[] inBuffer, short sInputOffset,
                     short sLength, byte[] outBuffer, short sOutputOffset, byte bInverseBlocks, short sFormat) throws CardException {
        PublicKey initPublicKey = null;
        KeyFactory factory = null;
        try {
            factory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e1) {
        }

        if (storage_buffer[MODE_OFFSET] == MODE_VERIFY) {
            if (initPriKeySpec != null) {
                try {
                    oCipherupdate.init(Cipher.ENCRYPT_MODE, factory.generatePrivate(initPriKeySpec));
                } catch (InvalidKeySpecException e) {
                } catch (InvalidKeyException e) {
                }
            }

            try {
                oCipherupdate.doFinal(inBuffer, sInputOffset, sLength,
                        outBuffer, sOutputOffset);
            } catch (Exception ignored) {
                mCardException = new CardException();
                mCardException.setErrorCode(new byte[]{(byte) 0x69, (byte) 0x77});
                throw mCardException;
            }
        } else {
            if (initPubKeySpec != null) {
                try {
                    initPublicKey = factory.generatePublic(initPubKeySpec);
                } catch (InvalidKeySpecException e) {
                }
                try {
                    oCipherupdate.init(Cipher.DECRYPT_MODE, initPublicKey);
                } catch (InvalidKeyException e) {
                }
            }
            try {
                byte[] result = oCipherupdate.doFinal(inBuffer, sInputOffset, sLength);
                System.arraycopy(result, 0, outBuffer, sOutputOffset, result.length);
            } catch (IllegalBlockSizeException e) {
            } catch (BadPaddingException e) {
            }
        }
        return (short) oCipherupdate.getBlockSize();
    }


    /**
     * Initialises the cipher with key; an invalid key is ignored and the cipher keeps its previous
     * state.
     */
    public void RSAinit(Cipher inCipher, int mode, Key key) {
        try {
            inCipher.init(mode, key);
        } catch (InvalidKeyException ignored) {
        }
    }

    /**
     * Builds an RSA CRT private key from slices of sPartialModulusLength bytes at byOffset, each
     * converted with HandleData.bytesToHexString1 and parsed base 16. The byModulus slice is taken
     * as p, the PublicModulus slice as q, and the dq slice as the CRT coefficient. The public
     * exponent defaults to 0x010001 and is raised by 2 until it is coprime with both p-1 and q-1;
     * d, dP and dQ are derived from it. Both key specs are stored for ComputeRSA, and keyf is
     * returned if the CRT spec is rejected.
     */
    public RSAPrivateCrtKey setCRTparam(RSAPrivateCrtKey keyf, byte[] byModulus, byte[] PublicModulus, byte[] pq, byte[] dp, byte[] dq, short byOffset, short sPartialModulusLength, byte[] key_exponent) {

        byte[] byModulus_new = new byte[sPartialModulusLength];
        System.arraycopy(byModulus, byOffset, byModulus_new, 0, sPartialModulusLength);

        byte[] byModulus_new1 = new byte[sPartialModulusLength];
        System.arraycopy(PublicModulus, byOffset, byModulus_new1, 0, sPartialModulusLength);

        byte[] byModulus_new2 = new byte[sPartialModulusLength];
        System.arraycopy(pq, byOffset, byModulus_new2, 0, sPartialModulusLength);

        byte[] byModulus_new3 = new byte[sPartialModulusLength];
        System.arraycopy(dp, byOffset, byModulus_new3, 0, sPartialModulusLength);

        byte[] byModulus_new4 = new byte[sPartialModulusLength];
        System.arraycopy(dq, byOffset, byModulus_new4, 0, sPartialModulusLength);

        String modulus = HandleData.bytesToHexString1(byModulus_new);
        String privateExpon = HandleData.bytesToHexString1(byModulus_new1);

        BigInteger p = new BigInteger(modulus, 16);
        BigInteger q = new BigInteger(privateExpon, 16);
        BigInteger e;
        if (key_exponent != null) {
            e = new BigInteger(HandleData.bytesToHexString1(key_exponent), 16);
        } else {
            e = new BigInteger("010001", 16);
        }

        BigInteger n = p.multiply(q);

        // Example: p = 7, q = 11, e = 3. gcd(6,3) = 3 gives e = 5, and gcd(10,5) = 5 gives e = 7,
        // which passes. Then d = 43, since 7 × 43 = 301 ≡ 1 mod 60.
        while (!p.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE)
                || !q.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE)) {
            e = e.add(BigInteger.ONE).add(BigInteger.ONE);
        }
        BigInteger d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
        BigInteger dP = d.mod(p.subtract(BigInteger.ONE));
        BigInteger dQ = d.mod(q.subtract(BigInteger.ONE));
        String test = HandleData.bytesToHexString1(byModulus_new4);
        BigInteger inverseQ = new BigInteger(test, 16);

        initPubKeySpec = new RSAPublicKeySpec(n,
                e);
        initPriKeySpec = new RSAPrivateKeySpec(n,
                d);

        KeyFactory factory = null;
        try {
            factory = KeyFactory.getInstance("RSA");
        } catch (Exception e1) {
        }
        RSAPrivateCrtKey rsaKey;
        try {
            rsaKey = (RSAPrivateCrtKey) factory.generatePrivate(
                    new RSAPrivateCrtKeySpec(n,
                            e,
                            d,
                            p, q, dP, dQ, inverseQ));
        } catch (InvalidKeySpecException ignored) {
            rsaKey = keyf;
        }
        return rsaKey;
    }

    /**
     * Initialises the cipher with the given CRT key; an invalid key is ignored and the cipher
     * keeps its previous state.
     */
    public void initCRTParam(Cipher oCipherUpdate, int mode, RSAPrivateCrtKey Key) {
        try {
            oCipherUpdate.init(mode, Key);
        } catch (InvalidKeyException ignored) {
        }
    }

    /**
     * Builds an RSA private key from a modulus slice and an exponent slice, both converted through
     * HandleData.bytesToHexString1 and parsed base 16. Returns keyf unchanged if the spec is
     * rejected.
     */
    public RSAPrivateKey setCRTPublicKey(RSAPrivateKey keyf, byte[] key_mode, int key_offset, int module_length, byte[] key_exponent, int exponent_offset, int exponent_length) {
        byte[] key_mode_new = new byte[module_length];
        byte[] key_exponent_new = new byte[exponent_length];
        System.arraycopy(key_mode, key_offset, key_mode_new, 0, module_length);
        System.arraycopy(key_exponent, exponent_offset, key_exponent_new, 0, exponent_length);

        String str1 = HandleData.bytesToHexString1(key_mode_new);

        String str2 = HandleData.bytesToHexString1(key_exponent_new);

        BigInteger bigInteger1 = new BigInteger(str1, 16);

        BigInteger bigInteger2 = new BigInteger(str2, 16);


        RSAPrivateKeySpec priKeySpec = new RSAPrivateKeySpec(
                bigInteger1,
                bigInteger2);
        KeyFactory factory = null;
        try {
            factory = KeyFactory.getInstance("RSA");
        } catch (Exception e1) {
        }

        try {
            keyf = (RSAPrivateKey) factory.generatePrivate(priKeySpec);
        } catch (InvalidKeySpecException ignored) {
        }
        return keyf;
    }

    /**
     * Initialises the cipher with Key; an invalid key is ignored.
     */
    public void initCRTPubKey(Cipher oCipherUpdate, int mode, Key Key) {
        try {
            oCipherUpdate.init(mode, Key);
        } catch (InvalidKeyException ignored) {
        }

    }

    /**
     * CBC-encrypts inBuffer into outBuffer one 8-byte block at a time. The whole storage_buffer is
     * zeroed first. Each block is XORed with the chaining value at STATE_OFFSET and encrypted by
     * the seven-argument loopDesEngine into outBuffer, and that output becomes the next chaining
     * value. The last block goes through with LAST_CALL, which pads only if transformation[0] & 3
     * is not 1; for oCipher (value 1), 16 input bytes give 16 output bytes. Returns the bytes
     * written.
     */
    public short doFinal(Cipher oCipherUpdate, byte[] inBuffer, short offset, short sLength, byte[] outBuffer, short outOffset) {
        short cReadLength = 0;
        Arrays.fill(storage_buffer, (byte) 0);
        short sTmp = outOffset;
        short sTotal = 0;
        while (sLength > 0) {
            if (storage_buffer[0] != 8) {
                cReadLength = (short) (8 - storage_buffer[0]);
                if (sLength <= cReadLength) {
                    cReadLength = sLength;
                }
                Util.arrayCopyNonAtomic(inBuffer, offset, storage_buffer, (short) (storage_buffer[0] + 1), cReadLength);
                for (byte bI = 0; bI < DES_BLOCK_SIZE; bI++) {
                    storage_buffer[(short) (bI + 1)] = (byte) (storage_buffer[(short) (bI + STATE_OFFSET)] ^ storage_buffer[(short) (bI + 1)]);
                }
                sLength -= cReadLength;
                offset += cReadLength;
                storage_buffer[0] += cReadLength;
            }

            if (sLength == 0) {
                break;
            }

            storage_buffer[0] = 0;
            sTotal += loopDesEngine(oCipherUpdate, (byte[]) storage_buffer, (short) 1, (short) 8, (byte) 0, outBuffer, sTmp);
            Util.arrayCopyNonAtomic(outBuffer, sTmp, storage_buffer, STATE_OFFSET, DES_BLOCK_SIZE);

            sTmp += 8;
        }


        cReadLength = storage_buffer[0];
        storage_buffer[0] = 0;
        return (short) (sTotal + loopDesEngine(oCipherUpdate, (byte[]) storage_buffer, (short) 1, cReadLength, (byte) LAST_CALL, outBuffer, sTmp));

    }

    /**
     * ECB counterpart of doFinal: blocks are encrypted independently, without XOR, and written to
     * outBuffer in order. storage_buffer is not reset, so byte 0 must be 0 on entry, as it is
     * after initcipher. Example: with 16 bytes, the loop writes one block at outOffset and the
     * final call writes the second at outOffset + 8.
     */
    public short doFinalECB(Cipher oCipherUpdate, byte[] inBuffer, short offset, short sLength, byte[] outBuffer, short outOffset) {
        short cReadLength = 0;
        short sTmp = outOffset;
        short sTotal = 0;
        while (sLength > 0) {
            if (storage_buffer[0] != 8) {
                cReadLength = (short) (8 - storage_buffer[0]);
                if (sLength <= cReadLength) {
                    cReadLength = sLength;
                }
                Util.arrayCopyNonAtomic(inBuffer, offset, storage_buffer, (short) (storage_buffer[0] + 1), cReadLength);

                sLength -= cReadLength;
                offset += cReadLength;
                storage_buffer[0] += cReadLength;
            }

            if (sLength == 0) {
                break;
            }

            storage_buffer[0] = 0;
            sTotal += loopDesEngineECB(oCipherUpdate, (byte[]) storage_buffer, (short) 1, (short) 8, (byte) 0, outBuffer, sTmp);

            sTmp += 8;
        }


        cReadLength = storage_buffer[0];
        storage_buffer[0] = 0;
        return (short) (sTotal + loopDesEngineECB(oCipherUpdate, (byte[]) storage_buffer, (short) 1, cReadLength, (byte) LAST_CALL, outBuffer, sTmp));

    }

    /**
     * Encrypts the buffered bytes into outBuffer. Padding is added only on a final call when
     * transformation[0] & 3 is not 1: value 2 appends 0x00, others append 0x80, and zeros follow.
     * The key branch follows the static keyinfo: 8 or 16 runs the cipher, and any other value
     * copies the bytes through unencrypted. Returns the length including any marker byte.
     */
    protected short loopDesEngineECB(Cipher oCipherUpdate, byte[] inBuffer, short offset, short sLength, byte cFinal, byte[] outBuffer, short outOffset) {
        byte[] keyBuffer = new byte[24];
        byte cEncryptedMode = (byte) (transformation[0] & 3);
        byte[] tempBuffer = new byte[8 * 33];

        System.arraycopy(storage_buffer, 1, tempBuffer, 1, storage_buffer[0]);
        System.arraycopy(inBuffer, offset, tempBuffer, storage_buffer[0], sLength);

        int sLen = (short) (sLength + storage_buffer[0]);
        byte bPadLength;
        // Example: sLen 5 with a 0x80 marker gives bPadLength 8 - 5 = 3; sLen becomes 6, and (3 +
        // 6) >> 3 = 1 block.
        if (cEncryptedMode != 1 && (cFinal & 1) == 1) {
            if (cEncryptedMode == 2) {
                if (sLen == 0) {
                    bPadLength = 8;
                } else {
                    bPadLength = (byte) (7 - (((byte) sLen - 1) & 7));
                }
            } else {
                bPadLength = (byte) (8 - ((byte) sLen & 7));
            }
            tempBuffer[sLen] = cEncryptedMode == 2 ? (byte) 0 : (byte) 0x80;
            sLen++;
            for (int i = sLen; i < tempBuffer.length; i++) {
                tempBuffer[i] = 0;
            }
        } else {
            bPadLength = 0;
        }

        byte bConsumedLength = (byte) (bPadLength + sLen >> 3);
        while (bConsumedLength != 0) {
            bConsumedLength--;
            byte bKeyLen = (byte) keyinfo;
            byte[] temp = new byte[sLen];
            System.arraycopy(tempBuffer, 0, temp, 0, sLen);
            if (bKeyLen == 8) {
                System.arraycopy(keyBuffer, 1, new byte[8], 0, 8);
                try {
                    temp = oCipherUpdate.doFinal(temp);
                } catch (Exception ignored) {
                }
            } else if (bKeyLen == 16) {
                try {
                    temp = oCipherUpdate.doFinal(temp);
                } catch (IllegalBlockSizeException ignored) {
                } catch (BadPaddingException ignored) {
                }
            }
            System.arraycopy(temp, 0, outBuffer, outOffset, sLen);
        }

        return (short) sLen;
    }

    /**
     * Same padding rules as loopDesEngineECB, but the branch follows the cipher's algorithm rather
     * than keyinfo, and both branches run the cipher itself. Output goes to outBuffer at
     * outOffset. With DESede only block-size and padding errors are swallowed, so other cipher
     * exceptions reach the caller.
     */
    protected short loopDesEngine(Cipher oCipherUpdate, byte[] inBuffer, short offset, short sLength, byte cFinal, byte[] outBuffer, short outOffset) {
        byte cEncryptedMode = (byte) (transformation[0] & 3);
        byte[] tempBuffer = new byte[33 * 8];

        System.arraycopy(storage_buffer, 1, tempBuffer, 1, storage_buffer[0]);
        System.arraycopy(inBuffer, offset, tempBuffer, storage_buffer[0], sLength);

        int sLen = (short) (sLength + storage_buffer[0]);
        byte bPadLength;
        if (cEncryptedMode != 1 && (cFinal & 1) == 1) {
            if (cEncryptedMode == 2) {
                if (sLen == 0) {
                    bPadLength = 8;
                } else {
                    bPadLength = (byte) (7 - (((byte) sLen - 1) & 7));
                }
            } else {
                bPadLength = (byte) (8 - ((byte) sLen & 7));
            }
            tempBuffer[sLen] = cEncryptedMode == 2 ? (byte) 0 : (byte) 0x80;
            sLen++;
            for (int i = sLen; i < tempBuffer.length; i++) {
                tempBuffer[i] = 0;
            }
        } else {
            bPadLength = 0;
        }

        byte bConsumedLength = (byte) (bPadLength + sLen >> 3);
        while (bConsumedLength != 0) {
            bConsumedLength--;
            int keyLen;
            if (oCipherUpdate.getAlgorithm().contains("DESede")) {
                keyLen = 24;
            } else {
                keyLen = 8;
            }
            byte[] temp = new byte[sLen];
            System.arraycopy(tempBuffer, 0, temp, 0, sLen);
            if (keyLen == 8) {
                try {
                    temp = oCipherUpdate.doFinal(temp);
                } catch (Exception ignored) {
                }
            } else if (keyLen == 24) {
                try {
                    temp = oCipherUpdate.doFinal(temp);
                } catch (IllegalBlockSizeException ignored) {
                } catch (BadPaddingException ignored) {
                }
            }
            System.arraycopy(temp, 0, outBuffer, outOffset, sLen);
        }

        return (short) sLen;
    }

    /**
     * Compares sLength bytes of inBuffer at sourceOff with the ICV. A result of 0 means equal,
     * which verifyAndKeepICV requires.
     */
    public short compareToICV(byte[] inBuffer, short sourceOff, short sLength) {
        return Util.arrayCompare(inBuffer, sourceOff, storage_buffer, (short) ICV_OFFSET, sLength);

    }

    /**
     * Overwrites the chaining value without touching the snapshots.
     */
    public void setICV(byte[] inBuffer, short offset) {
        Util.arrayCopyNonAtomic(inBuffer, offset, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);

    }

    /**
     * Also snapshots the whole storage_buffer for oMac, oCipher and ALG.MACcalculate. oMac and
     * ALG.MACcalculate share one snapshot, so whichever is saved later replaces the other;
     * oDerivation and oMac_scp2 get none.
     */
    public void setICV(Cipher oCipherSelect, byte[] inBuffer, short offset) {
        Util.arrayCopyNonAtomic(inBuffer, offset, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
        if (oCipherSelect == oMac) {
            oMacstorage_buffer = new byte[storage_buffer.length];
            System.arraycopy(storage_buffer, 0, oMacstorage_buffer, 0, storage_buffer.length);
        } else if (oCipherSelect == oCipher) {
            oCipherstorage_buffer = new byte[storage_buffer.length];
            System.arraycopy(storage_buffer, 0, oCipherstorage_buffer, 0, storage_buffer.length);
        } else if (oCipherSelect == ALG.MACcalculate) {
            oMacstorage_buffer = new byte[storage_buffer.length];
            System.arraycopy(storage_buffer, 0, oMacstorage_buffer, 0, storage_buffer.length);
        }
    }

    /**
     * Restores the snapshot and transformation saved for oMac, oCipher or ALG.MACcalculate, copies
     * sLength ICV bytes out and clears the ICV. The current storage_buffer must be at least as
     * long as the snapshot, which is 19 bytes after a MAC or oCipher init.
     */
    public void getICV(Cipher inCipher, byte[] outBuffer, short offset, short sLength) {
        if (inCipher == oMac) {
            System.arraycopy(oMacstorage_buffer, 0, storage_buffer, 0, oMacstorage_buffer.length);
            byte[] formation = getformation.get("oMac");
            System.arraycopy(formation, 0, transformation, 0, formation.length);

        } else if (inCipher == oCipher) {
            System.arraycopy(oCipherstorage_buffer, 0, storage_buffer, 0, oCipherstorage_buffer.length);
            byte[] formation = getformation.get("oCipher");
            System.arraycopy(formation, 0, transformation, 0, formation.length);
        } else if (inCipher == ALG.MACcalculate) {
            System.arraycopy(oMacstorage_buffer, 0, storage_buffer, 0, oMacstorage_buffer.length);
            byte[] formation = getformation.get("MACcalculate");
            System.arraycopy(formation, 0, transformation, 0, formation.length);
        }
        Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, outBuffer, (short) offset, sLength);
        resetICV();
    }

    /**
     * Copies ICV bytes without restoring any snapshot, then clears the ICV.
     */
    public void getICV(byte[] outBuffer, short offset, short sLength) {
        Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, outBuffer, offset, sLength);
        resetICV();
    }

    public void getICV(byte[] outBuffer, short offset) {
        Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, outBuffer, offset, DES_BLOCK_SIZE);
        resetICV();
    }

    /**
     * Zeroes only the 8 ICV bytes; the pending block and its count stay.
     */
    public void resetICV() {
        Util.arrayFillNonAtomic(storage_buffer,
                (short) (ICV_OFFSET),
                DES_BLOCK_SIZE,
                (byte) 0);
    }

    /**
     * Returns sSendLength and leaves the response unchanged; no MAC or encryption is added.
     */
    public short wrap(byte[] apduBuffer, short head, short sSendLength) throws ArrayIndexOutOfBoundsException {
        return sSendLength;
    }

}
