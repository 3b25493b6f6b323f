/*
 * Response listing certificate types, with a count and a list of IdTypeList entries. The response
 * itself is not Parcelable. Each entry is both Parcelable and Serializable, so single entries can
 * be passed between components.
 */
package com.symetor.framework.transaction.openservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 长安新消息中心开户证件类型查询接口返回
 */
public class MbsNK0007Response extends MbsTransactionResponse{
    /** 该节点总数 */
    public String countNum = "";
    /** 证件类型列表 */
    public ArrayList<IdTypeList> idTypeList = new ArrayList<IdTypeList>();

    /**
     * Fields keep their defaults: an empty count and an empty, non-null list.
     */
    public MbsNK0007Response() {

    }

    /** 证件列表 */
    public static class IdTypeList implements Parcelable, Serializable {
        /** 证件类型 --- 1是身份证 */
        public String idType = "";
        /** 证件名称 */
        public String idTypeDesc = "";

        /**
         * A no-argument constructor is kept alongside the Parcel one so entries can also be
         * created directly.
         */
        public IdTypeList() {

        }

        /**
         * Reads idType and then idTypeDesc, the order writeToParcel uses.
         */
        protected IdTypeList(Parcel in) {
            idType = in.readString();
            idTypeDesc = in.readString();
        }

        /**
         * Writes the two fields in the same order the Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(idType);
            dest.writeString(idTypeDesc);
        }

        /**
         * No file descriptors are written, so the value is 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * Recreates entries and entry arrays from a Parcel.
         */
        public static final Creator<IdTypeList> CREATOR = new Creator<IdTypeList>() {
            @Override
            public IdTypeList createFromParcel(Parcel in) {
                return new IdTypeList(in);
            }

            @Override
            public IdTypeList[] newArray(int size) {
                return new IdTypeList[size];
            }
        };
    }
}
