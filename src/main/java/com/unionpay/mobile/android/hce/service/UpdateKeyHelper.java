/*
 * Collects the EMV tag values a key update needs by talking to the HCE card application and
 * returns them as a JSON object keyed by tag name. getUpdateKeyData loads the terminal-side tags
 * from the caller, sends a SELECT built by arrangeAIDAPDU, and reads the PDOL (9F38) from the
 * reply. It answers the PDOL with a GPO built by arrangeGPOAPDU and arrangeData, then picks the
 * card-side tags out of the GPO response. The tag fields are the state these steps share, so
 * arrangeData only sees values set earlier in the same call. createTLVData packs the same fields
 * into a TLV string that is only logged.
 */
package com.unionpay.mobile.android.hce.service;

import android.content.Context;

import cn.com.infosec.netsign.crypto.util.RadomNumber;

import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.bean.UnionTagInfo;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.PBOCHCE.util.DecodeTLVUtil;
import com.symetor.hce.PBOCHCE.util.DecodeTagUtil;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import Log.MyLog;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过选择应用和GPO指令获取更新密钥所需的标签数据
 */
public class UpdateKeyHelper {
    /**
     * Terminal-side tags are set before the GPO is built. The card-side ones (82, 5F34, 9F10,
     * 9F36, 9F26, 57) are filled only from the GPO response, and they keep the previous call's
     * values if the same instance is reused and a later response lacks them.
     */
    private byte[] tag_9F66;
    private byte[] tag_9F02;
    private byte[] tag_9F03;
    private byte[] tag_9F1A;
    private byte[] tag_95;
    private byte[] tag_5F2A;
    private byte[] tag_9A;
    private byte[] tag_9C;
    private byte[] tag_9F37;
    private byte[] tag_9F21;
    private byte[] tag_82;
    private byte[] tag_9F36;
    private byte[] tag_9F26;
    private byte[] tag_9F10;
    private byte[] tag_5F34;
    private byte[] tag_9F33;//终端支持
    /**
     * Kept as a hex string rather than bytes, because it goes into the JSON unchanged.
     */
    private String tag_57;
    private byte[] tag_9F13;
    private byte[] tag_9F27;


    /**
     * getUpdateKeyData overwrites 9F66, 9F02, 9F03, 9F1A, 95, 5F2A and 9C from the caller, so only
     * 9F33, 9F27 and 9F13 keep these defaults into the output.
     */
    public UpdateKeyHelper() {
        tag_95 = new byte[]{(byte) 0x80, 0, 0, 0, 0};
        tag_9C = new byte[]{0x08};
        tag_9F02 = new byte[6];
        tag_9F03 = new byte[6];
        tag_9F1A = new byte[]{0x01, 0x56};
        tag_5F2A = new byte[]{0x01, 0x56};
        tag_9F33 = new byte[]{(byte) 0x20, (byte) 0xA1, 0x00};
        tag_9F27 = new byte[]{(byte) 0x80};

        tag_9F13 = new byte[2];
        tag_9F13[1] = 0x44;

        tag_9F66 = new byte[4];
        tag_9F66[0] = 0x24;
        tag_9F66[1] = (byte) 0x80;

    }

    /**
     * 执行选择应用和GPO指令，返回标签数据的JSON
     */

