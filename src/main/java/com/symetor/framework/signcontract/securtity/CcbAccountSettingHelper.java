/*
 * One lazily created, process-wide holder for a single SignContractSJPX03Model: setModel replaces
 * the stored model and getModel returns the last one set, or null before any set.
 */
package com.symetor.framework.signcontract.securtity;

import com.symetor.framework.signcontract.model.SignContractSJPX03Model;

/**
 * 保存签约成功后的账户信息
 */
public class CcbAccountSettingHelper {
    private static CcbAccountSettingHelper mInstance;
    /**
     * Only getInstance is synchronized; reads and writes of this field are not.
     */
    private SignContractSJPX03Model mModel;

    public static synchronized CcbAccountSettingHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CcbAccountSettingHelper();
        }
        return mInstance;
    }

    public void setModel(SignContractSJPX03Model model) {
        this.mModel = model;
    }

    public SignContractSJPX03Model getModel() {
        return mModel;
    }
}
