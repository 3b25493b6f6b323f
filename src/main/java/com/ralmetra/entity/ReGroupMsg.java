/*
 * Serializable holder for six string fields. Each field has a getter and setter pair, and every
 * accessor is tagged with a b_2 annotation whose name repeats the field name exactly, with
 * underscores and capitals kept. getBodyInfo is the only logic here: it passes two e objects and
 * this message to native code, which produces the returned e.
 */
package com.ralmetra.entity;

import b.a.a.e;
import b.a.a.a.b_2;

import com.bangcle.andJni.JniLib1577327913;

import java.io.Serializable;

public class ReGroupMsg implements Serializable {
    private String Rqs_Jrnl_No;
    private String Rsp_Dt;
    private String Rsp_Tm;
    private String Txn_Rsp_Cd_Dsc;
    private String Txn_Rsp_Inf;
    private String Sys_Evt_Trace_Id;

    /**
     * Sets all six fields exactly as given, nulls included.
     */
    public ReGroupMsg(String rqs_Jrnl_No, String rsp_Dt, String rsp_Tm, String txn_Rsp_Cd_Dsc, String txn_Rsp_Inf, String sys_Evt_Trace_Id) {
        Rqs_Jrnl_No = rqs_Jrnl_No;
        Rsp_Dt = rsp_Dt;
        Rsp_Tm = rsp_Tm;
        Txn_Rsp_Cd_Dsc = txn_Rsp_Cd_Dsc;
        Txn_Rsp_Inf = txn_Rsp_Inf;
        Sys_Evt_Trace_Id = sys_Evt_Trace_Id;
    }

    /**
     * Short form that fills only Txn_Rsp_Cd_Dsc and Txn_Rsp_Inf. The other four fields stay null
     * until their setters are called.
     */
    public ReGroupMsg(String txn_Rsp_Cd_Dsc, String txn_Rsp_Inf) {
        Txn_Rsp_Cd_Dsc = txn_Rsp_Cd_Dsc;
        Txn_Rsp_Inf = txn_Rsp_Inf;
    }

    /**
     * Both payloads and this message go to native entry 117. The result is cast to e without a
     * check, so any other returned type throws ClassCastException here.
     */
    public e getBodyInfo(e mBodyPayload, e mBodyPayload2) {
        return (e) JniLib1577327913.cL(this, mBodyPayload, mBodyPayload2, 117);
    }

    /**
     * Each getter and its matching setter carry the same b_2 name, so a rename must change both
     * annotations together.
     */
    @b_2(name = "Rqs_Jrnl_No")
    public String getRqs_Jrnl_No() {
        return Rqs_Jrnl_No;
    }

    @b_2(name = "Rqs_Jrnl_No")
    public void setRqs_Jrnl_No(String rqs_Jrnl_No) {
        Rqs_Jrnl_No = rqs_Jrnl_No;
    }

    @b_2(name = "Rsp_Dt")
    public String getRsp_Dt() {
        return Rsp_Dt;
    }

    @b_2(name = "Rsp_Dt")
    public void setRsp_Dt(String rsp_Dt) {
        Rsp_Dt = rsp_Dt;
    }

    @b_2(name = "Rsp_Tm")
    public String getRsp_Tm() {
        return Rsp_Tm;
    }

    @b_2(name = "Rsp_Tm")
    public void setRsp_Tm(String rsp_Tm) {
        Rsp_Tm = rsp_Tm;
    }

    @b_2(name = "Txn_Rsp_Cd_Dsc")
    public String getTxn_Rsp_Cd_Dsc() {
        return Txn_Rsp_Cd_Dsc;
    }

    @b_2(name = "Txn_Rsp_Cd_Dsc")
    public void setTxn_Rsp_Cd_Dsc(String txn_Rsp_Cd_Dsc) {
        Txn_Rsp_Cd_Dsc = txn_Rsp_Cd_Dsc;
    }

    @b_2(name = "Txn_Rsp_Inf")
    public String getTxn_Rsp_Inf() {
        return Txn_Rsp_Inf;
    }

    @b_2(name = "Txn_Rsp_Inf")
    public void setTxn_Rsp_Inf(String txn_Rsp_Inf) {
        Txn_Rsp_Inf = txn_Rsp_Inf;
    }

    @b_2(name = "Sys_Evt_Trace_Id")
    public String getSys_Evt_Trace_Id() {
        return Sys_Evt_Trace_Id;
    }

    @b_2(name = "Sys_Evt_Trace_Id")
    public void setSys_Evt_Trace_Id(String sys_Evt_Trace_Id) {
        Sys_Evt_Trace_Id = sys_Evt_Trace_Id;
    }
}
