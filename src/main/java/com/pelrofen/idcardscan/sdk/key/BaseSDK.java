/*
 * Runs the native preview recognizer in plain mode (last argument 0) and converts its output into
 * a ResultData. A return code above zero, or -7, together with a non-empty result is accepted.
 * Card type 0 is handled as the front and its text lines are mapped to fields; type 2 is handled
 * as the back. When an image folder is given, the raw card photo is saved there as a JPEG and its
 * path is recorded. Every other outcome yields null.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.nativelib.IDCardScan;

import java.io.File;

/**
 * 基础sdk处理类
 */
public class BaseSDK extends SDK {

	@Override
	protected ResultData recognize(byte[] data, int width, int height, String imageFolder) {
		IDCardScan.Result result = new IDCardScan.Result();
		long cur = System.currentTimeMillis();
		int errorOrReg = IDCardScan.RecognizeCardPreview(data, width, height , result ,0);
		long recogend = System.currentTimeMillis();
		
		if (errorOrReg > 0 || errorOrReg == -7) {
			if(!result.isEmpty()){
				
				ResultData resultData = new ResultData();
				// Stores the elapsed native call time as a string. For example, a call from 1000
				// ms to 1120 ms gives "120".
				resultData.setRegtime( (recogend -cur)+ "");
				resultData.setBlurImage(result.idBlurCard);
				resultData.setIsColorImage(result.idGrayOrColorCard);
				
				if(result.getCardType() ==0 ){
					resultData.setIsFront(true);
					
					// The front loop is bounded by linesNum, but the back loop uses
					// lineType.length. Line types not listed in the switch are ignored.
					int size = result.linesNum;
					
					for (int i = 0; i < size; i++) {
						String content = result.lineText[i];
						int type = result.lineType[i];
						// 正面各行类型: 0 号码, 1 姓名, 2 性别, 3 民族, 4 出生, 5 住址
						switch (type) {
						case 0:
							resultData.setId(content);
							break;
						case 1:
							resultData.setName(content);
							break;
						case 2:
							resultData.setSex(content);
							break;
						case 3:
							resultData.setNational(content);
							break;
						case 4:
							resultData.setBirthday(content);
							break;
						case 5:
							resultData.setAddress(content);
							break;
						}
					}
					Bitmap originalCardImage = null;
					
					originalCardImage = getRawPhoto(data, width, height, result);
					
					// The angle and path are set only when a photo exists and a folder is given.
					// The path is computed before the save and stored whatever saveBitmap does.
					// The bitmap is recycled afterwards and must not be used again.
					if(originalCardImage != null && !TextUtils.isEmpty(imageFolder)){
						resultData.setAngel(result.rotateAngle);
						String fileNameString = getDateAsNameOriImg()+".jpg";
						File originalFile = new File(imageFolder, fileNameString);
						String originFilePath = originalFile.getAbsolutePath();
						saveBitmap(imageFolder,fileNameString,originalCardImage);
						resultData.setOriImagePath(originFilePath);
						originalCardImage.recycle();
						
						
					}
					return resultData;
				}
				
				if (result.getCardType() == 2) {
					resultData.setIsFront(false);
					int size = result.lineType.length;
					for (int i = 0; i < size; i++) {
						String content = result.lineText[i];
						int type = result.lineType[i];
						// 反面各行类型: 7 有效期限, 14 签发机关
						switch (type) {
						case 7:
							resultData.setValidity(content);
							break;
						case 14:
							resultData.setIssueauthority(content);
							break;
						}
					}
					Bitmap trimCardImage = null;
					
					trimCardImage = getRawPhoto(data, width, height, result);
					
					if(trimCardImage != null&& !TextUtils.isEmpty(imageFolder)){
						resultData.setAngel(result.rotateAngle);
						String fileNameString = getDateAsNameTrimImg()+".jpg";
						File trimFile = new File(imageFolder, fileNameString);
						String trimFilePath = trimFile.getAbsolutePath();
						saveBitmap(imageFolder,fileNameString,trimCardImage);
						// The back image path goes into the same ori-image field that the front
						// uses.
						resultData.setOriImagePath(trimFilePath);
						trimCardImage.recycle();
					}
					return resultData;
				}
			}

		}
		// Reached on a rejected code, an empty result, or a card type other than 0 or 2.
		return null;
	}

}
