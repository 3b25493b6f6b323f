/*
 * Static helpers for native actions behind h5 pages: a close-confirmation dialog, a camera capture
 * into a new MediaStore entry, a face-verification launch, and JPEG compression of an image read
 * from a content Uri. The methods keep no state apart from the public static photoUri. takePhoto
 * sets photoUri before starting the camera, so code that handles the capture result reads the Uri
 * from that field after takePhoto returns.
 */
package com.ralmetra.ui.h5.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralmetra.contact.SDKConfig;
import com.ralmetra.contact.VerifyAction;
import com.ralmetra.webview.callback.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * h5页面调用的原生功能
 */
public class WebUtils {

    /**
     * 拍照保存的图片地址
     */
    public static Uri photoUri;

    /**
     * 关闭页面确认框，inputText不为空时替换默认提示
     */
    public static void showCloseDialog(final Activity activity, WebView webView, String message, String tipText, String inputText) {
        new AlertDialog.Builder(activity)
                .setTitle(tipText)
                .setMessage(TextUtils.isEmpty(inputText) ? message : inputText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing the activity closes the whole page, not only the dialog; the
                        // negative button has no listener and only dismisses.
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * 调用相机拍照，结果在onActivityResult(16)中处理
     */
    public static void takePhoto(Activity activity, CallBackFunction callBackFunction) {
        // Inserting an empty ContentValues row creates a new external image entry and returns its
        // Uri, and the camera writes the full-size picture there through EXTRA_OUTPUT. Each call
        // overwrites photoUri, so only the latest capture can be found.
        photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, 16);
    }

    /**
     * 启动人脸识别
     */
    public static void startFaceIdentify(Activity activity, String action, String param, ResultCallback resultCallback) {
        // Passes the configured SDK app key and param to VerifyAction; the outcome is delivered
        // through resultCallback.
        VerifyAction.startFaceVerify(activity, SDKConfig.appKey, param, resultCallback);
    }

    /**
     * 读取图片并压缩为不超过imgSize(KB)的jpeg数据
     */
    public static byte[] getBitmapData(Context context, Uri uri, int imgSize) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts at quality 100 and lowers it by 10 while the output exceeds imgSize * 1024 bytes,
        // stopping at quality 10, so the result can still exceed the limit. Example: imgSize 200
        // with a 350 KB first pass retries at 90, 80 and so on until the data is at most 204800
        // bytes. An imgSize of 0 or less skips the loop and returns the quality-100 data.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (imgSize > 0 && out.size() > imgSize * 1024 && quality > 10) {
            // reset makes each pass replace the previous attempt instead of appending to it.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 只读取图片的尺寸和类型
     */
    public static BitmapFactory.Options getImageOptions(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds the decode builds no bitmap but fills outWidth, outHeight and
        // outMimeType; the stream is read but left open for the caller.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        return options;
    }
}
