/*
 * Stores one user's data record as ten string fields with plain accessors. toString renders the
 * record as JSON through Gson, and clone returns a field-by-field copy. getNICKNAME does not read
 * back what setNICKNAME stored.
 */
package com.symetor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/***
 * 存储的用户数据
 */
public class CCBUserData implements Serializable,Cloneable
{
    /**
     * Package-private, so same-package code can read these directly. Gson serializes them by these
     * field names, and by default it omits fields that are null.
     */
    String USERID;
    String PHONE_ID;
    String NICKNAME;
    String BINDING_STATE;
    String DEVICENAME;
    String MAC_ADDRESS;
    String SEID;
    String KEY_CIPER;
    String TIMESTAMP;
    String CARD_INFO;

    public String getMAC_ADDRESS()
    {
        return MAC_ADDRESS;
    }

    public void setMAC_ADDRESS(String MAC_ADDRESS)
    {
        this.MAC_ADDRESS = MAC_ADDRESS;
    }

    public String getSEID()
    {
        return SEID;
    }

    public void setSEID(String SEID)
    {
        this.SEID = SEID;
    }

    public String getPHONE_ID()
    {
        return PHONE_ID;
    }

    public void setPHONE_ID(String PHONE_ID)
    {
        this.PHONE_ID = PHONE_ID;
    }

    public String getCARD_INFO()
    {
        return CARD_INFO;
    }

    public void setCARD_INFO(String CARD_INFO)
    {
        this.CARD_INFO = CARD_INFO;
    }

    public String getBINDING_STATE()
    {
        return BINDING_STATE;
    }

    public void setBINDING_STATE(String BINDING_STATE)
    {
        this.BINDING_STATE = BINDING_STATE;
    }


    public String getUSERID()
    {
        return USERID;
    }

    public void setUSERID(String USERID)
    {
        this.USERID = USERID;
    }

    public String getDEVICENAME()
    {
        return DEVICENAME;
    }

    public void setDEVICENAME(String DEVICENAME)
    {
        this.DEVICENAME = DEVICENAME;
    }

    public String getKEY_CIPER()
    {
        return KEY_CIPER;
    }

    public void setKEY_CIPER(String KEY_CIPER)
    {
        this.KEY_CIPER = KEY_CIPER;
    }

    public String getTIMESTAMP()
    {
        return TIMESTAMP;
    }

    public void setTIMESTAMP(String TIMESTAMP)
    {
        this.TIMESTAMP = TIMESTAMP;
    }

    public String getNICKNAME()//固定返回设备名称
    {
    	return "龙米手环";
    }

    /**
     * The stored value is not returned by the getter. It appears only in toString's JSON, because
     * Gson reads fields rather than getters.
     */
    public void setNICKNAME(String acountName)
    {
        NICKNAME = acountName;
    }
    
    
    @Override
	public String toString() {
		// Builds a new Gson instance on each call. The output is a JSON object keyed by the field
		// names above.
		Gson gosn = new Gson();
		return gosn.toJson(this);
	}
    
    @Override
    public Object clone() {
    	CCBUserData o=null;   
        try{   
            o=(CCBUserData)super.clone();   
        }catch(CloneNotSupportedException e){   
            e.printStackTrace();   
        }   
        return o;   
    }

}
