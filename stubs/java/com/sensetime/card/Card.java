/*
 * Stand-in for the SenseTime card SDK's recognised card (com.sensetime.card.Card; the SDK is
 * native, needs activation and no registry serves it). A card is handed back to the caller as a
 * Parcelable intent extra.
 */
package com.sensetime.card;

import android.os.Parcelable;

public abstract class Card implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
