/*
 * Keeps one shared map of tag entries for a PBOC card transaction, fills it with terminal
 * defaults, reads card fields back from it, and joins a fixed list of tags into one
 * tag-length-value string for field 55. WriteTag seeds the defaults and calls unknown for a fresh
 * 9F37 value. WriteTagQPboc runs WriteTag first and then overwrites some of those entries.
 * getFiveFive reads whatever the map holds when it is called. resetTransactionMarkValue drops the
 * card-response tags so the map can serve the next transaction.
 */
package com.symetor.pboc;

import Utils.GlobalConstants;
import Utils.UtilTool;

import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 通用实现类
 */
public class PBOC_Common_impl {
    /**
     * Keys are tag strings such as "9F02", plus internal names such as "RANDOM_PERCENT". A later
     * put under the same key replaces the earlier entry, so the last writer wins.
     */
    protected Map<String, TagLengthValue> Tag_Set = new HashMap<>();

    // 卡片类型
    protected int mCardType = GlobalConstants.CARD_TYPE_CREIT;

    /**
     * Uses tag 5A with deletePADF applied when it is present and non-empty. When 5A is null or
     * empty, it falls back to pulling the account from the track-2 data in tag 57.
     */
    protected String getCardNo() {
        String cardNo;
        String tag_5A = CommonHandle.getTagValue("5A", Tag_Set);

        if (null != tag_5A && !tag_5A.isEmpty()) {
            cardNo = CommonHandle.deletePADF(CommonHandle.getTagValue("5A", Tag_Set));
        } else {
            cardNo = CommonHandle.getAccountFromTwoTrack(CommonHandle
                    .getTagValue("57", Tag_Set));
        }

        return cardNo;
    }
    /**
     * Returns an empty string instead of null for a missing tag, so callers can concatenate or
     * compare without a null check.
     */
    protected String getTagValueForCard(String tag) {
        if (Tag_Set.get(tag) != null) {
            return Tag_Set.get(tag).getValue();
        } else {
            return "";
        }
    }

    /**
     * Does the same map lookup as getTagValueForCard and returns an empty string for a missing
     * tag.
     */
    protected String getTagValueForTerm(String tag) {
        if (Tag_Set.get(tag) != null) {
            return Tag_Set.get(tag).getValue();
        } else {
            return "";
        }
    }
    /**
     * Returns the part of track 2 before the first 'd' separator; lower-casing first means 'D'
     * matches too. For "1234D99" the loop builds "1", "12", "123", "1234" and stops at index 4. A
     * leading 'd' returns null, and with no 'd' at all substring throws once i reaches the length.
     */
    protected String account(String strTrack2) {
        String strToBeFound = "d";
        String strValue = null;
        strTrack2 = strTrack2.toLowerCase();

        int i = 0;
        while (!strToBeFound.equals(strTrack2.substring(i, i + 1))) {
            strValue = strTrack2.substring(0, i + 1);
            i++;
        }

        return strValue;
    }

