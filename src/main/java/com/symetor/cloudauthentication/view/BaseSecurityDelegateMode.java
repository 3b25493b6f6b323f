/*
 * Holds the settings for one security-tool verification: a voice verification pass score, a
 * callback for the result, and the switch text and click listener used by password and
 * borrowed-control tools. The nested abstract listener is what callers extend. They implement
 * success themselves. Cancel and error close the tool's activity by default, and error also shows
 * a dialog with the return code. Fields are package-private with plain getters and setters, so
 * code in this package may read them directly.
 */
package com.symetor.cloudauthentication.view;

import android.app.Activity;
import android.view.View;

import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.ui.widget.CcbDialogUtil;

import java.util.Map;

public class BaseSecurityDelegateMode {
    public BaseSecurityDelegateMode() {
    }

    public BaseSecurityDelegateMode(String mSwitchText, View.OnClickListener mSwitchClickListener) {
        this.mSwitchText = mSwitchText;
        this.mSwitchClickListener = mSwitchClickListener;
    }

    /**
     * Stays 0.0F until setVoice_verify_pass_score is called, because no constructor sets it.
     */
    float voice_verify_pass_score = 0.0F;
    /**
     * Null until setCustomHandlerListener is called, and neither constructor assigns it, so
     * callers must null-check before calling it.
     */
    ISecurityCustomHandlerListener mCustomHandlerListener;
    /**
     * 安全工具视图的描述信息（密码控件为密码 借力控件为短信验证码，其它为null）
     */
    String mSwitchText;
    /**
     * 切换密码 借力控件为短信验证码，其它为 null
     */
    View.OnClickListener mSwitchClickListener;


    /**
     * 表示验证结果的回调
     */
    public abstract static class ISecurityCustomHandlerListener {
        /**
         * 安全工具验证成功回调
         *
         * @param activity 安全工具所在的Activity
         * @param sepResp  验证结果参数
         */
        public abstract void onVerifySuccess(Activity activity, Map<String, String> sepResp);

        /**
         * 安全工具取消验证回调
         *
         * @param activity 安全工具所在的Activity
         */
        public void onVerifyCancel(Activity activity) {
            activity.finish();
        }

        /**
         * 安全工具验证错误回调
         *
         * @param activity  安全工具所在的Activity
         * @param retCode   返回码
         * @param errorMsg  错误信息
         */
        public void onVerifyError(Activity activity, String retCode, String errorMsg) {
            // The activity is finished first, and the dialog then goes to whatever ActivityManager
            // reports as the top activity rather than to the passed one; the title argument is
            // null and errorMsg and retCode are shown.
            activity.finish();
            CcbDialogUtil.showConsultCodeDialog(ActivityManager.getInstance().getTopActivity(), null, errorMsg, retCode);
        }


    }

    public float getVoice_verify_pass_score() {
        return voice_verify_pass_score;
    }

    public void setVoice_verify_pass_score(float voice_verify_pass_score) {
        this.voice_verify_pass_score = voice_verify_pass_score;
    }

    public ISecurityCustomHandlerListener getmCustomHandlerListener() {
        return mCustomHandlerListener;
    }

    public void setCustomHandlerListener(ISecurityCustomHandlerListener mCustomHandlerListener) {
        this.mCustomHandlerListener = mCustomHandlerListener;
    }

    public String getmSwitchText() {
        return mSwitchText;
    }

    public void setmSwitchText(String mSwitchText) {
        this.mSwitchText = mSwitchText;
    }

    public View.OnClickListener getmSwitchClickListener() {
        return mSwitchClickListener;
    }

    public void setmSwitchClickListener(View.OnClickListener mSwitchClickListener) {
        this.mSwitchClickListener = mSwitchClickListener;
    }
}
