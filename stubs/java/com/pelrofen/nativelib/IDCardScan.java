/*
 * Stand-in for the pelrofen native ID-card recognition engine (com.pelrofen.nativelib.IDCardScan,
 * a JNI library that is not in the repository and that no registry serves). It reads the card's
 * printed text from the preview frame with stub.ocr.CardFrameReader and reports it as the engine
 * does: one line per field with the engine's line types, card type 0 (front) or 2 (back).
 */
package com.pelrofen.nativelib;

import java.util.Map;

import stub.ocr.CardFrameReader;

public class IDCardScan {
    /** Engine line types, in the order of CardFrameReader.ID_LABELS. */
    private static final int[] LINE_TYPES = {1, 2, 3, 4, 5, 0, 14, 7};

    public static class Result {
        public int idBlurCard;
        public int idGrayOrColorCard;
        public int linesNum;
        public String[] lineText = new String[0];
        public int[] lineType = new int[0];
        public int rotateAngle;
        int cardType = -1;
        boolean cardComplete;

        public boolean isEmpty() {
            return linesNum == 0;
        }

        public int getCardType() {
            return cardType;
        }

        public boolean getCardComplete() {
            return cardComplete;
        }
    }

    /**
     * @param mode 0 reads the fields, 1 only judges the side and whether the card is whole
     * @return the number of lines read, or -1 when the frame shows no card
     */
    public static int RecognizeCardPreview(byte[] data, int width, int height, Result result, int mode) {
        String[] lines = CardFrameReader.readLines(data, width, height);
        Map<String, String> fields = lines == null ? null : CardFrameReader.idFields(lines);
        if (fields == null || fields.isEmpty()) {
            return -1;
        }
        result.cardType = CardFrameReader.isIdFront(fields) ? 0 : 2;
        result.cardComplete = true;
        result.idGrayOrColorCard = isColour(data, width, height) ? 1 : 0;
        if (mode == 0) {
            result.lineText = new String[fields.size()];
            result.lineType = new int[fields.size()];
            int i = 0;
            for (int l = 0; l < CardFrameReader.ID_LABELS.length; l++) {
                String value = fields.get(CardFrameReader.ID_LABELS[l]);
                if (value != null) {
                    result.lineText[i] = value;
                    result.lineType[i++] = LINE_TYPES[l];
                }
            }
        }
        result.linesNum = fields.size();
        return result.linesNum;
    }

    /** Whether the frame's chroma plane (after the luminance) holds any colour. */
    private static boolean isColour(byte[] data, int width, int height) {
        for (int i = width * height; i < data.length; i++) {
            if (Math.abs((data[i] & 0xff) - 128) > 16) {
                return true;
            }
        }
        return false;
    }
}