    public String getUpdateKeyData(String virtualCardNumber, UnionTagInfo tagInfo,  Context mContext) throws Exception {
        // 9F66,9F02,9F03,9F1A,95,5F2A,9A,9C,9F37
        tag_9F66 = HandleData.HexString2Bytes(tagInfo.tag_9F66);
        // Each hex string becomes raw bytes, and its length must equal what the card's PDOL asks
        // for or arrangeData throws. For example, a PDOL entry 9F02 with length 6 needs a 12-digit
        // hex string here.
        tag_9F02 = HandleData.HexString2Bytes(tagInfo.tag_9F02);
        tag_9F03 = HandleData.HexString2Bytes(tagInfo.tag_9F03);
        tag_9F1A = HandleData.HexString2Bytes(tagInfo.tag_9F1A);
        tag_95 = HandleData.HexString2Bytes(tagInfo.tag_95);
        tag_5F2A = HandleData.HexString2Bytes(tagInfo.tag_5F2A);
        tag_9A = HandleData.HexString2Bytes(tagInfo.tag_9A);
        tag_9C = HandleData.HexString2Bytes(tagInfo.tag_9C);
        tag_9F37 = HandleData.HexString2Bytes(tagInfo.tag_9F37);

        // 取系统时间中的时分秒(HHmmss)
        tag_9F21 = new byte[3];
        // getSystemTime returns seven packed bytes yy yy MM dd HH mm ss, so offset 4 copies hour,
        // minute and second. At 09:05:30 this gives 0x09 0x05 0x30.
        System.arraycopy(getSystemTime(), 4, tag_9F21, 0, tag_9F21.length);

        PBOCApp app = new PBOCApp();
        // tradeType is static, so this setting applies to every PBOCApp in the process, not just
        // this instance.
        PBOCApp.tradeType = "HCE";
        // ///////////////////获取AID/////////////
        byte[] aids = app.getAIDbyToken(virtualCardNumber, false,  mContext);
        // An AID shorter than 5 bytes is rejected before any command is sent.
        if (aids == null || aids.length < 5)
            throw new Exception("当前获取的AID异常");
        // /////////////////选中应用，并获取returnTLV数据/////////
        byte[] rv = app
                .processCommandApdu2(virtualCardNumber, arrangeAIDAPDU(aids), false, mContext);
        // The SELECT response must carry a PDOL. Without one the card expects no terminal data,
        // and this flow does not handle that case.
        TLVObject tlv = DecodeTagUtil.getPdol_9F38(rv);
        if (!tlv.getTag().equalsIgnoreCase("9f38"))
            throw new Exception("没有获取到PDOL(9f38)的数据");
        // 解析TLV数据获取tag_9F38
        List<TLVObject> tm_9F38_list = DecodeTLVUtil.decodeTLData(tlv.getData());
        // Each entry carries a tag and the length the card expects. arrangeData fills them in this
        // exact order, which the card relies on to read the values back.
        if (tm_9F38_list == null || tm_9F38_list.size() == 0)
            throw new Exception("解析出的PDOL的TagList为空或长度为0");
        // /////////////拼接GPO指令/////////////////
        byte[] gpoRequest = arrangeGPOAPDU(tm_9F38_list);
        // //////////GPO指令返回数据//////////

        PBOCApp.isOnline = true;    //获取数据专用开关  on

        // isOnline is static and is still set after this method returns.
        byte[] gpoResponse = app
                .processCommandApdu2(virtualCardNumber, gpoRequest, false, mContext);
        // A reply of two bytes or fewer can hold only the status word, so no tag data came back.
        if (gpoResponse.length <= 2)
            throw new Exception("GPO指令执行错误");

        List<TLVObject> tList = DecodeTLVUtil.decodeTLVData(gpoResponse);
        // Only the first top-level template is opened. Its contents are decoded again to reach the
        // individual card-side tags.
        tList = DecodeTLVUtil.decodeTLVData(tList.get(0).getData());

        // Tags not listed here are ignored.
        for (TLVObject tv : tList) {
            switch (tv.getTag().toUpperCase()) {
                case "82":
                    tag_82 = tv.getData(); //application interchange profile
                    break;
                case "5F34":
                    tag_5F34 = tv.getData();
                    break;
                case "9F10":
                    tag_9F10 = tv.getData();
                    break;
                case "9F36":
                    tag_9F36 = tv.getData();
                    break;
                case "9F26":
                    tag_9F26 = tv.getData();
                    break;
                case "57":
                    tag_57 = HandleData.bytesToHexString1(tv.getData());
                    break;
            }
        }

        // The TLV string is built only for this log line and is not part of the return value.
        MyLog.i("线上交易55域数据" + createTLVData());

        // A HashMap gives no key order in the JSON. 9F21, 9F66 and 9F13 are sent to the card or
        // logged but are not returned here.
        Map<String, String> mMap = new HashMap<>();

        mMap.put("82", HandleData.bytesToHexString1(tag_82));
        mMap.put("9F36", HandleData.bytesToHexString1(tag_9F36));
        mMap.put("57", tag_57);
        mMap.put("9F10", HandleData.bytesToHexString1(tag_9F10));
        mMap.put("9F26", HandleData.bytesToHexString1(tag_9F26));
        mMap.put("9F27", HandleData.bytesToHexString1(tag_9F27));
        mMap.put("9F10", HandleData.bytesToHexString1(tag_9F10));
        mMap.put("5F34", HandleData.bytesToHexString1(tag_5F34));
        mMap.put("9F37", HandleData.bytesToHexString1(tag_9F37));
        mMap.put("95", HandleData.bytesToHexString1(tag_95));
        mMap.put("9A", HandleData.bytesToHexString1(tag_9A));
        mMap.put("9C", HandleData.bytesToHexString1(tag_9C));
        mMap.put("9F02", HandleData.bytesToHexString1(tag_9F02));
        mMap.put("5F2A", HandleData.bytesToHexString1(tag_5F2A));
        mMap.put("9F1A", HandleData.bytesToHexString1(tag_9F1A));
        mMap.put("9F03", HandleData.bytesToHexString1(tag_9F03));
        mMap.put("9F33", HandleData.bytesToHexString1(tag_9F33));

        return new Gson().toJson(mMap);
    }


