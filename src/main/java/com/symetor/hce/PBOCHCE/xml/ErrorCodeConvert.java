/*
 * Translates a backend status code, plus its accompanying status text, into a user-facing message
 * about applying for or binding a card, and can also rewrite the status text held in a result map
 * for two codes. getErrorMsg is a pure lookup that returns a message and never touches shared
 * state. resetMsg instead edits the caller's map in place under the "statusCode" and "statusInfo"
 * keys. Both methods are static and can be called in any order.
 */
package com.symetor.hce.PBOCHCE.xml;

import java.util.HashMap;

public class ErrorCodeConvert {
    /**
     * Both methods are static, so an instance carries no state and is never needed.
     */
    public ErrorCodeConvert(){

    }

    /**
     * Matches with String.contains, not equality, and the first matching branch in the chain
     * decides the result; for example, "XE3006Y" takes the E3006 branch. A null statusCode throws
     * NullPointerException at the first check. Codes with no branch fall through to returning
     * statusInfo unchanged.
     */
    public static String getErrorMsg(String statusCode, String statusInfo){
        String errorMsg = "";
        if(statusCode.contains("E3006")){
            // For E3006 the code alone does not fix the message, so the status text is searched
            // for two known phrases. A null statusInfo would throw here.
            if(statusInfo.contains("未维护对应移动支付卡种")){
                errorMsg = "该卡暂不支持申请云闪付卡，请换一张卡重试";
                return errorMsg;
            }else if(statusInfo.contains("手机号不正确")){
                errorMsg = "您输入的手机号不是该卡预留手机号，请重新输入或到柜台修改";
                return errorMsg;
            }

            // Any other E3006 text is passed through to the user as is.
            errorMsg = statusInfo;
            return errorMsg;
        }else if(statusCode.contains("EDC11")){
            errorMsg = "该卡暂不支持申请云闪付卡，请换一张卡重试";
            return errorMsg;
        }else if(statusCode.contains("EDC12")){
            errorMsg = "该卡暂不支持申请云闪付卡，请换一张卡重试";
            return errorMsg;
        }else if(statusCode.contains("EDC13")){
            errorMsg = "该卡暂不支持申请云闪付卡，请换一张卡重试";
            return errorMsg;
        }else if(statusCode.contains("EDC31")){
            errorMsg = "该卡已销户，请换一张卡重试";
            return errorMsg;
        }else if(statusCode.contains("E3369")){
            errorMsg = "请确认您的卡号并重新输入";
            return errorMsg;
        }else if(statusCode.contains("LK423")){
            errorMsg = "该卡暂不支持申请云闪付卡，请换一张卡重试";
            return errorMsg;
        }else if(statusCode.contains("E5001")){
            errorMsg = "该卡已绑定云闪付卡，您可直接使用";
            return errorMsg;
        }else if(statusCode.contains("LK005")){
            errorMsg = "您输入的手机号不是该卡预留手机号，请重新输入或拨打请拨打400-000-0000修改";
            return errorMsg;
        }else if(statusCode.contains("LK012")){
            errorMsg = "请确认您的卡号并重新输入";
            return errorMsg;
        }else if(statusCode.contains("E5002")){
            errorMsg = "该卡已绑定的云闪付卡数量已达上限，请使用随芯用或到柜台注销后再重新绑定";
            return errorMsg;
        }else if(statusCode.contains("LK422")){
            errorMsg = "请确认您的卡片有效期并重新输入";
            return errorMsg;
        }else if(statusCode.contains("E3005")){
            errorMsg = "该卡暂不支持申请云闪付卡，请换一张卡重试";
            return errorMsg;
        }else if(statusCode.contains("LK080")){
            // For LK080 the reason sits in statusInfo as a "002"-prefixed tag. Three of the tags
            // share one message. An unrecognised tag gets a generic refusal rather than the raw
            // text, and every case leaves through the single return below.
            if(statusInfo.contains("002FPAN BLOCKED")){
                errorMsg = "该卡状态不正常，请拨打400-000-0000咨询";
            }else if(statusInfo.contains("002FPAN IS SUPPLEMENT")){
                errorMsg = "附属卡暂不支持申请云闪付卡";
            }else if(statusInfo.contains("002FPAN NOT ACTIVE")){
                errorMsg = "该卡未激活，请拨打400-000-0000";
            }else if(statusInfo.contains("002INVALID FPAN STATUS")){
                errorMsg = "该卡状态不正常，请拨打400-000-0000咨询";
            }else if(statusInfo.contains("002FPAN FOUND IN FRAUD")){
                errorMsg = "该卡状态不正常，请拨打400-000-0000咨询";
            }else{
                errorMsg = "该卡暂不支持申请云闪付卡";
            }
            return errorMsg;
        }else if(statusCode.contains("ECR35")){
            errorMsg = "该卡密码状态不正常，请到柜台办理";
            return errorMsg;
        }else if(statusCode.contains("E1000")){
            errorMsg = "该卡密码状态不正常，请到柜台办理";
            return errorMsg;
        }else if(statusCode.contains("E5004")){

            errorMsg = "该卡状态不正常，请到柜台办理";
            return errorMsg;
        }else if(statusCode.contains("LK036")){
            errorMsg = "该卡已绑定云闪付卡，您可直接使用";
            return errorMsg;
        }else if(statusCode.contains("E3363")){
            errorMsg = "该卡暂不支持申请云闪付卡，请换一张卡重试";
            return errorMsg;
        }else if(statusCode.contains("LK059")){
            errorMsg = "请确认并重新输入卡片背面签名栏末三位数字";
            return errorMsg;
        }else if(statusCode.contains("1801")){
            // Bare four-digit patterns such as "1801", "1364", "3612" and "1099" are checked only
            // after every lettered code above. A lettered code containing these digits therefore
            // matches its own branch first. Moving these checks earlier would steal such codes.
            errorMsg = "您输入的手机号不是该卡预留手机号，请重新输入或到柜台修改";
            return errorMsg;
        }else if(statusCode.contains("E3004")){
            errorMsg = "该卡已过期，请换张卡重试";
            return errorMsg;
        }else if(statusCode.contains("E3002")){
            errorMsg = "该卡状态不正常，请到柜台办理";
            return errorMsg;
        }else if(statusCode.contains("F3101") || statusCode.contains("FB356") || statusCode.contains("FB725") || statusCode.contains("FB665")){
            errorMsg = "非常抱歉，后台系统暂未能处理您的请求，请稍后再试";
            return errorMsg;
        }else if(statusCode.contains("E3009")){
            errorMsg = "该卡密码状态不正常，请到柜台办理";
            return errorMsg;
        }else if(statusCode.contains("LK021")){
            errorMsg = "非常抱歉，后台系统暂未能处理您的请求，请稍后再试";
            return errorMsg;
        }else if(statusCode.contains("LK076")){
            errorMsg = "非常抱歉，后台系统暂未能处理您的请求，请稍后再试";
            return errorMsg;
        }else if(statusCode.contains("1364")){
            errorMsg = "非常抱歉，发卡系统暂未能处理您的请求，请稍后再试";
            return errorMsg;
        }else if(statusCode.contains("E3003")){
            errorMsg = "附属卡暂不支持申请云闪付卡";
            return errorMsg;
        }else if(statusCode.contains("E1001")){
            errorMsg = "该卡密码状态不正常，请到柜台办理";
            return errorMsg;
        }else if(statusCode.contains("ECR36")){
           errorMsg = "该卡密码状态不正常，请到柜台办理";
            return errorMsg;
        }else if(statusCode.contains("LK421")){
           errorMsg = "该卡已绑定的云闪付卡数量已达上限，请使用随芯用或到柜台注销后再重新绑定";
            return errorMsg;
        }else if(statusCode.contains("SAD15")){
           errorMsg = "非常抱歉，后台系统暂未能处理您的请求，请稍后再试";
            return errorMsg;
        }else if(statusCode.contains("ECR24")){
          errorMsg = "该卡状态不正常，请到柜台办理";
            return errorMsg;
        }else if(statusCode.contains("LK014")){
          errorMsg = "信用卡号输入不正确";
            return errorMsg;
        }else if(statusCode.contains("3612")){
          errorMsg = "请确认您的短信验证码并重新输入";
            return errorMsg;
        }else if(statusCode.contains("1099")){
          errorMsg = "非常抱歉，发卡系统暂未能处理您的请求，请稍后再试";
            return errorMsg;
        }

        // Fallback for unmatched codes: the caller receives whatever statusInfo held, including
        // null.
        errorMsg = statusInfo;
        return errorMsg;
    }

    /**
     * Mutates retMap directly; only the "statusInfo" entry can change, and "statusCode" is only
     * read.
     */
    public static void resetMsg(HashMap<String, String> retMap){
        String statusCode = retMap.get("statusCode");
        // A missing or empty code leaves the map untouched, which also avoids calling contains on
        // null.
        if(statusCode == null || statusCode.isEmpty()){
            return;
        }
        // Only E3002 and E3005 are rewritten, using wording different from getErrorMsg's messages
        // for the same codes. For any other code, an existing statusInfo is kept.
        if(statusCode.contains("E3002")){
            retMap.put("statusInfo", "该卡状态不正常，请您更换其它建行卡");
        }else if(statusCode.contains("E3005")){
            retMap.put("statusInfo", "该卡不允许签约纯电子现金卡，请您更换其它建行卡");
        }
    }
}
