/*
 * Stand-in for the SenseTime ID-card SDK's result (com.sensetime.idcard.IDCard): the side and the
 * printed fields that the scanner read off the card.
 */
package com.sensetime.idcard;

import android.os.Parcel;

import com.sensetime.card.Card;

public class IDCard extends Card {
    public enum Side {FRONT, BACK}

    private final Side side;
    private final String[] values;

    /** values follow stub.ocr.CardFrameReader.ID_LABELS. */
    IDCard(Side side, String[] values) {
        this.side = side;
        this.values = values;
    }

    public Side getSide() {
        return side;
    }

    public String getStrName() {
        return values[0];
    }

    public String getStrSex() {
        return values[1];
    }

    public String getStrNation() {
        return values[2];
    }

    public String getStrDate() {
        return values[3];
    }

    public String getStrAddress() {
        return values[4];
    }

    public String getStrID() {
        return values[5];
    }

    public String getStrAuthority() {
        return values[6];
    }

    public String getStrValidity() {
        return values[7];
    }

    public String getFrontalInfo() {
        return side == Side.FRONT
                ? getStrName() + " " + getStrSex() + " " + getStrNation() + " " + getStrDate() + " " + getStrAddress() + " " + getStrID()
                : getStrAuthority() + " " + getStrValidity();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(side.ordinal());
        dest.writeStringArray(values);
    }

    public static final Creator<IDCard> CREATOR = new Creator<IDCard>() {
        @Override
        public IDCard createFromParcel(Parcel source) {
            return new IDCard(Side.values()[source.readInt()], source.createStringArray());
        }

        @Override
        public IDCard[] newArray(int size) {
            return new IDCard[size];
        }
    };
}
