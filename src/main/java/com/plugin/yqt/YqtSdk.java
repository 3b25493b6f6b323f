/*
 * Bridges three JavaScript actions to native screens: an ID-card OCR scan, deletion of cached scan
 * images, and a PDF viewer. The scan is asynchronous. startScannerCard stores a request object and
 * the CallbackContext in DataHolder under a random key, then launches OcrCardActivity with that
 * key. onActivityResult later reads both entries back, removes them and answers JavaScript. The
 * other two actions answer their callback before execute returns.
 */
package com.plugin.yqt;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.artifex.mupdflib.MuPDFActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Random;

import me.pelvavo.DataHolder;
import me.pelvavo.libocr.activity.OcrCardActivity;
import me.pelvavo.libocr.util.FileUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class YqtSdk extends CordovaPlugin {

    //扫描身份证返回Code
    public static final int SCANNER_CARD_REQUEST_TAG = 10013;
    public static final String TAG = "YqtSdk";

    // Key of the scan request still waiting for its result.
    private String pendingResultId;

    /**
     * Returns true for the three handled actions so Cordova treats them as consumed; any other
     * action name returns false and no callback is touched.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("scannerCard")) {
            // The first argument is JSON text rather than an object; startScannerCard does the
            // parsing and validation.
            String message = args.getString(0);
            startScannerCard(callbackContext, message);
            return true;
        } else if (action.equals("deleteScannerCache")) {
            // The value is discarded, but reading index 0 still throws JSONException when the call
            // passes no argument.
            args.getString(0);
            deleteCardImg(callbackContext);
            return true;
        } else if (action.equals("previewPdf")) {
            startPreviewPdf(callbackContext, args.getString(0));
            return true;
        }
        return false;
    }

    /**
     * 重写 onActivityResult 方法 接收数据
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "返回值");

        // Only the scan request code is handled; result code OcrCardActivity.RESULT_TAG delivers the
        // result, and any other result code removes both stored entries and answers the callback
        // with an error.
        if (requestCode == SCANNER_CARD_REQUEST_TAG) {
            if (resultCode == OcrCardActivity.RESULT_TAG) {
                // resultId is the key startScannerCard generated; the callback sits under the same
                // key with the prefix callback.
                String resultId = intent.getStringExtra("resultId");
                JsonObject result = (JsonObject) DataHolder.getData(resultId);
                // Each entry is removed right after it is read, so a given result can be delivered
                // only once.
                DataHolder.removeData(resultId);
                CallbackContext callbackContext = (CallbackContext) DataHolder.getData("callback" + resultId);
                DataHolder.removeData("callback" + resultId);

                // Both outcomes send the whole JSON object as a string; a missing result takes the
                // error branch, and Gson then serialises it as the text null.
                if (result != null && result.get("success").getAsBoolean()) {
                    callbackContext.success(new Gson().toJson(result));
                } else {
                    callbackContext.error(new Gson().toJson(result));
                }
            } else if (pendingResultId != null) {
                String resultId = pendingResultId;
                DataHolder.removeData(resultId);
                CallbackContext callbackContext = (CallbackContext) DataHolder.getData("callback" + resultId);
                DataHolder.removeData("callback" + resultId);
                if (callbackContext != null) {
                    callbackContext.error("扫描未完成");
                }
            }
            pendingResultId = null;
        }


    }

    /**
     * 启动扫描身份证
     *
     * @param callback
     * @param message
     */
    private void startScannerCard(CallbackContext callback, String message) {
        Log.i(TAG, "startPay: 入参:[" + message + "]");
        JsonObject jsonObject;
        try {
            // Any parse failure, including an empty string or a JSON array where an object is
            // needed, lands in the catch and produces one generic error.
            jsonObject = new JsonParser().parse(message).getAsJsonObject();
            if (jsonObject == null) {
                throw new Exception();
            }
        } catch (Exception e) {
            callback.error("请确认入参不为空并且是正确的json字符串");
            return;
        }
        if (!jsonObject.has("type")) {
            callback.error("type参数不存在");
            return;
        }
        Intent intent = new Intent(cordova.getActivity(), OcrCardActivity.class);
        JsonObject result = new JsonObject();
        // Only type is taken from the caller's input, and resultType is always file_path whatever
        // the caller sends.
        result.addProperty("type", jsonObject.get("type").getAsString());
        result.addProperty("resultType", "file_path");
        // The key is in the range 0 to 2147483646; with 12345 the callback is stored under
        // callback12345.
        String resultId = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
        DataHolder.saveData(resultId, result);
        DataHolder.saveData("callback" + resultId, callback);
        pendingResultId = resultId;
        intent.putExtra("CardScannerActivity.info[UZcjA]", resultId);
        // Registering the plugin before starting the activity is what makes Cordova route the
        // scanner's result to onActivityResult in this class.
        cordova.setActivityResultCallback(this);
        cordova.getActivity().startActivityForResult(intent, SCANNER_CARD_REQUEST_TAG);
    }

    /**
     * 删除本地缓存的身份证扫描照片
     *
     * @param callback
     */
    private void deleteCardImg(CallbackContext callback) {
        try {
            // The scan images live in a scannerCard folder under the app's private cache
            // directory; the callback succeeds unless deleteFilesComm throws IOException.
            String destPath = FileUtil.getPrivateCacheDir(cordova.getActivity().getApplication()) +
                    "/scannerCard/";
            FileUtil.deleteFilesComm(destPath);
            callback.success();
        } catch (IOException e) {
            callback.error("文件删除失败");
        }
    }

    /**
     * 预览pdf
     *
     * @param callback 回调函数
     * @param message  入参
     */
    private void startPreviewPdf(CallbackContext callback, String message) {
        Log.i(TAG, "startPay: 入参:[" + message + "]");
        JsonObject jsonObject;
        try {
            jsonObject = new JsonParser().parse(message).getAsJsonObject();
            if (jsonObject == null) {
                throw new Exception();
            }
        } catch (Exception e) {
            callback.error("请确认入参不为空并且是正确的json字符串");
            return;
        }
        if (!jsonObject.has("path")) {
            callback.error("path参数不存在");
            return;
        }
        // The path text becomes the intent's data Uri as given; no check is made that it exists.
        Uri uri = Uri.parse(jsonObject.get("path").getAsString());
        Intent intent = new Intent(cordova.getContext(), MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        if (jsonObject.has("password")) {
            intent.putExtra("password", jsonObject.get("password").getAsString());
        }
        // Defaults when a key is absent: linkhighlight true, idleenabled false,
        // horizontalscrolling false; the keepWakeUp input is written to the idleenabled extra.
        if (jsonObject.has("linkHighlight")) {
            intent.putExtra("linkhighlight", jsonObject.get("linkHighlight").getAsBoolean());
        } else {
            intent.putExtra("linkhighlight", true);
        }
        if (jsonObject.has("keepWakeUp")) {
            intent.putExtra("idleenabled", jsonObject.get("keepWakeUp").getAsBoolean());
        } else {
            intent.putExtra("idleenabled", false);
        }
        if (jsonObject.has("horizontal")) {
            intent.putExtra("horizontalscrolling", jsonObject.get("horizontal").getAsBoolean());
        } else {
            intent.putExtra("horizontalscrolling", false);
        }
        intent.putExtra("docname", "预览");
        cordova.getActivity().startActivity(intent);
        // Success is reported as soon as the viewer is launched, not when it closes, and carries
        // no data.
        callback.success();
    }
}
