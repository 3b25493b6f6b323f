/*
 * Builds camera frames for the scan tests by putting the card's text into a QR code and drawing it
 * into the brightness plane of an NV21 frame. A test can then feed a preview callback one frame
 * that carries the whole card.
 */
package com.brivono.ocrlib;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/** Camera preview frames (NV21, 640x480) of a card whose printed text lines are given. */
public final class CardFrames {
    public static final String ID_FRONT = "姓名 张三\n性别 男\n民族 汉\n出生 1990年1月2日\n住址 北京市西城区金融大街25号\n公民身份号码 110102199001021234";
    public static final String ID_BACK = "签发机关 北京市公安局西城分局\n有效期限 2015.01.01-2035.01.01";
    public static final String BANK = "6217 0000 1000 2345 678\n中国建设银行\n龙卡通\n借记卡";

    private CardFrames() {
    }

    public static byte[] frame(String cardText) throws Exception {
        int w = 640, h = 480;
        BitMatrix qr = new QRCodeWriter().encode(cardText, BarcodeFormat.QR_CODE, 400, 400,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 is a full-size Y plane followed by a half-size VU plane: 640*480 + 640*480/2 =
        // 460800 bytes. Filling with 128 leaves the colour plane neutral.
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The 400x400 code is centred at x 120 and y 40, since 120+400+120 = 640 and
                // 40+400+40 = 480; pixels outside it stay white.
                int qx = x - 120, qy = y - 40;
                boolean dark = qx >= 0 && qy >= 0 && qx < 400 && qy < 400 && qr.get(qx, qy);
                frame[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
