/*
 * Serializable holder for three strings, ScnId, PdId and URL. It has plain accessors and a
 * toString produced by native code.
 */
package com.ralmetra.entity;

import com.bangcle.andJni.JniLib1577327913;

import java.io.Serializable;

public class URLInf implements Serializable {
    private String ScnId;
    private String PdId;
    private String URL;

    /**
     * Reads ScnId, the value stored by setScnId. No other getter returns it.
     */
    public String getFcnId() {
        return ScnId;
    }

    public void setScnId(String scnId) {
        ScnId = scnId;
    }

    public String getPdId() {
        return PdId;
    }

    public void setPdId(String pdId) {
        PdId = pdId;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public String toString() {
        // The text comes from native entry 118 and is cast to String without a check.
        return (String) JniLib1577327913.cL(this,118);
    }
}