    // ///////////////////////////////

    /**
     * 获取最多4字节的随机数
     */
    private byte[] getRandom() {
        // The first 8 hex characters become at most 4 bytes, one per character pair. For example,
        // "1A2B3C4D5E" gives 1A 2B 3C 4D. An odd trailing character is dropped because the array
        // size is length/2.
        String radomNumString = RadomNumber.getRandom();
        if (radomNumString.length() > 8) {
            radomNumString = radomNumString.substring(0, 8);
        }
        byte[] radomNumArray = new byte[radomNumString.length() / 2];
        for (int i = 0; i < radomNumArray.length; i++) {
            radomNumArray[i] = (byte) Integer.parseInt(radomNumString.substring(i * 2, i * 2 + 2), 16);
        }
        return radomNumArray;
    }


    /**
     * 获取系统时间yyyyMMddHHmmss
     */
    private byte[] getSystemTime() {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, which is why m + 1 is used below.
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DATE);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);

        String strDate = String.valueOf(y) + timeAppend(m + 1)
                + timeAppend(d) + timeAppend(h)
                + timeAppend(min) + timeAppend(s);

        // The 14 decimal digits are read as hex pairs, giving 7 BCD bytes, each holding two
        // digits.
        return HandleData.HexString2Bytes(strDate);

    }

    /**
     * 不足两位时前补0
     */
    private static String timeAppend(int i) {
        String time = null;
        // Pads one-digit values so every field is exactly two digits. For example, 7 becomes "07".
        if (i < 10) {
            time = "0" + String.valueOf(i);
        } else {
            time = String.valueOf(i);
        }
        return time;
    }

    /**
     * 选中应用前build AID指令 00A40400+Lc+AID
     */
    private byte[] arrangeAIDAPDU(byte[] aid) {
        // SELECT by name is CLA 00, INS A4, P1 04, P2 00. For a 7-byte AID the command is 00 A4 04
        // 00 07 followed by the AID, 12 bytes in all, with no Le.
        byte[] fix_aid_01 = new byte[]{0x00, (byte) 0xA4, 0x04, 0x00};
        byte[] comand = new byte[fix_aid_01.length + 1 + aid.length];
        System.arraycopy(fix_aid_01, 0, comand, 0, fix_aid_01.length);
        int index = fix_aid_01.length;
        comand[index] = (byte) aid.length;
        System.arraycopy(aid, 0, comand, ++index, aid.length);
        return comand;
    }

    /**
     * 组装GPO指令
     */
    private byte[] arrangeGPOAPDU(List<TLVObject> tlvList)
            throws Exception {
        byte[] data = arrangeData(tlvList);
        // The 7 bytes are the 4-byte header, Lc, tag 83 and its length. With 10 bytes of PDOL
        // data, Lc is 0x0C (the tag and length bytes plus the data), 83 is followed by 0A, and the
        // command is 17 bytes.
        byte[] gpo = new byte[7 + data.length];
        byte[] fix_gpo = new byte[]{(byte) 0x80, (byte) 0xA8, 0x00, 0x00,
                (byte) (2 + data.length), (byte) 0x83, (byte) data.length};
        System.arraycopy(fix_gpo, 0, gpo, 0, fix_gpo.length);
        System.arraycopy(data, 0, gpo, fix_gpo.length, data.length);
        return gpo;
    }


    /**
     * 构建pdol data domain字节数组
     */
    private byte[] arrangeData(List<TLVObject> tlvList) throws Exception {
        // The fixed 256-byte buffer means the PDOL lengths must total at most 256. Beyond that,
        // arraycopy throws an index exception.
        byte[] temp = new byte[256];
        int index = 0;

        for (int i = 0; i < tlvList.size(); i++) {
            TLVObject tlv = tlvList.get(i);
            String tag = tlv.getTag();
            int length = tlv.getLength();
            // The tag's hex text is turned into a number so that it can be matched in the switch
            // below.
            short s = HandleData.byteToShort(HandleData.HexString2Bytes(tag));
            switch (s) {
                case (short) 0x9f02:
                    if (tag_9F02.length != length) {
                        throw new Exception("授权金额数据长度不符合规范");
                    }
                    System.arraycopy(tag_9F02, 0, temp, index, length);
                    break;
                case (short) 0x9f03:
                    if (tag_9F03.length != length) {
                        throw new Exception("其他金额数据长度不符合规范");
                    }
                    System.arraycopy(tag_9F03, 0, temp, index, length);
                    break;
                case (short) 0x9f1a:
                    if (tag_9F1A.length != length) {
                        throw new Exception("终端国家代码数据长度不符合规范");
                    }
                    System.arraycopy(tag_9F1A, 0, temp, index, length);
                    break;
                case (byte) 0x95:
                    if (tag_95.length != length) {
                        throw new Exception("终端验证结果数据长度不符合规范");
                    }
                    System.arraycopy(tag_95, 0, temp, index, length);
                    break;
                case (short) 0x5f2a:
                    if (tag_5F2A.length != length) {
                        throw new Exception("交易货币代码数据长度不符合规范");
                    }
                    System.arraycopy(tag_5F2A, 0, temp, index, length);
                    break;
                case (byte) 0x9a:
                    if (tag_9A.length != length) {
                        throw new Exception("交易日期数据长度不符合规范");
                    }
                    System.arraycopy(tag_9A, 0, temp, index, length);
                    break;
                case (byte) 0x9c:
                    if (tag_9C.length != length) {
                        throw new Exception("交易类型数据长度不符合规范");
                    }
                    System.arraycopy(tag_9C, 0, temp, index, length);
                    break;
                case (short) 0x9f37:
                    if (tag_9F37.length != length) {
                        throw new Exception("不可预知数数据长度不符合规范");
                    }
                    System.arraycopy(tag_9F37, 0, temp, index, length);
                    break;
                case (short) 0x9f21:
                    if (tag_9F21.length != length) {
                        throw new Exception("交易时间数据长度不符合规范");
                    }
                    System.arraycopy(tag_9F21, 0, temp, index, length);
                    break;
                case (short) 0x9f66:
                    if (tag_9F66.length != length) {
                        throw new Exception("终端性能数据长度不符合规范");
                    }
                    System.arraycopy(tag_9F66, 0, temp, index, length);
                    break;
                // Tags this helper has no value for are filled with zero bytes of the requested
                // length, so every later value still lands at its PDOL offset.
                default:
                    byte[] value = new byte[length];
                    System.arraycopy(value, 0, temp, index, length);
                    break;
            }
            // The offset always advances by the length the PDOL asked for, whichever branch ran.
            index += length;
        }
        byte[] rv = new byte[index];
        System.arraycopy(temp, 0, rv, 0, index);//裁剪数组
        return rv;
    }

    /**
     * 将打包的数据转换成标准的tlv格式
     */
    private String createTLVData() {

        LinkedHashMap<String, String> mMap = arrangeData55(); // 封装指定的55域数据

        Iterator<String> iterator = mMap.keySet().iterator();

        StringBuffer sb = new StringBuffer();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = mMap.get(key);
            // Each entry is written as tag, one length byte in hex, then value. For example, 9F36
            // with value "0012" becomes "9F36020012".
            String length = calcLength(value);

            sb.append(key);
            sb.append(length);
            sb.append(value);
        }

        return sb.toString();
    }


    /*
    按插入顺序组装55域数据
	 */
    private LinkedHashMap<String, String> arrangeData55() {
        // Insertion order fixes the field 55 order, which is why a LinkedHashMap is used. Tag 57
        // appears only in the JSON, and 9F13 appears only here.
        LinkedHashMap<String, String> mMap = new LinkedHashMap<>();

        mMap.put("82", HandleData.bytesToHexString1(tag_82));
        mMap.put("9F26", HandleData.bytesToHexString1(tag_9F26));
        mMap.put("9F10", HandleData.bytesToHexString1(tag_9F10));
        mMap.put("9F36", HandleData.bytesToHexString1(tag_9F36));
        mMap.put("9A", HandleData.bytesToHexString1(tag_9A));
        mMap.put("95", HandleData.bytesToHexString1(tag_95));
        mMap.put("9C", HandleData.bytesToHexString1(tag_9C));
        mMap.put("9F02", HandleData.bytesToHexString1(tag_9F02));
        mMap.put("9F03", HandleData.bytesToHexString1(tag_9F03));
        mMap.put("9F1A", HandleData.bytesToHexString1(tag_9F1A));
        mMap.put("5F2A", HandleData.bytesToHexString1(tag_5F2A));
        mMap.put("9F33", HandleData.bytesToHexString1(tag_9F33));
        mMap.put("9F27", HandleData.bytesToHexString1(tag_9F27));
        mMap.put("9F13", HandleData.bytesToHexString1(tag_9F13));

        mMap.put("9F37", HandleData.bytesToHexString1(tag_9F37));
        return mMap;
    }

    /**
     * Converts hex characters to a byte count, then to hex text with at least two digits. For
     * example, 16 characters give "08" and 52 give "1a", since toHexString uses lower case.
     */
    private String calcLength(String val) {
        int l = val.length() / 2;
        String len = Integer.toHexString(l);
        if (len.length() < 2) {
            len = "0" + len;
        }
        return len;
    }
}
