/*
 * Scan screen that reads output file names, an image folder, a required card side and a
 * completeness flag from its launching Intent, and passes them to an IDCardScanSDK. It initializes
 * the engine on a background thread with the app key from the Intent, and mHandler forwards any
 * nonzero init code to the listener. The overridden frame hooks detectBorder and recognizeCard
 * delegate to the SDK. A result of the right side goes through showResult, which calls the
 * listener and closes the screen. setListener must be called before launch, because every callback
 * uses listenerStatic directly.
 */
package com.pelrofen.idcardscan.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrofen.idcardscan.sdk.key.ISBaseScanActivity;

import java.io.File;

public class ISCardScanActivity extends ISBaseScanActivity{
	
	/**
	 * Static, so it is shared by every instance and the last setListener call wins.
	 */
	public static OnIdCardResultListener  listenerStatic;

	public static final String EXTRA_KEY_RESULT_ERROR_CODE = "EXTRA_KEY_RESULT_ERROR_CODE";
	public static final String EXTRA_KEY_RESULT_DATA 			= "EXTRA_KEY_RESULT";
	public static final String EXTRA_KEY_RESULT_IMAGE 			= "EXTRA_KEY_RESULT_IMAGE";
	public static final String EXTRA_KEY_RESULT_NUMBER_IMAGE 	= "EXTRA_KEY_RESULT_NUMBER_IMAGE";
	public static final String EXTRA_KEY_RESULT_AVATAR 			= "EXTRA_KEY_RESULT_AVATAR";
	public static final String EXTRA_KEY_RESULT_IS_COMPLETE 	= "EXTRA_KEY_RESULT_IS_COMPLETE";
	public static final String EXTRA_KEY_RESULT_IS_REGANDDECT_TIME 	= "EXTRA_KEY_RESULT_IS_REGANDDECT_TIME";
	public static final String EXTRA_KEY_IMAGE_FOLDER 			= "EXTRA_KEY_IMAGE_FOLDER";
	public static final String EXTRA_KEY_COMPLETECARD_IMAGE 		= "EXTRA_KEY_COMPLETECARD_IMAGE";
	
	public static final String EXTRA_KEY_SIDE_VALUE 			= "EXTRA_KEY_SIDE_VALUE";

	public static final String EXTRA_KEY_TRIM_IMAGE_NAME 		= "EXTRA_KEY_TRIM_IMAGE_NAME";
	public static final String EXTRA_KEY_TRIM_IMAGE_NAME_BACK	= "EXTRA_KEY_TRIM_IMAGE_NAME_BACK";
	public static final String EXTRA_KEY_IMAGE_NAME 			= "EXTRA_KEY_IMAGE_NAME";
	public static final String EXTRA_KEY_IMAGE_NAME_BACK 		= "EXTRA_KEY_IMAGE_NAME_BACK";
	public static final String EXTRA_KEY_SHOTS_IMAGE_NAME 		= "EXTRA_KEY_SHOTS_IMAGE_NAME";
	public static final String EXTRA_KEY_AVAR_IMAGE_NAME 		= "EXTRA_KEY_AVAR_IMAGE_NAME";
	private IDCardScanSDK mIDCardScanSDK = null;

	private String mImageFolder = null;
	/**
	 * Passed unchanged as the last argument of every recognize call. It defaults to 0 when the
	 * extra is absent.
	 */
	private int mIsJudgeCardFull = 0;
	private int sideValue = 0;//1 正面 2 反面 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mIDCardScanSDK = new IDCardScanSDK();
		
		final String appkey ;
		
		Intent intent = getIntent();

		mImageFolder = intent.getStringExtra(EXTRA_KEY_IMAGE_FOLDER);
		
		// Each file name reaches the SDK only when non-empty, so absent extras leave the SDK's own
		// defaults in place.
		String fileNameStringTrim = intent.getStringExtra(EXTRA_KEY_TRIM_IMAGE_NAME);
		if(!TextUtils.isEmpty(fileNameStringTrim))
		mIDCardScanSDK.setSaveTrimImageFileName(fileNameStringTrim);

		String fileNameStringOri = intent.getStringExtra(EXTRA_KEY_IMAGE_NAME);
		if(!TextUtils.isEmpty(fileNameStringOri))
		mIDCardScanSDK.setSaveOriImageFileName(fileNameStringOri);
		
		String fileNameStringOriBack = intent.getStringExtra(EXTRA_KEY_IMAGE_NAME_BACK);
		if(!TextUtils.isEmpty(fileNameStringOriBack))
		mIDCardScanSDK.setFileNameStringOriBack(fileNameStringOriBack);
		
		
		String fileNameStringTrimBack = intent.getStringExtra(EXTRA_KEY_TRIM_IMAGE_NAME_BACK);
		if(!TextUtils.isEmpty(fileNameStringTrimBack))
		mIDCardScanSDK.setFileNameStringTrimBack(fileNameStringTrimBack);
		
		
		String savefileNameStringShotIdCard = intent.getStringExtra(EXTRA_KEY_SHOTS_IMAGE_NAME);
		if(!TextUtils.isEmpty(savefileNameStringShotIdCard))
		mIDCardScanSDK.setSavefileNameStringShotIdCard(savefileNameStringShotIdCard);
		

