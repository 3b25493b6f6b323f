/*
 * Carries the outcome of one check step in the request flow: a success flag plus response message,
 * code, date, time, journal number and trace id. @JsonKey ties each field and getter to a
 * ConstantKeys wire name. Every constructor leaves the flag false, so setSuccess(true) is the only
 * way a result reads as successful. toString is native, and RequestFlowHandler.buildResult parses
 * its output into the Map returned to callers.
 */
package com.ralmetra.business.domain;

import json.core.mapping.annotation.JsonKey;

import com.bangcle.andJni.JniLib1577327913;

/**
 * 
 * 流程中各个判断点的结果
 * 
 *
 *
 */
public class ParamsCheckResult {
    /**
     * False on every constructed instance; only setSuccess changes it.
     */
    private boolean isSuccess ;
    /*  响应信息   */
    @JsonKey(name=ConstantKeys.txnRespInfKey)
    private String Txn_Rsp_Inf;
    /*  响应码    */
    @JsonKey(name=ConstantKeys.txnRespCodeDescKey)
    private String Txn_Rsp_Cd_Dsc;
    /*  响应日期    */
    @JsonKey(name=ConstantKeys.responseDateKey)
    private String Rsp_Dt;
    /*  响应时间    */
    @JsonKey(name=ConstantKeys.responseTimeKey)
    private String Rsp_Tm;
    /*  请求流水号    */
    @JsonKey(name=ConstantKeys.requestJournalNoKey)
    private String Rqs_Jrnl_No;
    /*  事件追踪编号    */
    @JsonKey(name=ConstantKeys.traceIdKey)
    private String Sys_Evt_Trace_Id;



    // the flag argument is ignored; constructed results start as unsuccessful
    public ParamsCheckResult(boolean isSuccess, String Txn_Rsp_Cd_Dsc ,String Txn_Rsp_Inf){
        this.isSuccess = false;
        this.Txn_Rsp_Cd_Dsc = Txn_Rsp_Cd_Dsc;
        this.Txn_Rsp_Inf = Txn_Rsp_Inf;
    }

    /**
     * The reserved argument is not stored anywhere.
     */
    public ParamsCheckResult(boolean isSuccess, String Txn_Rsp_Cd_Dsc ,String Txn_Rsp_Inf, String reserved){
        this.isSuccess = false;
        this.Txn_Rsp_Cd_Dsc = Txn_Rsp_Cd_Dsc;
        this.Txn_Rsp_Inf = Txn_Rsp_Inf;
    }

    public ParamsCheckResult(boolean isSuccess, String Txn_Rsp_Cd_Dsc ,String Txn_Rsp_Inf,
                             String Rsp_Dt, String Rsp_Tm, String Rqs_Jrnl_No, String Sys_Evt_Trace_Id){
        // Delegating to the three-argument form means this constructor also ignores its flag.
        this(isSuccess, Txn_Rsp_Cd_Dsc, Txn_Rsp_Inf);
        this.Rsp_Dt = Rsp_Dt;
        this.Rsp_Tm = Rsp_Tm;
        this.Rqs_Jrnl_No = Rqs_Jrnl_No;
        this.Sys_Evt_Trace_Id = Sys_Evt_Trace_Id;

    }

    public ParamsCheckResult(boolean isSuccess){
        this.isSuccess = false;
    }

    public ParamsCheckResult(boolean isSuccess , String Txn_Rsp_Inf){
        this.isSuccess = false;
        this.Txn_Rsp_Inf = Txn_Rsp_Inf;
    }

    /**
     * Takes no flag, so isSuccess keeps its default of false.
     */
    public ParamsCheckResult(String Txn_Rsp_Cd_Dsc, String Txn_Rsp_Inf){
        this.Txn_Rsp_Cd_Dsc = Txn_Rsp_Cd_Dsc;
        this.Txn_Rsp_Inf = Txn_Rsp_Inf;
    }

    /**
     * Takes the message before the code, the reverse of the seven-argument constructor;
     * RequestFlowHandler.buildResult depends on this order.
     */
    public ParamsCheckResult(String Txn_Rsp_Inf, String Txn_Rsp_Cd_Dsc,
                             String Rsp_Dt, String Rsp_Tm, String Rqs_Jrnl_No, String Sys_Evt_Trace_Id){

        this.Txn_Rsp_Inf = Txn_Rsp_Inf;
        this.Txn_Rsp_Cd_Dsc = Txn_Rsp_Cd_Dsc;
        this.Rsp_Dt = Rsp_Dt;
        this.Rsp_Tm = Rsp_Tm;
        this.Rqs_Jrnl_No = Rqs_Jrnl_No;
        this.Sys_Evt_Trace_Id = Sys_Evt_Trace_Id;

    }

    @JsonKey(name=ConstantKeys.requestJournalNoKey)
    public String getRqs_Jrnl_No() {
        return Rqs_Jrnl_No;
    }

    @JsonKey(name=ConstantKeys.responseDateKey)
    public String getRsp_Dt() {
        return Rsp_Dt;
    }

    @JsonKey(name=ConstantKeys.responseTimeKey)
    public String getRsp_Tm() {
        return Rsp_Tm;
    }

    @JsonKey(name=ConstantKeys.traceIdKey)
    public String getSys_Evt_Trace_Id() {
        return Sys_Evt_Trace_Id;
    }

    @JsonKey(name=ConstantKeys.txnRespCodeDescKey)
    public String getTxn_Rsp_Cd_Dsc() {
        return Txn_Rsp_Cd_Dsc;
    }

    @JsonKey(name=ConstantKeys.txnRespInfKey)
    public String getTxn_Rsp_Inf() {
        return Txn_Rsp_Inf;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Hands this object and all six values to the native entry point together, rather than through
     * the single-field setters below.
     */
    public void setErrorMessage(String Txn_Rsp_Cd_Dsc, String Txn_Rsp_Inf,
                                String Rsp_Dt, String Rsp_Tm, String Rqs_Jrnl_No, String Sys_Evt_Trace_Id){
        // implemented in native code
        JniLib1577327913.cV(this, Txn_Rsp_Cd_Dsc, Txn_Rsp_Inf, Rsp_Dt, Rsp_Tm, Rqs_Jrnl_No, Sys_Evt_Trace_Id, 49);
    }

    public void setRqs_Jrnl_No(String rqs_Jrnl_No) {
        Rqs_Jrnl_No = rqs_Jrnl_No;
    }

    public void setRsp_Dt(String rsp_Dt) {
        Rsp_Dt = rsp_Dt;
    }

    public void setRsp_Tm(String rsp_Tm) {
        Rsp_Tm = rsp_Tm;
    }

    /**
     * The one route to a true flag; RequestFlowHandler.handleRequest stops after validate or
     * checkConfig unless that step called this with true.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setSys_Evt_Trace_Id(String sys_Evt_Trace_Id) {
        Sys_Evt_Trace_Id = sys_Evt_Trace_Id;
    }

    public void setTxn_Rsp_Cd_Dsc(String txn_Rsp_Cd_Dsc) {
        Txn_Rsp_Cd_Dsc = txn_Rsp_Cd_Dsc;
    }

    public void setTxn_Rsp_Inf(String txn_Rsp_Inf) {
        Txn_Rsp_Inf = txn_Rsp_Inf;
    }

    @Override
    public String toString() {
        // The returned text becomes the map keys and values built by
        // RequestFlowHandler.buildResult, so a change here changes what callers receive.
        return (String) JniLib1577327913.cL(this, 50);
    }
}