    /**
     * quickpboc设置数据
     */
    protected void WriteTagQPboc() {
        // 写入一些设置值
        WriteTag();
        // These puts must follow WriteTag because they overwrite its entries. 9F66 changes from
        // "74800000" to "34800000" and 9C from "00" to "33", and 9F27 is added as "80".
        Tag_Set.put("9F66", new TagLengthValue("04", "34800000", "n8"));
        Tag_Set.put("9C", new TagLengthValue("01", "33", "n2"));
        Tag_Set.put("9F27", new TagLengthValue("01", "80", "n2"));
    }
    /**
     * 设置Tag
     */
    protected void WriteTag() {
        // 固定值设置
        Tag_Set.put("9F7A", new TagLengthValue("01", "01", "b")); // 1.Electronic
        // Cash支持标识为1：支持0：不支持
        // 授权金额
        Tag_Set.put("9F02", new TagLengthValue("06", "000000000000", "n12"));
        // 其他金额
        Tag_Set.put("9F03", new TagLengthValue("06", "000000000000", "n12"));
        // 1.终端交易货币代码
        Tag_Set.put("5F2A", new TagLengthValue("02", "0156", "n3"));
        // 1.交易货币代码
        Tag_Set.put("9F3C", new TagLengthValue("02", "0156", "n3"));
        // The country code carries the same "0156" value as the currency tags 5F2A and 9F3C.
        Tag_Set.put("9F1A", new TagLengthValue("02", "0156", "n3"));
        Tag_Set.put("9C", new TagLengthValue("01", "00", "n2"));
        Tag_Set.put("5F57", new TagLengthValue("01", "20", "n2"));
        // 其他数据默认值设置
        Tag_Set.put("9F21", new TagLengthValue("03", "000000", "n6"));
        // The transaction date 9A is refreshed from the current time on every WriteTag call.
        String dateTime = UtilTool.getDateTime();
        Tag_Set.put("9A", new TagLengthValue("03", dateTime, "n6"));
        Tag_Set.put("9F1B", new TagLengthValue("04", "00000000", "b"));
        // These non-tag keys share the map with the real tags, so their names must not collide
        // with any tag string.
        Tag_Set.put("RANDOM_PERCENT", new TagLengthValue("02", "100", "n4"));
        Tag_Set.put("BIAS_MAXPERCENT", new TagLengthValue("02", "100", "n4"));
        Tag_Set.put("BIAS_RANDOM", new TagLengthValue("02", "1000", "n4"));
        Tag_Set.put("TRAN_DETAIL", new TagLengthValue("01", "01", "n2"));
        Tag_Set.put("95", new TagLengthValue("05", "0000000000", "b"));
        Tag_Set.put("TSI", new TagLengthValue("02", "0000", "b"));
        Tag_Set.put("9F4E", new TagLengthValue("14", "0000000000000000000000000000000000000000", "n20"));
        // 交易授权响应信息码
        Tag_Set.put("8A", new TagLengthValue("02", "00", "an2"));
        // 1.Terminal Type
        Tag_Set.put("9F35", new TagLengthValue("01", "35", "n2"));
        // 1.Terminal Capabilities
        Tag_Set.put("9F33", new TagLengthValue("03", "2008C0", "b"));
        Tag_Set.put("9F40", new TagLengthValue("05", "8C00B05005", "b")); // Additional
        // Terminal
        // Capabilities
        Tag_Set.put("5F36", new TagLengthValue("01", "02", "n1")); // Transaction
        // Currency
        // Exponent
        Tag_Set.put("9F66", new TagLengthValue("04", "74800000", "b")); // TTQ
        // Terminal
        // Transaction
        // Qualifiers
        unknown();
        Tag_Set.put("9F09", new TagLengthValue("02", "0020", "b")); // 1.Terminal
        // Application
        // Version
        // Number
        Tag_Set.put("9F34", new TagLengthValue("03", "420300", "b"));
        // This is the only entry here whose format is variable-length ("var|n|4-8") rather than
        // fixed.
        Tag_Set.put("9F41", new TagLengthValue("04", "00000000", "var|n|4-8"));
        Tag_Set.put("DF60", new TagLengthValue("01", "00", "b"));
        Tag_Set.put("TAC_ONLINE", new TagLengthValue("05", "D8683CF800", "b"));
        Tag_Set.put("TAC_DEFAULT", new TagLengthValue("05", "D8603CA800", "b"));
        Tag_Set.put("MAN_ONLINE", new TagLengthValue("01", "00", "b"));
    }
    /**
     * 添加遗漏参数：9F37
     */
    protected void unknown() {
        // Builds the 4-byte unpredictable number 9F37 from a SecureRandom int. Math.abs keeps any
        // other int non-negative, while Integer.MIN_VALUE stays negative and prints as "80000000".
        // Either way, the hex is at most 8 characters.
        Random random = new SecureRandom();
        int nextInt = random.nextInt();
        String _9F37 = Integer.toHexString(Math.abs(nextInt));
        int _9F37Len = _9F37.length();
        // 左补0至8位
        if (_9F37Len < 8) {
            // The bound uses the saved length because _9F37 grows on each pass. For example,
            // "1a2b" gains four zeros to become "00001a2b"; the digits stay lower-case.
            for (int i = 0; i < 8 - _9F37Len; i++) {
                _9F37 = "0" + _9F37;
            }
        }

        Tag_Set.put("9F37", new TagLengthValue("04", _9F37, "b"));
    }

