/*
 * Classifies a TransactionException by the text after the first point in its code: three digits
 * mean an HTTP status, any digit means a bank error code, and no digit means an exception name. A
 * null exception gives NULL, and a missing code, a missing point or nothing after the point gives
 * EMPTY. ERROR and STRING are not returned here.
 */
package com.symetor.framework.util;

import android.text.TextUtils;

import com.symetor.framework.transaction.TransactionException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 包名：com.symetor.framework.util
 * 判断传入的异常类型
 **/
public class CcbWhatExceptionUtil {
    public enum ExceptionType {
        HTTP_STATUS_CODE,
        CCB_ERROR_CODE,
        EXCEPTION_NAME,
        ERROR,
        EMPTY,
        NULL,
        STRING
    }

    /**
     * 判断传入的异常的类型
     */
    public static ExceptionType whatKindOfTheException(TransactionException exception) {
        if (exception == null) return ExceptionType.NULL;
        String errCode = exception.getCode();
        if (TextUtils.isEmpty(errCode)) return ExceptionType.EMPTY;
        int position = errCode.indexOf(".");
        if (position != -1) {
            position += 1;
            String lastRemainCode = errCode.substring(position);
            if (!TextUtils.isEmpty(lastRemainCode)) {
                // For example, "X.404" is HTTP_STATUS_CODE, "X.1234" and "X.E12" are
                // CCB_ERROR_CODE, and "X.Timeout" is EXCEPTION_NAME.
                if (lastRemainCode.length() == 3 && isNumeric(lastRemainCode))
                    return ExceptionType.HTTP_STATUS_CODE;
                if (isContainNumber(lastRemainCode)) return ExceptionType.CCB_ERROR_CODE;
                else return ExceptionType.EXCEPTION_NAME;
            } else {
                return ExceptionType.EMPTY;
            }
        } else {
            return ExceptionType.EMPTY;
        }
    }

    private static boolean isNumeric(String str) {
        // The pattern also matches an empty string, which the caller has already excluded.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isContainNumber(String str) {

        Pattern pattern = Pattern.compile(".*\\d+.*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }
}
