/*
 * Mutable holder for one SIM subscription's carrier, display name, MCC and MNC, number, slot,
 * subscription id and subscriber id, plus a ShowText label; toString prints every field.
 */
package com.symetor.common.dualsim.model;

/**
 * 一张SIM卡的订阅信息
 */
public class SimInfo {
    public String CarrierName;
    public String DisplayName;
    public int Mcc;
    public int Mnc;
    public String Number;
    public int SimSlotIndex;
    public int SubscriptionId;
    public String SubscriberId;
    public String ShowText;

    @Override
    public String toString() {
        return "SimInfo{CarrierName=" + CarrierName + ", DisplayName=" + DisplayName + ", Mcc=" + Mcc + ", Mnc=" + Mnc
                + ", Number=" + Number + ", SimSlotIndex=" + SimSlotIndex + ", SubscriptionId=" + SubscriptionId
                + ", SubscriberId=" + SubscriberId + ", ShowText=" + ShowText + "}";
    }
}
