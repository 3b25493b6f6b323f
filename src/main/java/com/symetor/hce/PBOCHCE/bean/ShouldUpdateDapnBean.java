/*
 * Collects dapn identifiers whose keys need updating, split into HCE, QR and Light lists,
 * alongside top-level count, status and switch strings. Each setter appends a new AccountInfo
 * holding only the dapn. isHaveContent reports whether any of the three lists has an entry.
 */
package com.symetor.hce.PBOCHCE.bean;

import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要更新Key的DAPN列表（HCE、QR、Light三类）
 */
public class ShouldUpdateDapnBean {
	public String CARD_NUM ;  // 卡总张数
	public String STATUS ;
	public String SWITCH_FLAG;
	public List<AccountInfo> hceList = new ArrayList<AccountInfo>();
	public List<AccountInfo> qrList = new ArrayList<AccountInfo>();
	public List<AccountInfo> lightList = new ArrayList<AccountInfo>();

	/** 添加需要更新 HCE-LUK 的DApn */
	public void setHCEList(String dapn) {
		// Appends rather than replaces. Adding the same dapn twice gives two entries, and the
		// other AccountInfo fields stay null.
		AccountInfo hceKey = new AccountInfo();
		hceKey.dapn = dapn;
		hceList.add(hceKey);
	}
	/** 添加需要更新 QR-LUK 的DApn */
	public void setQRList(String dapn) {
		AccountInfo mKey = new AccountInfo();
		mKey.dapn = dapn;
		qrList.add(mKey);
	}
	/** 添加需要更新 Light-LUK 的DApn */
	public void setLightList(String dapn) {
		AccountInfo mKey = new AccountInfo();
		mKey.dapn = dapn;
		lightList.add(mKey);
	}
	// 是否有需要更新的LUK
	public boolean isHaveContent() {
		boolean isHaveConetnt = false;
		// True as soon as any one list is non-empty. The lists start empty, so a new bean reports
		// false.
		if(hceList.size() > 0
				|| qrList.size() > 0
				|| lightList.size() > 0
				){
			isHaveConetnt = true;
		}
		return isHaveConetnt;
	}
	/** 返回数据中-单个账户信息数据类 */
	public static final class AccountInfo {
		public String dapn ;
		public String cccc ;
		public String fpan ;
		public String RTN_CODE   ;
		public String LUK_NUM  ;	//	 LUK包中的KEY个数
		public String data55 ;
		public String cardSn ;
		public String LUK_PKG ;
	}

	public static final class CCBKeys {
		public List<HCEKey> hceKeyList  ; // hce类型的存储model
		public List<QR_LIGHTKeyModel> qr_light_keys  ; // qr_light类型的存储model
		/**
		 * Both lists start as null in this class, so they must be assigned before this is called.
		 * The method returns true when either one has at least one element.
		 */
		public boolean isHasKey(){
			if(hceKeyList.size() >0
					|| qr_light_keys.size() >0
					){
				return true;
			}
			else{
				return false;
			}
		}
	}

}
