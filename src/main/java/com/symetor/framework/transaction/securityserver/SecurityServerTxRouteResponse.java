/*
 * Holds the routed reply's return code, message and encrypted payload, and decodes that payload
 * lazily into a bean class chosen by a subclass. A subclass calls setSubJsonBeanClass first.
 * getSubJsonBean then decrypts Ret_Enc_Inf through EbsSafeManager, maps the text into that class
 * with Gson and caches the result. It returns null on any failure.
 */
package com.symetor.framework.transaction.securityserver;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.transaction.GenericResponse;
import com.google.gson.Gson;

public class SecurityServerTxRouteResponse extends GenericResponse {
    protected final String TAG = getClass().getSimpleName();

    // 错误码
    private String Res_Rtn_Code;
    // 错误描述
    private String Res_Rtn_Msg;
    /** 密文内容 */
    private String Ret_Enc_Inf;

    public String getReturnCode() {
        return Res_Rtn_Code;
    }

    public String getReturnMsg() {
        return Res_Rtn_Msg;
    }

    public String getResultEncodeInfo() {
        return Ret_Enc_Inf;
    }

    /**
     * Empty base type; its subclasses declare the fields of the decrypted JSON.
     */
    public static class BaseEnCodeJsonBean {
    }

    // 内层Json解析的bean
    private BaseEnCodeJsonBean mSubJsonBean;

    /**
     * Stays null unless a subclass sets it, and while it is null decoding always yields null.
     */
    private Class<? extends BaseEnCodeJsonBean> mSubJsonBeanClass;

    protected void setSubJsonBeanClass(Class<? extends BaseEnCodeJsonBean> subJsonBeanClass) {
        mSubJsonBeanClass = subJsonBeanClass;
    }

    /**
     * 获取密文信息
     */
    public BaseEnCodeJsonBean getSubJsonBean() {
        try {
            // Exceptions from decryption or Gson are swallowed, so a failure returns the same null
            // as an absent payload.
            return getSubJsonBeanUnCheck();
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 获取密文信息，可能抛出异常
     * 
     * @throws Exception 安全库解析异常，JSON解析异常
     */
    protected BaseEnCodeJsonBean getSubJsonBeanUnCheck() throws Exception {
        // 如果已解析直接返回
        if (mSubJsonBean != null)
            return mSubJsonBean;

        String resultEncodeInfo = getResultEncodeInfo();
        if (TextUtils.isEmpty(resultEncodeInfo))
            return null;

        String decodeContent = EbsSafeManager.getDecryptString(resultEncodeInfo);
        MbsLogManager.logD(" decodeContent length = " + (decodeContent == null ? 0 : decodeContent.length()) + ",");

        // The cache is filled only on success, so an empty payload, an empty decryption or a
        // missing class is worked out again on every call.
        if (!TextUtils.isEmpty(decodeContent) && mSubJsonBeanClass != null)
            return mSubJsonBean = new Gson().fromJson(decodeContent, mSubJsonBeanClass);
        else
            return null;
    }
}
