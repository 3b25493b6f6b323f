/*
 * Adds a back button and a torch toggle to the SDK's ID-card scanning screen and decides what
 * happens to each detected card. OcrLibImpl.startScanIDCardActivity must run before launch: it
 * fills the intent extras and sets the static OcrLibImpl.sideMode and jpegQuality that
 * onCardDetected reads. A card showing the requested side is packed into a result intent with code
 * 1, and the activity finishes. A card showing the other side pauses scanning, posts a flip hint
 * and resumes scanning. The camera read by reflection in onCreate and onResume is the one the
 * torch methods reconfigure.
 */
package com.brivono.ocrlib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sensetime.card.Card;
import com.sensetime.card.CardScanner;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.brivono.ocrlib.impl.OcrLibImpl;
import com.brivono.ocrlib.util.DimenUtil;
import com.brivono.ocrlib.util.ResourceUtil;
import com.brivono.ocrlib.util.OcrUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 身份证扫描控件
 */


public class ScanIDCardActivity extends IDCardActivity {
    private String tag = "ScanIDCardActivity";
    private Context context;
    private Camera camera = null;
    /**
     * Torch state that the icon shows; the click handler calls turnFlashOff when this is true and
     * turnFlashOn when it is false.
     */
    private boolean flashOn = false;
    private ImageView backButton;
    private ImageView flashButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OcrUtil.log(Log.INFO, tag, "onCreate");
        super.onCreate(savedInstanceState);
        this.context = this;
        // Runs after super.onCreate because the camera is read from the object that
        // getCardScanner() returns; onResume reads it again.
        loadCamera();

        // Views added to the decor view are drawn over the layout that super.onCreate set up.
        FrameLayout rootView = (FrameLayout) getWindow().getDecorView();

