/*
 * Runs issuer scripts against the card. performBankScriptHandle hands the hex script to runScript,
 * which first has parseBankScript walk it as tag-length-value data. Parsing stores every element
 * in the shared Tag_Set and collects the values of tag 86 as commands. Each command goes to
 * pboc.RunScript in order; the status word decides success, and failures update TVR bits according
 * to currentScriptType and record dealResult and commandSeq. getRetData then turns those two
 * fields plus tag 9F18 into a result code, saved in Tag_Set under DF31 and under script, so
 * currentScriptType must be set before the call for TVR updates to happen.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 端侧发卡行脚本处理类，处理发卡行发送过来的脚本
 * 
 */
public class BankScriptHandle {
    PBOC pboc = null;
    // 当前脚本处理类型
    public String currentScriptType = "";

    // 脚本处理结果,0-脚本发送前失败，1-脚本发送过程中失败，2-脚本发送成功
    int dealResult = 0;

    // 失败命令序号
    int commandSeq = 0;

    // 脚本标识
    String scriptIdentify = "";

    // TAG Set集合
    protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

    /**
     * Tag_Set is the caller's map itself, so every parsed tag and the DF31 and script results are
     * visible to the caller afterwards.
     */
    public BankScriptHandle(PBOC pboc, Map<String, TagLengthValue> tagSet) {
        this.pboc = pboc;
        this.Tag_Set = tagSet;
    }

    /**
     * Returns the getRetData code, not runScript's "0000" or "1001". A card rejecting a command
     * with a bad status word makes runScript return normally, so the TSI is still updated; only a
     * thrown exception skips that update.
     */
    public String performBankScriptHandle(String BankScript) throws Exception {
        try {
            runScript(BankScript);
        } catch (Exception e) {
            String result = getRetData();
            BTCLogManager.logI("BankScriptHandle,performBankScriptHandle,retData=" + result);
            // Stored before rethrowing so a caller that catches the exception can still read the
            // script result from Tag_Set.
            Tag_Set.put("script", new TagLengthValue("05", result, "b"));
            throw e;

        }
        //更新TSI
        UpdateOperateResult.updateTSI(Tag_Set, 1, 3);
        String result = getRetData();
        BTCLogManager.logI("BankScriptHandle,performBankScriptHandle,retData=" + result);
        Tag_Set.put("script", new TagLengthValue("05", result, "b"));

        return result;
    }

    /**
     * 
     ******************************************************************************** 
     * Description: 脚本执行
     * 
     * @param BankScript
     * @return
     */
    private String runScript(String BankScript) throws Exception {
        String result = "0000";
        ArrayList<String> bankScriptList = new ArrayList<String>();
        // Parsing runs outside the try below, so a malformed script throws without touching TVR,
        // dealResult or commandSeq.
        bankScriptList = parseBankScript(BankScript); // 分离脚本
        try {
            for (int i = 0; i < bankScriptList.size(); i++) {
                // commandSeq is 1-based and stays at the failing command when the loop stops
                // early.
                commandSeq = i + 1;
                String resp = pboc.RunScript(bankScriptList.get(i));
                //检查IC卡响应代码
                String respcode = resp.substring(resp.length() - 4, resp.length() - 2);
                if (respcode.equals("90") || respcode.equals("62") || respcode.equals("63")) {
                    dealResult = 2;
                } else {
                    //更新TVR
                    if (currentScriptType.equals("71")) {
                        // updateTVR gets 5,6 for script type 71 and 5,5 for type 72; any other
                        // type leaves the TVR unchanged.
                        UpdateOperateResult.updateTVR(Tag_Set, 5, 6);
                    } else if (currentScriptType.equals("72")) {
                        UpdateOperateResult.updateTVR(Tag_Set, 5, 5);
                    }
                    dealResult = 1;
                    // Stops at the first rejected command, so later commands are never sent.
                    return "1001";
                }
            }
        } catch (Exception e) {
            //更新TVR
            if (currentScriptType.equals("71")) {
                UpdateOperateResult.updateTVR(Tag_Set, 5, 6);
            } else if (currentScriptType.equals("72")) {
                UpdateOperateResult.updateTVR(Tag_Set, 5, 5);
            }
            // An exception on the first command is reported as failing before sending (0), on any
            // later one as failing during sending (1).
            if (Integer.valueOf(commandSeq) == 1) {
                dealResult = 0;
            } else {
                dealResult = 1;
            }
            throw e;

        }
        // Also reached when the script holds no tag-86 commands, which leaves dealResult at its
        // earlier value.
        return result;

    }

