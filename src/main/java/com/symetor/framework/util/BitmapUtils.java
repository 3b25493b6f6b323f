/*
 * Bitmap helpers. Two methods round an image by drawing an opaque mask and then the picture with a
 * PorterDuff SRC_IN paint; another turns a Drawable into PNG bytes. compressBitmap shrinks a
 * bitmap to fit a byte limit by going through a temporary file. All the saveDrawingCache overloads
 * pass into the six-argument version, which asks for external-storage write permission when needed
 * and then calls save. save captures the view on the calling thread, writes the PNG on a new
 * thread, and reports the result through the listener on the UI thread.
 */
package com.symetor.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.permission.CcbPermissionDialogUtil;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;
import com.symetor.framework.permission.OnCcbPermissionDialogClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The BitmapUtils provide some methods for manipulate bitmap
 */
public class BitmapUtils {

    /**
     * 获取圆角图片
     *
     * @param pic 原始比图
     * @return 圆角图片
     */
    public static Bitmap toRoundBitmap(Bitmap pic) {

        // Takes a square crop and draws it as a circle. For a square or tall image it uses the top
        // width-by-width square. For a wide image it trims equal margins from the left and right.
        // For example, 200x100 gives roundPx 50, clip 50, src (50,0,150,100) and a 100x100 output.
        int width = pic.getWidth();
        int height = pic.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // The integer division happens before the float conversion, so an odd width of 101
            // gives a radius of 50.
            roundPx = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;

            // Also integer division: 201x100 gives clip 50 and a 101-pixel-wide src that is scaled
            // into the 100-pixel dst.
            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top,
                (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // The output starts fully transparent, so everything outside the rounded mask stays
        // transparent after the SRC_IN draw.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Only the alpha of this mask colour matters. SRC_IN keeps the picture's pixels where the
        // mask is opaque, so the mask must be drawn before the picture.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(pic, src, dst, paint);
        return output;
    }

    /**
     * byte 转 Bitmap
     * @param b
     * @return bitmap
     */
    public static Bitmap byte2Bmp(byte[] b) {
        // BitmapFactory returns null when the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * 把一个Drawable对象变成一个byte[]对象
     *
     * @param icon
     * @return 对应的byte[]对象
     */
    public static byte[] drawable2ByteArray(Drawable icon) {
        if (icon == null)
            return null;
        // Only a BitmapDrawable is accepted; any other Drawable type throws ClassCastException at
        // this cast.
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        if (bitmap == null)
            return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            MbsLogManager.logE(e.toString());
        }
        return byteArray;
    }

    /**
     * 获取圆角图片
     *
     * @param pic 原始比图
     * @return 圆角图片
     */
    public static Bitmap toRoundCorner(Context context, Bitmap pic, int radius) {
        // Uses the same mask-then-SRC_IN technique as toRoundBitmap but keeps the full image size.
        // The radius goes through SizeFormatControl.getdiptopx before it is used as the corner
        // radius.
        Bitmap output = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect(0, 0, pic.getWidth(), pic.getHeight());
        final Rect dst = new Rect(0, 0, pic.getWidth(), pic.getHeight());
        final RectF rectF = new RectF(dst);
        float roundPx = SizeFormatControl.getdiptopx(context, radius);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(pic, src, dst, paint);
        return output;
    }

    /**
     * 压缩bitmap图片
     *
     * @param bitmap
     *            位图
     * @param maxLength
     *            限定字节大小
     */
    public static Bitmap compressBitmap(Activity ac, Bitmap bitmap,
                                        int maxLength) {
        // 文件路径
        String filePath = ac.getFilesDir() + File.separator + "tmp.png";
        // 图片保存
        savePic2FileDir(ac, "tmp.png", bitmap);

        // 获取屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size sets the limit for downsampling: the image is subsampled only if it is wider
        // or taller than the display.
        ac.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float hh = metrics.heightPixels;// 设置高度
        float ww = metrics.widthPixels;// 设置宽度

        // 设置图片属性
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first decode reads only outWidth and outHeight from tmp.png without allocating
        // pixels; the flag is cleared before the real decode.
        newOpts.inJustDecodeBounds = true;
        // 只读取图片宽高
        BitmapFactory.decodeFile(filePath, newOpts);
        // 开始读入图片，此时把options.inJustDecodeBounds 设回false了
        newOpts.inJustDecodeBounds = false;
        // 图像宽高
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int be = 1;// 如果宽和高都没有超出屏幕 不进行缩放
        // The factor is 2 raised to the ceiling of log2 of the ratio on the larger side. On a
        // 1080x1920 screen, a 2160x3840 image gives ratio 2.0 and be 2, while a ratio of 2.5 gives
        // be 4.
        if (w > ww || h > hh) {
            // 以丰度较大值为准进行缩放, be为缩放倍数
            be = (int) Math.pow(2,
                    Math.ceil(Math.log(w >= h ? (double) (w / ww) : h / hh) / Math.log(2)));
        }
        // 采样率大于1才进行缩放
        newOpts.inSampleSize = be;
        // 重新读入图片，此时是采样后的图片
        bitmap = BitmapFactory.decodeFile(filePath, newOpts);

        // 文件压缩
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // JPEG quality starts at 90 and drops by 10 per pass. The loop stops when the output fits
        // maxLength or quality reaches 0, so at quality 0 the result can still exceed the limit.
        int options = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, bao);
        MbsLogManager.logD("===bao.size===" + bao.toByteArray().length);
        while (bao.toByteArray().length > maxLength && options > 0) {
            bao.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, bao);
            MbsLogManager.logD("===bao.size===" + bao.toByteArray().length);
        }

