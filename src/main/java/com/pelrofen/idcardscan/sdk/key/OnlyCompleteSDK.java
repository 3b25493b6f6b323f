/*
 * Runs the native preview recognizer in completeness mode (last argument 1). It reports only the
 * card side and the engine's completeness flag, with no text fields. Accepted codes and card types
 * match BaseSDK. The raw photo is saved to imageFolder when one is given, and null is returned
 * otherwise.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.nativelib.IDCardScan;

import java.io.File;

/**
 * 只针对二代证是否完整进行扫描的sdk处理类
 */
public class OnlyCompleteSDK extends SDK{

	@Override
	protected ResultData recognize(byte[] data, int width, int height, String imageFolder) {
		IDCardScan.Result result = new IDCardScan.Result();
		// 最后一个参数 1: 预览时判断证件是否完整
		int errorOrReg = IDCardScan.RecognizeCardPreview(data, width, height, result ,1);
		if (errorOrReg > 0 || errorOrReg == -7) {
			if (!result.isEmpty()) {
				ResultData resultData = new ResultData();
				if (result.getCardType() == 0) {
					resultData.setIsComplete(result.getCardComplete());
					resultData.setIsFront(true);
					Bitmap originalCardImage = null;

					originalCardImage = getRawPhoto(data, width, height, result);

					if (originalCardImage != null
							&& !TextUtils.isEmpty(imageFolder)) {
						resultData.setAngel(result.rotateAngle);
						// Both sides use getDateAsName, unlike BaseSDK, which picks separate ori
						// and trim names.
						String fileNameString = getDateAsName() + ".jpg";
						File originalFile = new File(imageFolder, fileNameString);
						String originFilePath = originalFile.getAbsolutePath();
						saveBitmap(imageFolder, fileNameString, originalCardImage);
						resultData.setOriImagePath(originFilePath);
						originalCardImage.recycle();
					}
					return resultData;
				}

				if (result.getCardType() == 2) {
					resultData.setIsComplete(result.getCardComplete());
					resultData.setIsFront(false);
					Bitmap trimCardImage = null;

					trimCardImage = getRawPhoto(data, width, height, result);

					if (trimCardImage != null
							&& !TextUtils.isEmpty(imageFolder)) {
						resultData.setAngel(result.rotateAngle);
						String fileNameString = getDateAsName() + ".jpg";
						File trimFile = new File(imageFolder, fileNameString);
						String trimFilePath = trimFile.getAbsolutePath();
						saveBitmap(imageFolder, fileNameString, trimCardImage);
						resultData.setOriImagePath(trimFilePath);
						trimCardImage.recycle();
					}
					return resultData;
				}
			}

		}
		// Null on a rejected code, an empty result, or a card type other than 0 or 2.
		return null;
	}

}
