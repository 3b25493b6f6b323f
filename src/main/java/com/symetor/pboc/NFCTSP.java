/*
 * Sends APDU commands to a contactless card through Android's IsoDep, using one shared instance
 * for the process. setTag stores the tag and connects through initDevice. sendApdu takes hex or
 * bytes, and transceive runs the exchange: it resends on 6C status words and chains GET RESPONSE
 * on 61 status words. The reply comes back as uppercase hex. A 6F00 reply makes it close the link,
 * reconnect and resend once. The static lastTag and the isConnected flag let repeated initDevice
 * calls for the same tag skip reconnecting.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.ByteStringConvertor;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.symetor.bean.IDevice;

import java.io.IOException;
import java.util.Arrays;

/**
 * 基于NFC IsoDep 的APDU指令收发
 *
 */
public class NFCTSP implements IDevice {
    /**
     * Null until initDevice obtains it from tag; every exchange and timeout change goes through
     * this handle.
     */
    private IsoDep nfcTag;// 用来传输指令
    private Tag tag;
    private static NFCTSP instance;
    /**
     * Static, so it outlives the instance that disconnect discards; it is assigned only when
     * initDevice actually connects.
     */
    private static Tag lastTag;

	private boolean isConnected=false;

    /**
     * GET RESPONSE 指令，用于获取后续数据
     */
    private static final byte[] CMD_GETRESPONSE = new byte[] { 0x00, (byte) 0xC0, 0x00, 0x00, 0x00 };
    private static final byte CH_STA_OK = (byte) 0x90;// ok
    private static final byte CH_STA_MORE = (byte) 0x61;// more data ,does
    // not matter
    private static final byte CH_STA_LE = (byte) 0x6C;// check Le ,does not
    // matter
    public static final byte[] ERROR = new byte[] { 0x6f, 0x00 };
    public static final short SW_NO_ERROR = (short) 0x9000;
    
    
    private NFCTSP() {
    	isConnected=false;
    	BTCLogManager.logW("构造函数, isConnected = " + isConnected);

	}

    /**
     * Builds the instance lazily on first call. disconnect sets instance back to null, so the next
     * call creates a new object.
     */
    public static NFCTSP getInstance() {
	if (instance == null) {
	    instance = new NFCTSP();
	}
	return instance;
    }

    /**
     * 设置Tag并进行连接。
     */
    public IDevice setTag(final Tag tag) throws IOException {
	// A null tag changes nothing and returns null rather than throwing.
	if (tag == null)
	    return null;
	this.tag = tag;
	// 初始化Tag
	try {
	    // initDevice returns false when the tag has no IsoDep support; that case becomes an
	    // IOException, so callers handle a single failure path.
	    if (initDevice() == false) {
		throw new IOException();
	    }
	} catch (IOException e) {
	    BTCLogManager.logI("nfc异常" + e.toString());
	    throw e;
	}
	return instance;
    }

    /**
     * 发送16进制字符串形式的命令
     */
    @Override
    public String sendApdu(String validCommand) throws IOException {
        byte[] command = HexString2Bytes(validCommand);// 将16进制字符串转换为byte[]
        String response = sendApdu(command);
        BTCLogManager.logE("请求：" + validCommand + "      " + "响应： " + response);
	return response;
    }

    /**
     * 发送byte[]形式的命令
     * 
     */
    @Override
    public String sendApdu(byte[] command) throws IOException {
	// 0088 指令时修改超时时间
	if (command[0] == 0x00 && command[1] == (byte) 0x88) {
	    // A command starting 00 88 lowers the timeout to 800 ms from the 1000 ms set on connect.
	    // Nothing here restores it, so later commands on the same connection keep 800 ms.
	    if (nfcTag != null) {
		BTCLogManager.logI("超时时间为：  " + nfcTag.getTimeout());
		nfcTag.setTimeout(800);
		BTCLogManager.logI("超时时间为：  " + nfcTag.getTimeout());
	    }
	}

	byte[] response = null;
	// Sending requires a prior setTag or initDevice. Without one, this raises an IOException
	// instead of sending.
	if (nfcTag == null || nfcTag.isConnected() == false) {
	    throw new IOException("nfcTag 没有connect");
	}
	response = transceive(command);// 实际发送指令

	// 返回6F00时重新连接后再发送一次
	if (response[0] == (byte) 0x6f && response[1] == (byte) 0x00) {
	    // On 6F00 the link is closed and reopened. initDevice then reconnects because disconnect
	    // cleared isConnected. The command is sent once more, and that second reply is returned
	    // whatever its status.
	    if (nfcTag != null) {
		BTCLogManager.logE("出错指令：" + ByteStringConvertor.Bytes2HexString(command));
		disconnect();
		initDevice();
		response = transceive(command);
	    }
	}
	// Converts the whole reply, status word included, for example bytes 90 00 to "9000".
	return To_Hex(response, response.length);
    }

