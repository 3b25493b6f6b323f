/*
 * Plain holder for transfer data: strings for dPan, script, tax, collection account, REDEF_SVC,
 * amount, branch, fivefive and validity date. All fields except REDEF_SVC's peers have a getter
 * and setter, and none of the values are checked or converted.
 */
package com.symetor.hce.PBOCHCE.bean;

public class TransferBean {

    /**
     * Fields have package access, so classes in this package can read or write them without the
     * accessors.
     */
    String dPan;
    String script;

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    String tax;

    public String getdPan() {
        return dPan;
    }

    public void setdPan(String dPan) {
        this.dPan = dPan;
    }

    public String getCollectionPan() {
        return collectionPan;
    }

    public void setCollectionPan(String collectionPan) {
        this.collectionPan = collectionPan;
    }

    String collectionPan;
    String REDEF_SVC;

    /**
     * The amount is held as text. No parsing, range or format check happens here.
     */
    String amt;
    String branchID;
    String fivefive;

    /**
     * The validity date is also kept as an uninterpreted string. Its format is whatever the caller
     * supplies.
     */
    String validateDate;//有效期

    public String getValidateDate() {
        return validateDate;
    }

    public void setValidateDate(String validateDate) {
        this.validateDate = validateDate;
    }



    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getFivefive() {
        return fivefive;
    }

    public void setFivefive(String fivefive) {
        this.fivefive = fivefive;
    }

    public String getBranchID() {
        return branchID;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public String getREDEF_SVC() {
        return REDEF_SVC;
    }

    public void setREDEF_SVC(String REDEF_SVC) {
        this.REDEF_SVC = REDEF_SVC;
    }
}
