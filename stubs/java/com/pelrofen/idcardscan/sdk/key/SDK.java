/*
 * Stand-in for the pelrofen ID-card SDK's recognizer base (com.pelrofen.idcardscan.sdk.key.SDK;
 * the vendor SDK is not served). Subclasses turn the native engine's result into a ResultData;
 * this base makes the card photo from the frame and saves it.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.nativelib.IDCardScan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stub.ocr.CardFrameReader;

public abstract class SDK {
    private String oriImageName;
    private String trimImageName;

    public void setImageNames(String oriImageName, String trimImageName) {
        this.oriImageName = oriImageName;
        this.trimImageName = trimImageName;
    }

    protected abstract ResultData recognize(byte[] data, int width, int height, String imageFolder);

    public ResultData recognizeFrame(byte[] data, int width, int height, String imageFolder) {
        return recognize(data, width, height, imageFolder);
    }

    /** The frame as a picture, turned upright by the engine's rotation angle. */
    protected Bitmap getRawPhoto(byte[] data, int width, int height, IDCardScan.Result result) {
        Bitmap photo = Bitmap.createBitmap(CardFrameReader.greyPixels(data, width, height), width, height, Bitmap.Config.ARGB_8888);
        if (result.rotateAngle == 0) {
            return photo;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(result.rotateAngle);
        return Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
    }

    protected void saveBitmap(String folder, String fileName, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected String getDateAsName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    protected String getDateAsNameOriImg() {
        return oriImageName != null ? oriImageName : getDateAsName();
    }

    protected String getDateAsNameTrimImg() {
        return trimImageName != null ? trimImageName : getDateAsName();
    }
}
