/*
 * Stand-in for the SenseTime ID-card scan screen (com.sensetime.idcard.IDCardActivity): reads an
 * ID card's printed fields (stub.ocr.CardFrameReader) from the camera frames.
 */
package com.sensetime.idcard;

import com.sensetime.card.Card;
import com.sensetime.card.CardActivity;

import java.util.Map;

import stub.ocr.CardFrameReader;

public abstract class IDCardActivity extends CardActivity {
    @Override
    protected Card readCard(String[] lines) {
        Map<String, String> fields = CardFrameReader.idFields(lines);
        if (fields.isEmpty()) {
            return null;
        }
        String[] values = new String[CardFrameReader.ID_LABELS.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = fields.get(CardFrameReader.ID_LABELS[i]);
        }
        return new IDCard(CardFrameReader.isIdFront(fields) ? IDCard.Side.FRONT : IDCard.Side.BACK, values);
    }
}
