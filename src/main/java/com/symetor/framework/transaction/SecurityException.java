/*
 * TransactionException subtype that the response parser's flush case throws to require logging in
 * again.
 */
package com.symetor.framework.transaction;

public class SecurityException extends TransactionException {

    private static final long serialVersionUID = 1721212524382752075L;

    public SecurityException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }

}
