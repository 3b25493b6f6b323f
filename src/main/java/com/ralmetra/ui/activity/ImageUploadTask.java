/*
 * Background job that reads an image Uri, packs its encoded bytes, file name and MIME subtype into
 * a message body, and posts that body to the activity's handler as a what=0 message, so
 * ActivityMessageCallback handles it on the main thread where the handler was built.
 */
package com.ralmetra.ui.activity;

import android.net.Uri;
import android.os.Message;

import com.ralmetra.entity.ReGroupMsg;
import com.ralmetra.ui.h5.js.CloudObject;
import com.ralmetra.ui.h5.js.WebUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class ImageUploadTask implements Runnable {
    final BaseWebViewActivity activity;
    final Uri uri;

    ImageUploadTask(BaseWebViewActivity baseWebViewActivity, Uri uri) {
        this.activity = baseWebViewActivity;
        this.uri = uri;
    }

    @Override
    public void run() {
        InputStream open;
        byte[] bitmapData;
        // If opening the stream or reading the bitmap data throws IOException, the trace is
        // printed and no message is sent.
        try {
            open = this.activity.getContentResolver().openInputStream(this.uri);
            bitmapData = WebUtils.getBitmapData(this.activity, this.uri, CloudObject.mImgSize);
        } catch (IOException iOException) {
            iOException.printStackTrace();
            return;
        }
        String path = this.uri.getPath();
        // The file name is the last path segment, e.g. /external/images/media/42 gives 42.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        // The MIME subtype is read from the still-open stream, e.g. image/jpeg becomes jpeg.
        String type = WebUtils.getImageOptions(open).outMimeType.replace("image/", "");
        String image = URLEncoder.encode(a.a.a.b_2.a(bitmapData));
        Map map = new HashMap<>();
        map.put("image", image);
        map.put("fileName", fileName);
        map.put("type", type);
        b.a.a.e body = (b.a.a.e) b.a.a.a_2.a(map);
        ReGroupMsg msg = new ReGroupMsg("", "", "", "000000000000", "获取图片信息成功", "");
        b.a.a.a_2 bodyInfo = msg.getBodyInfo(body, (b.a.a.e) b.a.a.a_2.a(msg));
        Message message = Message.obtain();
        message.what = 0;
        message.obj = bodyInfo.a();
        this.activity.handler.sendMessage(message);
    }
}
