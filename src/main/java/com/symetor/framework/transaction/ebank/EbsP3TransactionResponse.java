/*
 * Parses a successful HTTP response for an EbsP3Request, first decides from the JSON body whether
 * the transaction succeeded, and only then builds the typed result through parseResult. The raw
 * body always goes to the request's saveMTTC before any parsing. A failure becomes a
 * SecurityException coded "701" or "702" for three specific error codes, or otherwise a
 * TransactionException coded "<mTxcode>.<ERRORCODE>". When isUiThreadListener is set, each failure
 * is passed to the RunUiThreadResultListener and null is returned; otherwise it is thrown. A body
 * that is not JSON skips the success check and goes straight to parseResult.
 */
package com.symetor.framework.transaction.ebank;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.transaction.GenericResponse;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;

import org.json.JSONException;
import org.json.JSONObject;

public class EbsP3TransactionResponse extends GenericResponse {


    /**
     * 成功请求回调
     *
     * @param mbsResult  string类型内容
     */
    @Override
    public <T> T parseNormal(MbsResult mbsResult) throws TransactionException {

        String strContent = mbsResult.getStrContent();
        EbsP3Request ebsP3Request = (EbsP3Request) mRequest;
        // This runs before the JSON parse, so it happens even for bodies that later fail to parse.
        ebsP3Request.saveMTTC(strContent);
        try {
            boolean ret = false;
            JSONObject json = new JSONObject(strContent);
            String errCode = "";
            String errMsg = "";
            // A "Y", "N" or "U" string makes optBoolean return false, so the string check below
            // sets ret true. For example, {"SUCCESS":"N"} counts as success here.
            if (json.has("SUCCESS")) {
                ret = json.optBoolean("SUCCESS", false);

                String successStr = json.optString("SUCCESS", "");
                if (!TextUtils.isEmpty(successStr) && ("Y".equals(successStr) || "N".equals(successStr) || "U".equals(successStr))) {
                    ret = true;
                }
            }
            if (json.has("SUCCESS_B")) {
                ret = true;
            }

            // The checks run in order and a later one can overwrite ret. For example,
            // {"SUCCESS":"Y","status":false} ends with ret false.
            if (json.has("status")) {
                ret = json.optBoolean("status", false);
            }
            //STATUS 存在时，校验STATUS的值
            if (json.has("STATUS")) {
                String statusStr = json.optString("STATUS", "");
                // The value is upper-cased, so "y" counts as success, and so does "0".
                if (!TextUtils.isEmpty(statusStr) && ("0".equals(statusStr) || "Y".equals(statusStr.toUpperCase()))) {
                    ret = true;
                }
            }
            if (!ret) {
                errCode = json.optString("ERRORCODE");
                errMsg = json.optString("ERRORMSG");
                StringBuilder builder = new StringBuilder();
                // Holds "ERRORCODE\nERRORMSG", which becomes the message of the 701 and 702
                // exceptions only.
                builder.append(errCode).append("\n").append(errMsg);

                if ("0130Z1108006".equals(errCode) || "0130Z1108007".equals(errCode)) {
                    mRequest.isShowUi();
                    if (isUiThreadListener) {
                        ((RunUiThreadResultListener) mResultListener).handleInner701(mRequest);
                        return null;
                    }

                    throw new com.symetor.framework.transaction.SecurityException("701", builder.toString(), null);
                } else if ("0130Z1108912".equals(errCode)) {
                    mRequest.isShowUi();
                    if (isUiThreadListener) {
                        ((RunUiThreadResultListener) mResultListener).handleInner702(mRequest);
                        return null;
                    }
                    throw new com.symetor.framework.transaction.SecurityException("702", builder.toString(), null);
                } else {
                    // For example, mTxcode "A01" and ERRORCODE "E9" give the code "A01.E9", while
                    // the message is ERRORMSG alone.
                    String mErrorCode = String.format("%s.%s", mTxcode, errCode);
                    TransactionException e = new TransactionException(mErrorCode, String.format("%s", errMsg), null);

                    if (isUiThreadListener) {
                        ((RunUiThreadResultListener) mResultListener).handleInnerTransException(e);
                        return null;
                    }
                    throw e;
                }
            }
        } catch (TransactionException e) {
            // Exceptions thrown inside the try land here only when isUiThreadListener is false, so
            // this branch rethrows them.
            if (isUiThreadListener) {
                ((RunUiThreadResultListener) mResultListener).handleInnerTransException(e);
                return null;
            }
            throw e;
        } catch (JSONException e) {
            // Non-JSON content such as a page body is not treated as an error; parsing continues
            // below.
            MbsLogManager.logD("==========JSON解析异常 ，继续后续gson解析========");
        }
        try {
            /**转换Result对象*/
            return parseResult(strContent, mbsResult.getOrgInputStream());
        } catch (Throwable e) {//创建Result对象失败
            // Any Throwable from parseResult, runtime errors included, is turned into a
            // TransactionException whose code is mTxcode.
            TransactionException transactionException = new TransactionException(
                    String.format("交易%s无法创建Response对象", !TextUtils.isEmpty(mTxcode) ? mTxcode : ""));
            MbsLogManager.logE("==========创建Response对象失败========" + e.toString());
            transactionException.setCode(mTxcode);

            if (isUiThreadListener) {
                ((RunUiThreadResultListener) mResultListener).handleInnerTransException(transactionException);
                return null;
            }
            throw transactionException;
        }


    }
}
