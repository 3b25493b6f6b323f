/*
 * Response carrying a list of nodes with name, code and initial letter. parseResult also keeps the
 * raw JSON text in a static field before the superclass parses it. Each NodeList is Parcelable,
 * Serializable and a Comparator of its own type, so one instance can be used to sort a list of
 * nodes by initial letter.
 */
package com.symetor.framework.transaction.openservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 *  云证通接口返回NP0009
 */
public class MbsNP0009Response extends MbsTransactionResponse{
    /** 节点列表 */
    public ArrayList<NodeList> nodeList = new ArrayList<NodeList>();
    /**
     * Static, so it holds whatever JSON the most recent parse of any instance received and is
     * shared across all instances and threads.
     */
    public static String json = "";

    /**
     * Stores the raw text first, so it is set even if the superclass parse then throws.
     */
    @Override
    public <T> T parseResult(String json) throws TransactionException {
        MbsNP0009Response.json = json;
        return super.parseResult(json);
    }

    /** 云证通数据列表 */
    public static class NodeList implements Parcelable, Serializable, Comparator<NodeList> {

        /** 云证通名称 */
        public String nodeName = "";
        /** 云证通code */
        public String nodeCode = "";
        /** 云证通首字母 */
        public String firstCode = "";

        public  NodeList() {

        }

        /**
         * Reads nodeName, nodeCode and firstCode in the order writeToParcel writes them.
         */
        protected NodeList(Parcel in) {
            nodeName = in.readString();
            nodeCode = in.readString();
            firstCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nodeName);
            dest.writeString(nodeCode);
            dest.writeString(firstCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * Android rebuilds nodes from a Parcel through this creator.
         */
        public static final Creator<NodeList> CREATOR = new Creator<NodeList>() {
            @Override
            public NodeList createFromParcel(Parcel in) {
                return new NodeList(in);
            }

            @Override
            public NodeList[] newArray(int size) {
                return new NodeList[size];
            }
        };

        /**
         * Orders nodes by String.compareTo on firstCode, so "A" sorts before "B" and upper-case
         * letters before lower-case. A null firstCode on o1 throws.
         */
        @Override
        public int compare(NodeList o1, NodeList o2) {
            return o1.firstCode.compareTo(o2.firstCode);
        }
    }
}
