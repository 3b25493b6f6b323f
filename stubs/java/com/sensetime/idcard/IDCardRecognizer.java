/*
 * Stand-in for the SenseTime ID-card recognizer's mode (com.sensetime.idcard.IDCardRecognizer.Mode).
 * SMART: either side is read, and the result says which.
 */
package com.sensetime.idcard;

public class IDCardRecognizer {
    public enum Mode {SMART}
}