		String savefileNameStringAvar = intent.getStringExtra(EXTRA_KEY_AVAR_IMAGE_NAME);
		if(!TextUtils.isEmpty(savefileNameStringAvar))
		mIDCardScanSDK.setSavefileNameStringAvar(savefileNameStringAvar);
		
		//1 正面 2 反面
		sideValue  = intent.getIntExtra(EXTRA_KEY_SIDE_VALUE, 0);
		
		mIsJudgeCardFull = intent.getIntExtra(EXTRA_KEY_COMPLETECARD_IMAGE, 0);

		// The folder is created before any frame is recognized so that image saves can succeed.
		// The mkdirs result is not checked.
		if (!TextUtils.isEmpty(mImageFolder)) {
			File folder = new File(mImageFolder);
			if(!folder.exists()){
				folder.mkdirs();
			}
		}
		
		
		appkey  = intent.getStringExtra("EXTRA_KEY_APP_KEY");
		
		
		// Only whether the key is present is logged, never its value.
		Log.e("ISCardScanActivity appkey", TextUtils.isEmpty(appkey) ? "empty" : "present");

		// Initialization runs off the main thread. Its result code is sent to mHandler so the
		// listener is called on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("ISCardScanActivity appkey2", TextUtils.isEmpty(appkey) ? "empty" : "present");
				int initResult  = mIDCardScanSDK.initIDCardScan(getApplicationContext(),appkey);
				Log.e("ISCardScanActivity",initResult+"");
				mHandler.sendEmptyMessage(initResult);
			}
		}).start();
	}
	
	public static void setListener(OnIdCardResultListener listener){
		listenerStatic  = listener;
	}

	@Override
	protected void onDestroy() {
		if(mIDCardScanSDK != null) mIDCardScanSDK.release();
		super.onDestroy();
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Code 0 is treated as success and reported to no one. Any other init code reaches
			// resultErrorCallBack.
			if (msg.what != 0) {
				int error = msg.what;
				listenerStatic.resultErrorCallBack(error);
			}
			
			super.handleMessage(msg);
		};
	};

	/**
	 * The screen finishes right after the success callback, so only one result is delivered per
	 * launch.
	 */
	void showResult(ResultData resultData) {		
		listenerStatic.resultSuccessCallback(resultData);
		finish();
	}


	@Override
	public int recognizeCard(byte[] data, int width, int height) {
		// Stays -3 ("no result") when the SDK returns null.
		int state = -3;

		long cur = System.currentTimeMillis ();
		ResultData resultData = mIDCardScanSDK.recognize(data, width, height , mImageFolder, mIsJudgeCardFull);

		recogtimeLong = System.currentTimeMillis() - cur;
		 Log.e("recogtimeLong",  recogtimeLong+"");
		
		if (resultData != null) {
			// A sideValue of 0, or any value other than 1 or 2, accepts either side. With 1, a
			// back card returns -1. With 2, a front card returns -2. In both of those cases
			// scanning continues without calling the listener.
			if(sideValue == 0 ){
				 showResult(resultData);
				 state = 1 ;
			}else if(sideValue == 1){
				if(resultData.isFront()){
					 showResult(resultData);
					 state = 1 ;
				}else{
					state = -1 ;
				}
			}else if(sideValue == 2){
				if(resultData.isFront()){
					state = -2 ;
				}else{
					 showResult(resultData);
					 state = 1 ;
				}
			}else{
				 showResult(resultData);
				 state = 1 ;
			}
		}

		return state;
	}
	
	
	/**
	 * Last recognition and detection durations in milliseconds. They are written on every frame
	 * and only logged here.
	 */
	Long recogtimeLong = 0l ;
	Long decttimeLong = 0l ;
	
	@Override
	public int[] detectBorder(byte[] data, int width, int height, int left, int top, int right, int bottom) {
		long cur = System.currentTimeMillis ();
		// The SDK's border array is returned unchanged to the base activity.
		int[] borders = mIDCardScanSDK.detectBorder(data, width, height ,left,  top,  right,  bottom);
		decttimeLong = System.currentTimeMillis() - cur;
		Log.e("decttimeLong", decttimeLong+"");
		return borders;
	}

	
	/**
	 *  recognizeCard 返回值: <br>
	 *  1 表示正确 <br>
	 *  -1 表示 请您扫描正面 <br>
	 *  -2 表示 请您扫描反面 <br>
	 *  -3 表示 未识别到结果 <br>
	 * */
	public interface OnIdCardResultListener{
		void resultSuccessCallback(ResultData data);
		void resultErrorCallBack(int errorCode);
	}

}
