/*
 * Stand-in for the SenseTime bank-card SDK's result (com.sensetime.bankcard.BankCard): the card
 * number and the issuer lines read off the card; the issuer identification number is the number's
 * first six digits.
 */
package com.sensetime.bankcard;

import android.os.Parcel;

import com.sensetime.card.Card;

public class BankCard extends Card {
    private final String number;
    private final String bankName;
    private final String cardName;
    private final String cardType;

    BankCard(String number, String bankName, String cardName, String cardType) {
        this.number = number;
        this.bankName = bankName;
        this.cardName = cardName;
        this.cardType = cardType;
    }

    public String getNumber() {
        return number;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankIdentificationNumber() {
        return number.substring(0, Math.min(6, number.length()));
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardType() {
        return cardType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(bankName);
        dest.writeString(cardName);
        dest.writeString(cardType);
    }

    public static final Creator<BankCard> CREATOR = new Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel source) {
            return new BankCard(source.readString(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
}