        backButton = new ImageView(context);
        backButton.setImageDrawable(ResourceUtil.drawableLoader.load("scan_back.png"));
        int backButtonWidth = DimenUtil.dpToPx(getApplicationContext(), 50);
        int backButtonPadding = DimenUtil.dpToPx(getApplicationContext(), 20);
        int backButtonHeight = backButtonWidth;
        // The 50dp square has 20dp of padding on the top and left, which leaves a 30dp by 30dp
        // area for the icon.
        backButton.setPadding(backButtonPadding, backButtonPadding, 0, 0);
        RelativeLayout.LayoutParams backButtonLayout = new RelativeLayout.LayoutParams(backButtonWidth, backButtonHeight);
        backButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootView.addView(backButton, backButtonLayout);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        flashButton = new ImageView(context);
        flashButton.setImageDrawable(ResourceUtil.drawableLoader.load("flashlight_off.png"));
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flashOn) {
                    turnFlashOff();
                } else {
                    turnFlashOn();
                }
            }
        });
        int flashButtonSize = DimenUtil.dpToPx(getApplicationContext(), 40);
        FrameLayout.LayoutParams flashButtonLayout = new FrameLayout.LayoutParams(flashButtonSize, flashButtonSize);
        flashButtonLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The bottom margin equals the 40dp button size, which places the button one button height
        // above the bottom edge, horizontally centred.
        flashButtonLayout.bottomMargin = flashButtonSize;
        rootView.addView(flashButton, flashButtonLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing the camera on each resume sends torch commands to whatever camera the scanner
        // holds now.
        loadCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forces the torch off and resets flashOn, so the screen always comes back with the torch
        // shown as off.
        turnFlashOff();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OcrUtil.log(Log.INFO, tag, "onDestroy");
        // Logs the destroy message first, then closes the log.
        OcrUtil.closeLog();
    }

    @Override
    public void onCardDetected(Card card, Bitmap image, Bitmap rectifiedImage,
                               Bitmap faceImage) {
        // A sideMode of 1 returns only the front and 2 returns only the back. Any other value,
        // including the default 0 when startScanIDCardActivity was never called, matches neither
        // branch, and the detection is dropped without pausing.
        if (OcrLibImpl.sideMode == 1) {//扫描正面
            // Scanning is paused while this detection is handled; the wrong-side branch resumes it
            // and the right-side branch finishes the activity instead.
            pauseScanning();
            IDCard idCard = (IDCard) card;
            IDCard.Side side = idCard.getSide();
            if (side == IDCard.Side.FRONT) {
                OcrUtil.log(Log.INFO, "IDCard", idCard.getFrontalInfo());

                Intent scanIDCardResult = new Intent();
                // Image bytes are attached only when the launching intent asked for them, and
                // startScanIDCardActivity sets both image flags to true. Each bitmap is
                // JPEG-encoded at OcrLibImpl.jpegQuality, which Bitmap.compress takes on a 0 to
                // 100 scale.
                if (getIntent() != null
                        && getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.JPEG, OcrLibImpl.jpegQuality, baos);
                    scanIDCardResult.putExtra("com.sensetime.card.image", baos.toByteArray());
                    try {
                        // Closing a ByteArrayOutputStream has no effect; the try only satisfies
                        // the IOException that close declares.
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                if (getIntent() != null
                        && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    rectifiedImage.compress(Bitmap.CompressFormat.JPEG, OcrLibImpl.jpegQuality, baos);
                    scanIDCardResult.putExtra("com.sensetime.card.rectifiedImage", baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                // Result code 1 with the IDCard parcelable under the scanResult key is the case
                // that OcrLibImpl.ScanIDCardActivityResult treats as success.
                scanIDCardResult.putExtra("com.sensetime.card.scanResult", idCard);
                setResult(1, scanIDCardResult);
                finish();
            } else if (side == IDCard.Side.BACK) {
                OcrUtil.log(Log.INFO, "IDCard", idCard.getFrontalInfo());
                // The toast is posted with runOnUiThread, so it is shown on the main thread
                // whichever thread calls onCardDetected. The -200dp y offset from centre moves it
                // up, away from the middle of the screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(getApplicationContext(), "请将身份证翻到正面", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, DimenUtil.dpToPx(getApplicationContext(), -200));
                        toast.show();
                    }
                });
                // Scanning resumes straight after the hint is queued, so the user can flip the
                // card and be detected again without restarting the screen.
                resumeScanning();
            }
        } else if (OcrLibImpl.sideMode == 2) {//扫描反面
            // Same steps as the front branch with the sides swapped: a front detection gets a flip
            // hint and scanning resumes, and a back detection is returned.
            pauseScanning();
            IDCard idCard = (IDCard) card;
            IDCard.Side side = idCard.getSide();
            if (side == IDCard.Side.FRONT) {
                OcrUtil.log(Log.INFO, "IDCard", idCard.getFrontalInfo());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(getApplicationContext(), "请将身份证翻到反面", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, DimenUtil.dpToPx(getApplicationContext(), -200));
                        toast.show();
                    }
                });
                resumeScanning();
            } else if (side == IDCard.Side.BACK) {
                OcrUtil.log(Log.INFO, "IDCard", idCard.getFrontalInfo());

                // Built the same way as the front result; ScanIDCardActivityResult tells the sides
                // apart by the card's getSide, not by anything in this intent.
                Intent scanIDCardResult = new Intent();
                if (getIntent() != null
                        && getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.JPEG, OcrLibImpl.jpegQuality, baos);
                    scanIDCardResult.putExtra("com.sensetime.card.image", baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                if (getIntent() != null
                        && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    rectifiedImage.compress(Bitmap.CompressFormat.JPEG, OcrLibImpl.jpegQuality, baos);
                    scanIDCardResult.putExtra("com.sensetime.card.rectifiedImage", baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                scanIDCardResult.putExtra("com.sensetime.card.scanResult", idCard);
                setResult(1, scanIDCardResult);
                finish();
            }
        }
    }

    // 通过反射取得扫描器内部的摄像头
    private void loadCamera() {
        // Reads CardScanner's private mCamera field by reflection; setAccessible lets get() read
        // it from the object that getCardScanner() returns.
        Field hiddenField = null;
        try {
            hiddenField = CardScanner.class.getDeclaredField("mCamera");
            hiddenField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            camera = (Camera) hiddenField.get(getCardScanner());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    //打开闪光灯
    private void turnFlashOn() {
        // The flag and icon switch to on first and are switched back if the camera rejects the
        // parameters with a RuntimeException.
        flashOn = true;
        flashButton.setImageDrawable(ResourceUtil.drawableLoader.load("flashlight_on.png"));
        if (camera != null) {
            try {
                Camera.Parameters param = camera.getParameters();
                // Torch mode keeps the flash LED lit continuously while scanning.
                param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(param);
            } catch (RuntimeException e) {
                e.printStackTrace();
                flashOn = false;
                flashButton.setImageDrawable(ResourceUtil.drawableLoader.load("flashlight_off.png"));
            }
        }
    }

    //关闭闪光灯
    private void turnFlashOff() {
        flashOn = false;
        flashButton.setImageDrawable(ResourceUtil.drawableLoader.load("flashlight_off.png"));
        Camera.Parameters param = null;
        try {
            // Because the catch takes any Exception, both a null camera and a failed parameter
            // call are absorbed, so this method can be called safely from onPause.
            param = camera.getParameters();
            param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
