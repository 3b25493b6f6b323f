/*
 * Stand-in for the SenseTime bank-card scan screen (com.sensetime.bankcard.BankCardActivity). The
 * frame's text lines are read in the order they are printed: the card number (digits, spaces
 * dropped), then the bank name, the card name and the card type.
 */
package com.sensetime.bankcard;

import com.sensetime.card.Card;
import com.sensetime.card.CardActivity;

public abstract class BankCardActivity extends CardActivity {
    @Override
    protected Card readCard(String[] lines) {
        String number = lines[0].replace(" ", "");
        if (lines.length < 4 || !number.matches("\\d{12,19}")) {
            return null;
        }
        return new BankCard(number, lines[1].trim(), lines[2].trim(), lines[3].trim());
    }
}
