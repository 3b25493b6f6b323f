/*
 * Declares only a private log tag constant and has no methods.
 */
package com.symetor.framework.security.facerecognition;

public class FaceModelExistLocalUtils {
    private final static String TAG = "FaceModelExistLocalUtils";
}