    /**
     * 
     ******************************************************************************* 
     * Description: 分离脚本
     * 
     * @param BankScript
     * @return
     */
    private ArrayList<String> parseBankScript(String BankScript) {
        ArrayList<String> result = new ArrayList<String>();
        String tag = "";
        String tagData = "";
        String lenHex = "";
        int i = 0;
        // An empty script yields no commands and adds nothing to Tag_Set.
        if (!BankScript.equals("")) {
            // i counts hex characters, so every byte count read from the data is doubled when
            // advancing.
            while (i < BankScript.length()) {
                tag = BankScript.substring(i, i + 2);
                String tagHex = CommonHandle.getBinaryStringFromHex(tag);
                // Checks the low five bits of the first tag byte; all ones means a two-byte tag,
                // e.g. "9F" is 10011111 so "9F18" is read as four characters, while "86" is
                // 10000110 and stays one byte.
                if (tagHex.subSequence(3, 8).equals("11111")) {
                    tag = BankScript.substring(i, i + 4);
                    i = i + 4;
                    lenHex = BankScript.substring(i, i + 2);
                    if (CommonHandle.getDesignateCharactor(lenHex, 1, 8) == 1) {
                        // 长格式：低7位为后续长度字节数
                        int len = Integer.valueOf(CommonHandle.getBinaryStringFromHex(lenHex).substring(1, 8), 2);
                        i = i + 2;
                        // Example: length byte "81" gives one following length byte, so "8140"
                        // reads "40" = 64 bytes, i.e. 128 hex characters of value.
                        lenHex = BankScript.substring(i, i + 2 * len);
                        i = i + 2 * len;
                        int dataLen = 2 * Integer.valueOf(lenHex, 16);
                        tagData = BankScript.substring(i, i + dataLen);
                        i = i + dataLen;
                        // The last length field read is stored as the length, and a repeated tag
                        // overwrites its earlier entry.
                        Tag_Set.put(tag, new TagLengthValue(lenHex, tagData, ""));

                        BTCLogManager.logI("bankscriptshandle,parseBankScript,tag=[" + tag + "],value=[" + tagData + "]");
                        // Only tag-86 values become commands, in the order they appear; other tags
                        // are just stored.
                        if (tag.equals("86")) {
                            result.add(tagData);
                        }
                    } else if (CommonHandle.getDesignateCharactor(lenHex, 1, 8) == 0) {
                        // Short form: e.g. "0A" is 10 bytes, so 20 hex characters of value are
                        // taken.
                        int len = Integer.valueOf(lenHex, 16);
                        int dataLen = 2 * len;
                        i = i + 2;
                        tagData = BankScript.substring(i, i + dataLen);
                        i = i + dataLen;
                        Tag_Set.put(tag, new TagLengthValue(lenHex, tagData, ""));

                        BTCLogManager.logI("bankscriptshandle,parseBankScript,tag=[" + tag + "],value=[" + tagData + "]");
                        if (tag.equals("86")) {
                            result.add(tagData);

                        }
                    }
                } else {
                    // One-byte tag such as 86; the length handling matches the two-byte branch.
                    i = i + 2;
                    lenHex = BankScript.substring(i, i + 2);
                    if (CommonHandle.getDesignateCharactor(lenHex, 1, 8) == 1) {
                        // 长格式：低7位为后续长度字节数
                        int len = Integer.valueOf(CommonHandle.getBinaryStringFromHex(lenHex).substring(1, 8), 2);
                        i = i + 2;
                        lenHex = BankScript.substring(i, i + 2 * len);
                        i = i + 2 * len;
                        int dataLen = 2 * Integer.valueOf(lenHex, 16);
                        tagData = BankScript.substring(i, i + dataLen);
                        i = i + dataLen;
                        Tag_Set.put(tag, new TagLengthValue(lenHex, tagData, ""));

                        BTCLogManager.logI("bankscriptshandle,parseBankScript,tag=[" + tag + "],value=[" + tagData + "]");

                        if (tag.equals("86")) {
                            result.add(tagData);
                        }

                    } else if (CommonHandle.getDesignateCharactor(lenHex, 1, 8) == 0) {
                        int len = Integer.valueOf(lenHex, 16);
                        int dataLen = 2 * len;
                        i = i + 2;
                        tagData = BankScript.substring(i, i + dataLen);
                        i = i + dataLen;
                        Tag_Set.put(tag, new TagLengthValue(lenHex, tagData, ""));
                        BTCLogManager.logI("bankscriptshandle,parseBankScript,tag=[" + tag + "],value=[" + tagData + "]");
                        if (tag.equals("86")) {
                            result.add(tagData);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 
     ***************************** 
     * Description: 返回执行结果
     * 
     * @return
     */
    private String getRetData() {
        // Builds one digit for dealResult, one hex digit for the failing command, then tag 9F18's
        // value. Example: failure at command 12 with 9F18 "00000001" gives "1C00000001"; success
        // gives "20" plus the 9F18 value.
        String retData = "";
        switch (dealResult) {
            case 0:
                retData = "0";
                break;
            case 1:
                retData = "1";
                break;
            case 2:
                retData = "2";
                break;
            default:
                retData = "";
                break;
        }
        if (dealResult == 1) {
            // Command numbers 1 to 14 become one hex digit and 15 or more saturate at F.
            if (commandSeq < 15 && commandSeq >= 1) {
                retData = retData + Integer.toHexString(commandSeq).toUpperCase();
            } else if (Integer.valueOf(commandSeq) >= 15) {
                retData = retData + "F";
            }
        } else {
            retData = retData + "0";
        }
        String outData = CommonHandle.getTagValue("9F18", Tag_Set);
        retData = retData + outData;
        // Refreshed under DF31 every time the code is built.
        Tag_Set.put("DF31", new TagLengthValue("05", retData, "n5"));

        return retData;
    }
}
