/*
 * Sets up and starts face verification. initFaceKey first checks by reflection that the controller
 * class can be loaded. It then creates the IdentityVerifyController from the config's application
 * and secret, stores it statically and, when the config gives an http address, sets it as the
 * CcbAddress security host. startFaceVerify parses the request JSON, reads the Cst_Nm, Crdt_No,
 * phone and commAuthFields fields, and passes them with the caller's callback into a
 * FaceVerifyListener given to FaceModelForSignContractUtils.verify. reGroupRespData builds a
 * response body with empty result fields around a code and message.
 */
package com.ralmetra.contact;

import android.content.Context;
import android.text.TextUtils;

import b.a.a.e;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.symetor.identityverify.controller.IdentityVerifyController;
import com.ralmetra.entity.ExtensionConfig;
import com.ralmetra.entity.ReGroupMsg;
import com.ralmetra.f.ToastUtil;
import com.ralmetra.webview.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 	<p><b>功能描述：验证管理工具类</b></p>
 */

public class VerifyAction {
	

	/**
	 * Holds the controller from the latest successful initFaceKey call; each call replaces it.
	 */
	private static IdentityVerifyController mIdentityVerifyController;
	
	  /**
     * 初始化人脸key
     */
    public static IdentityVerifyController initFaceKey(ExtensionConfig extensionConfig){
    	 try {
	            // Loading the class by name detects whether the face library is present; without
	            // this check the direct IdentityVerifyController reference below would fail at run
	            // time with a class-loading error.
	            Class.forName(SDKConfig.FACR_CLASS);
	        } catch (ClassNotFoundException ex) {
	        	// The missing-library toast needs the config's application, so it is skipped for a
	        	// null config; either way null is returned.
	        	if(extensionConfig != null)
	        		ToastUtil.showToast(extensionConfig.getApplication(), "若想使用人脸识别功能,请在工程添加人脸识别SDK包");
	        	return null;
	        }
    	if(extensionConfig == null){
    		return null;
    	}
        // 启动人脸识别,控制器的实例化
        mIdentityVerifyController = IdentityVerifyController.getInstance(
        		extensionConfig.getApplication(), 
        		extensionConfig.getFaceSDK_appSecretS());
        // 调用后台安全的凭证接口地址
        String safeConsoleAddr = extensionConfig.getFaceSDK_safeConsoleAddr();
     	// Only a non-empty value starting with "http", which also covers "https", is applied;
     	// otherwise CcbAddress is left unchanged.
     	if(!TextUtils.isEmpty(safeConsoleAddr) && safeConsoleAddr.startsWith("http")){
     		CcbAddress.setHostSecurity(safeConsoleAddr);
     	}
    	return mIdentityVerifyController;
    }
	    
    
    /**
	 * 组装人脸识别返回的数据
	 */
	private static String reGroupRespData( String code, String msg) {
		// The four result fields are present but empty, so the body carries only the given code
		// and message; code "1" with msg "x" gives empty Smlr_Dgr_Cmnt, Enc_Rslt_Info,
		// Cmp_Rslt_Ind and image plus that code and message.
		Map<String,String>map=new HashMap<String,String>();
		map.put("Smlr_Dgr_Cmnt", "");
		map.put("Enc_Rslt_Info", "");
		map.put("Cmp_Rslt_Ind", "");
		map.put("image", "");
		e bodyField = (e) b.a.a.a_2.a(map);
		ReGroupMsg reGroupMsg=new ReGroupMsg("","","",code,msg, "");
		String bodyInfo = reGroupMsg.getBodyInfo(bodyField,(e) b.a.a.a_2.a(reGroupMsg)).a();		
		return bodyInfo;
	} 

	/**
	 * 启动人脸比对
	 * @param context 上下文
	 * @param data 请求数据
	 * @param resultCallback 回调
	 */
	public static void startFaceVerify(final Context context,
			final String PaltFormID, String data, final ResultCallback resultCallback) {
		
		    // Fields are read by key from the parsed object, and the same object is also passed on
		    // whole as payload.
		    final e payload = b.a.a.a_2.c(data);
			final String commAuthFields = payload.x("commAuthFields");
			String tempName = payload.x("Cst_Nm");
			final String tempID = payload.x("Crdt_No");
			final String tempPhone = payload.x("phone");
			
			final String name = tempName;
			final String id = tempID;
			final String phone = tempPhone;

			FaceModelForSignContractUtils.verify(context, new FaceVerifyListener(
		    		       resultCallback,  PaltFormID,   context,  name,  id,  commAuthFields,  phone,  payload) );  
	}
	
}