    /**
     * Loops until no chaining is needed. A 6C xx reply patches the last command byte (Le) to xx
     * and resends. A 61 xx reply appends its data and sends GET RESPONSE. The merged result keeps
     * only the final status word.
     */
    private byte[] transceive(byte[] command) throws IOException {
	byte[] res = null; // response bytes
	// This is the caller's own array, so a 6C reply rewrites the caller's last byte in place.
	byte[] more = command; // more command bytes

	MORE: while (true) {
	    byte[] ret = nfcTag.transceive(more);

	    // 如果没有接收到数据，就退出循环 并将res返回给上一层
	    if (ret == null) {
		return res;
	    }

	    // 状态字SW1所在的位置
	    int total = ret.length - 2;

	    // 返回的数据不足两字节，直接返回
	    if (total < 0) {
		// A reply shorter than two bytes carries no status word. It is returned as is, replacing
		// any data merged so far.
		res = ret;
		return res;
	    }

	    // SW1为6C时，用SW2修正Le后重新发送
	    if (ret[total] == CH_STA_LE) {
		more[more.length - 1] = ret[total + 1];
		continue MORE;
	    }

	    // 多组数据 合并 组成新的结果数据包
	    if (res != null) {
		// Each new chunk is written over the previous status word. Example: res D1 D2 61 05 plus
		// ret D3 90 00 grows res to 5 bytes and writes from index 2, giving D1 D2 D3 90 00.
		int index = res.length;// byte[] res最后2位为结果码
		res = Arrays.copyOf(res, index + total);
		index -= 2;// 从上一组的结果码处开始覆盖
		for (byte t : ret) {
		    res[index++] = t;
		}
	    } else {
		res = ret;
	    }

	    // 结果码不是61，直接返回
	    if (ret[total] != CH_STA_MORE) {
		return res;
	    }
	    // 61 00 时结束并将结果码置为9000，否则继续Get响应
	    if (ret[total + 1] == 0x00) {
		break;
	    }
	    // A fresh copy is needed because a later 6C reply writes into more, which would otherwise
	    // change the shared constant.
	    more = CMD_GETRESPONSE.clone();
	}
	res[res.length - 2] = CH_STA_OK;
	res[res.length - 1] = 0x00;
	return res;
    }

    @Override
    public boolean initDevice() throws IOException {
	// The same tag with the flag still set means the connection is reused and nothing is reopened.
	if (tag.equals(lastTag) && isConnected) {
	    return true;
	}
	BTCLogManager.logW("nfc连接");
	
	// The IsoDep handle is created once and replaced only when the tag's hashCode differs from
	// lastTag's.
	if (nfcTag == null) {
	    this.nfcTag = IsoDep.get(this.tag);
	} else if(null != this.tag && null != lastTag){
		if(this.tag.hashCode()!=lastTag.hashCode()){
			this.nfcTag = IsoDep.get(this.tag);
		}
	}
	if (nfcTag == null) {
	    return false;
	}
	// connect runs only on a closed handle, and only then are the 1000 ms timeout and lastTag set.
	if (!nfcTag.isConnected()) {
	    nfcTag.connect();
	    nfcTag.setTimeout(1000);
	    lastTag = this.tag;
	}
	isConnected = true;
	BTCLogManager.logW("nfcTag.isConnected() = " + nfcTag.isConnected());
	return true;
    }

    @Override
    public String GetATR() {
        return "";
    }

    @Override
    public String GetSEID() {
        return "";
    }

    @Override
    public void disconnect() throws IOException {
	if (nfcTag != null) {
	    nfcTag.close();
	    BTCLogManager.logW("nfc关闭");
	}
	// The IsoDep handle stays referenced, so initDevice on this object can reopen it.
	instance = null;
	isConnected = false;
    }

    /**
     * String 2 byte
     */
    private static byte[] HexString2Bytes(String src) {
	// Takes two characters per byte and drops an odd trailing character. Any non-hex character
	// makes Byte.decode throw NumberFormatException.
	byte[] tmp = src.getBytes();
	byte[] ret = new byte[tmp.length / 2];
	for (int i = 0; i < ret.length; i++)
	    ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
	return ret;
    }

    /**
     * 字符转换为byte
     */
    private static byte uniteBytes(byte src0, byte src1) {
	// Each character is decoded as one hex digit. The first is shifted into the high nibble, and
	// XOR joins the non-overlapping nibbles: '9','F' gives 0x90 ^ 0x0F = 0x9F.
	byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 })).byteValue();
	_b0 = (byte) (_b0 << 4);
	byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 })).byteValue();
	byte ret = (byte) (_b0 ^ _b1);
	return ret;
    }

    /**
     * byte to String
     * 
     * @return
     */
    private String To_Hex(byte[] data, int dataLen) {
	byte[] map = new byte[] { (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6',
		(byte) '7', (byte) '8', (byte) '9', (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E',
		(byte) 'F' };
	final byte[] buffer = new byte[dataLen * 2];
	for (int i = 0; i < dataLen; i++) {
	    // Masking with 0x0f removes sign extension of negative bytes, so 0xA4 yields "A4".
	    buffer[i * 2] = map[(data[i] >> 4) & 0x0f];
	    buffer[i * 2 + 1] = map[data[i] & 0x0f];
	}
	return new String(buffer);
    }

	@Override
	public boolean isConnected() {
		return false;
	}
}