    /**
     * 第一次GAC 55域数据
     */
    public String getFiveFive() {
        // Joins 15 tags in a fixed order, each as tag, then length, then value. WriteTag puts no
        // entry for 9F26, 9F10, 9F36 or 82, so those values have to be written into Tag_Set
        // elsewhere before this is called.
        String s5 = "9F26" // 应用密文
                + CommonHandle.getTagLength("9F26", Tag_Set)
                + CommonHandle.getTagValue("9F26", Tag_Set)

                + "9F27" // Cryptogram
                + CommonHandle.getTagLength("9F27", Tag_Set)
                + CommonHandle.getTagValue("9F27", Tag_Set)

                + "9F10" // 1.Issuer Application Data
                + CommonHandle.getTagLength("9F10", Tag_Set)
                + CommonHandle.getTagValue("9F10", Tag_Set)

                + "9F37" // 1.不可预知数
                + CommonHandle.getTagLength("9F37", Tag_Set)
                + CommonHandle.getTagValue("9F37", Tag_Set)

                + "9F36"
                + CommonHandle.getTagLength("9F36", Tag_Set)
                + CommonHandle.getTagValue("9F36", Tag_Set)

                + "95" // 1.终端验证结果
                + CommonHandle.getTagLength("95", Tag_Set)
                + CommonHandle.getTagValue("95", Tag_Set)

                + "9A" + CommonHandle.getTagLength("9A", Tag_Set)
                + CommonHandle.getTagValue("9A",Tag_Set) // 1.交易日期

                + "9C" + CommonHandle.getTagLength("9C",Tag_Set)
                + CommonHandle.getTagValue("9C",Tag_Set) // 1.交易类型

                + "9F02" // 1.授权金额Amount, Authorised
                + CommonHandle.getTagLength("9F02",Tag_Set)
                + CommonHandle.getTagValue("9F02",Tag_Set)

                + "5F2A" // 1.终端交易货币代码
                + CommonHandle.getTagLength("5F2A", Tag_Set)
                + CommonHandle.getTagValue("5F2A",Tag_Set)

                + "82" // 1.应用交换特征文件
                + CommonHandle.getTagLength("82",Tag_Set)
                + CommonHandle.getTagValue("82",Tag_Set)

                + "9F1A" // 1.终端国家代码
                + CommonHandle.getTagLength("9F1A", Tag_Set)
                + CommonHandle.getTagValue("9F1A",Tag_Set)

                + "9F03" // 1.其他金额Amount, Other
                + CommonHandle.getTagLength("9F03",Tag_Set)
                + CommonHandle.getTagValue("9F03",Tag_Set)

                + "9F33" // 1.终端能力
                + CommonHandle.getTagLength("9F33",Tag_Set)
                + CommonHandle.getTagValue("9F33",Tag_Set)

                + "9F34" // 1.持卡人验证方法结果
                + CommonHandle.getTagLength("9F34",Tag_Set)
                + CommonHandle.getTagValue("9F34",Tag_Set);

        return s5;
    }

    /**
     * 重置交易标记值
     */
    protected void resetTransactionMarkValue() {
        // Removing a key that is absent does nothing. Dropping 9F27 also removes the "80" that
        // WriteTagQPboc wrote, so it must be written again before a later qPBOC field 55 includes
        // it.
        Tag_Set.remove("9F26");
        Tag_Set.remove("9F27");
        Tag_Set.remove("9F10");
        Tag_Set.remove("9F36");
        Tag_Set.remove("91");
        Tag_Set.remove("71");
        Tag_Set.remove("72");
    }
}
