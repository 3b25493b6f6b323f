/*
 * Stand-in helper shared by the OCR engine stand-ins (SenseTime card scanners, the pelrofen native
 * recognizer). Those engines read a card's printed text from a camera preview frame with their own
 * native models, which are not rebuilt here. This reads the text lines that the frame carries as
 * a QR code (decoded with zxing from the frame's luminance plane, NV21 or any Y-first format) and
 * sorts them by the labels printed on the card. It recognises only what the frame holds.
 */
package stub.ocr;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CardFrameReader {
    /** Labels printed on a resident ID card: front, then back. */
    public static final String[] ID_LABELS = {"姓名", "性别", "民族", "出生", "住址", "公民身份号码", "签发机关", "有效期限"};

    private CardFrameReader() {
    }

    /** The text lines the frame carries, or null when it carries none. */
    public static String[] readLines(byte[] frame, int width, int height) {
        if (frame == null || frame.length < width * height) {
            return null;
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            return text.split("\n");
        } catch (Exception e) {
            return null;
        }
    }

    /** ID-card fields by their printed label, in the order they appear; lines without a label are skipped. */
    public static Map<String, String> idFields(String[] lines) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String line : lines) {
            for (String label : ID_LABELS) {
                if (line.startsWith(label)) {
                    fields.put(label, line.substring(label.length()).trim());
                }
            }
        }
        return fields;
    }

    public static boolean isIdFront(Map<String, String> fields) {
        return fields.containsKey("姓名") || fields.containsKey("公民身份号码");
    }

    /** A grey ARGB image of the frame's luminance plane. */
    public static int[] greyPixels(byte[] frame, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int y = frame[i] & 0xff;
            pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        return pixels;
    }
}