        // The compressed JPEG bytes overwrite the same tmp.png path, and the sampled bitmap is
        // recycled before the file is decoded again.
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                bao.writeTo(fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        } finally {
            try {
                bao.flush();
                bao.close();
                // 释放内存
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            } catch (IOException e) {
                MbsLogManager.logE(e.toString());
            }
        }

        // The returned bitmap is decoded from the compressed bytes, and the temporary file is
        // deleted afterwards.
        bitmap = BitmapFactory.decodeFile(filePath);
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        return bitmap;
    }

    /**
     * 保存picName到本地文件
     */
    private static void savePic2FileDir(Context context, String picName,
                                        Bitmap product) {
        FileOutputStream fileout = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name in the app's files directory.
            fileout = context.openFileOutput(picName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            MbsLogManager.logD(e.toString());
        }
        product.compress(Bitmap.CompressFormat.PNG, 100, fileout);
        try {
            fileout.close();
        } catch (IOException e) {
            MbsLogManager.logD(e.toString());
        }
    }

    /**
     * save reports a failed capture directly on the caller's thread. Write success or failure is
     * posted to the activity's UI thread.
     */
    public interface ISaveDrawingCacheListener {
        void onSaveSuccess();

        void onFailed(Exception e);
    }


    /**
     * 将view中的cache保存到一个image
     *
     * @param view     内容
     * @param savePath 保存路径
     * @param updatePic 是否同步刷新图片到图库中
     */
    public static void saveDrawingCache(View view,  final String savePath, boolean updatePic) {
        // Passing -1 for width and height keeps the view's own size.
        saveDrawingCache(view, savePath, -1, -1, updatePic, null);
    }

    /**
     * 将view中的cache保存到一个image
     *
     * @param view     内容
     * @param savePath 保存路径
     */
    public static void saveDrawingCache(View view, final String savePath, boolean updatePic,
                                        ISaveDrawingCacheListener listener) {
        saveDrawingCache(view, savePath, -1, -1, updatePic, listener);
    }

    /**
     * 将view中的cache保存到一个image
     *
     * @param view      内容
     * @param savePath  保存路径
     * @param width     图片宽(-1为自适应)
     * @param height    图片高(-1为自适应)
     * @param updatePic 是否同步刷新图片到图库中
     */
    public static void saveDrawingCache(View view, final String savePath, int width, int height,
                                        boolean updatePic) {
        saveDrawingCache(view, savePath, width, height, updatePic, null);
    }

    /**
     * 将view中的cache保存到一个image
     *
     * @param targetView  内容
     * @param targetPath  保存路径
     * @param width       图片宽(-1为自适应)
     * @param height      图片高(-1为自适应)
     * @param isUpdatePic 是否同步刷新图片到图库中
     * @param listener    保存结果回调, 可为null
     */
    public static void saveDrawingCache(final View targetView, final String targetPath, final int width, final int height,
                                        final boolean isUpdatePic,
                                        final ISaveDrawingCacheListener listener) {
        // The top activity is used for the permission request, the media-scan broadcast and
        // posting the callbacks.
        final Activity context = ActivityManager.getInstance().getTopActivity();
        // Permission is checked only when the path contains CcbGlobal.SDCARD_PATH; any other path
        // goes straight to save.
        if (targetPath.contains(CcbGlobal.SDCARD_PATH)) {
            if (CcbUtils.hasAppPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                save(context, targetView, targetPath, width, height, isUpdatePic, listener);
            } else {
                ICcbPermissionListener permissionListener = new ICcbPermissionListener() {

                    @Override
                    public void onPermissionRequestSuccess(String... value) {
                        save(context, targetView, targetPath, width, height, isUpdatePic, listener);
                    }

                    @Override
                    public void onPermissionRequestFailed(String... value) {
                        // When permission is refused, only the denial dialog is shown, and the
                        // listener receives neither callback.
                        CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(
                                context, new OnCcbPermissionDialogClickListener() {

                                    @Override
                                    public void onSettingClick(Context mContext) {
                                        super.onSettingClick(mContext);
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                }, value);
                    }
                };

                CcbPermissionHelper.getInstance().
                        requestPermission(context, permissionListener, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } else {
            save(context, targetView, targetPath, width, height, isUpdatePic, listener);
        }
    }

    private static void save(final Activity context, final View targetView, final String targetPath,
                             final int width, final int height, final boolean isUpdatePic,
                             final ISaveDrawingCacheListener listener) {

        final Bitmap viewBitmap;
        try {
            // The view is captured before the worker thread starts, so a capture failure returns
            // early and no thread is created.
            viewBitmap = getBitmapFromView(targetView, width, height);
        } catch (final Exception e) {
            if (listener != null) {
                listener.onFailed(e);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                File file = new File(targetPath);
                try {
                    if (!file.exists()) {
                        File dir = file.getParentFile();
                        // If the parent directory cannot be created, no file is made here, and
                        // opening the FileOutputStream then throws, which ends in onFailed.
                        if (dir.exists() || dir.mkdirs()) {
                            file.createNewFile();
                        }
                    }

                    FileOutputStream fOut = new FileOutputStream(file);
                    Bitmap bitmap = viewBitmap;
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                    } finally {
                        fOut.close();
                    }

                    // 释放内存
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }

                    if (isUpdatePic) {
                        //同步刷新图片
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        scanIntent.setData(contentUri);
                        context.sendBroadcast(scanIntent);
                    }

                    if (listener != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSaveSuccess();
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(e);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 从View中获取图片
     *
     * @param view   内容
     * @param width  宽(-1为自适应)
     * @param height 高(-1为自适应)
     * @return 图片
     */
    public static Bitmap getBitmapFromView(View view, int width, int height) {
        view.setDrawingCacheEnabled(true);
        Bitmap originalBitmap = view.getDrawingCache();

        // 当cache未刷新时，获取不了cache内容，通过对view调用测量方法来刷新cache
        if (originalBitmap == null) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            int mWidth = view.getMeasuredWidth();
            int mHeight = view.getMeasuredHeight();
            view.layout(0, 0, mWidth, mHeight);
            view.buildDrawingCache(true);
            originalBitmap = view.getDrawingCache();
        }

        Bitmap bitmap = null;
        // Scaling happens only when both sizes are given. Width 300 with height -1 still returns
        // an unscaled copy.
        if (-1 != width && -1 != height) {
            // 获取调整尺寸后的图片
            bitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
        } else {
            // 使用原始图像
            bitmap = originalBitmap.copy(originalBitmap.getConfig(), false);
        }
        // Turning the cache off releases it. The returned bitmap was created separately by
        // createScaledBitmap or copy.
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
