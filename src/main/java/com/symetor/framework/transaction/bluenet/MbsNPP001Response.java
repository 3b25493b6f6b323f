/*
 * Holds the parsed NPP001 reply as two lists, one of CTFN_GROUP rows and one of PLTFRM_GROUP rows.
 * Both lists start empty, so a reply without either group yields an empty list rather than null.
 * Each row type can be passed between Android components as a Parcelable, through its Parcel
 * constructor and CREATOR, or written with Java serialization.
 */
package com.symetor.framework.transaction.bluenet;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 功能名称: MbsNPP001Response 
 * 系统模块: com.symetor.framework.transaction.bluenet
 */
 
public class MbsNPP001Response extends MbsTransactionResponse implements Serializable {
	public ArrayList<CTFN_GROUP> CTFN_GROUP = new ArrayList<MbsNPP001Response.CTFN_GROUP>();
	public ArrayList<PLTFRM_GROUP> PLTFRM_GROUP = new ArrayList<MbsNPP001Response.PLTFRM_GROUP>();


	public static class CTFN_GROUP implements Parcelable, Serializable {
		public String Ctfn_TpCd = "";
		public String Ahn_Dt_Tm = "";
		public String strtUsInd = "";

		/**
		 * Reads the strings in the exact order writeToParcel writes them; adding, removing or
		 * reordering a field in only one of the two shifts every later value into the wrong field.
		 */
		protected CTFN_GROUP(Parcel in) {
			Ctfn_TpCd = in.readString();
			Ahn_Dt_Tm = in.readString();
			strtUsInd = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(Ctfn_TpCd);
			dest.writeString(Ahn_Dt_Tm);
			dest.writeString(strtUsInd);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<CTFN_GROUP> CREATOR = new Creator<CTFN_GROUP>() {
			@Override
			public CTFN_GROUP createFromParcel(Parcel in) {
				return new CTFN_GROUP(in);
			}

			@Override
			public CTFN_GROUP[] newArray(int size) {
				return new CTFN_GROUP[size];
			}
		};
	}

	public static class PLTFRM_GROUP implements Parcelable,Serializable {
		public String CoPlf_ID = "";
		public String Pltfrm_Nm = "";
		public String Ahn_Dt_Tm = "";
		public String strtUsInd = "";

		/**
		 * Mirrors writeToParcel field for field; a value written as null comes back as null,
		 * replacing the empty-string default.
		 */
		protected PLTFRM_GROUP(Parcel in) {
			CoPlf_ID = in.readString();
			Pltfrm_Nm = in.readString();
			Ahn_Dt_Tm = in.readString();
			strtUsInd = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(CoPlf_ID);
			dest.writeString(Pltfrm_Nm);
			dest.writeString(Ahn_Dt_Tm);
			dest.writeString(strtUsInd);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<PLTFRM_GROUP> CREATOR = new Creator<PLTFRM_GROUP>() {
			@Override
			public PLTFRM_GROUP createFromParcel(Parcel in) {
				return new PLTFRM_GROUP(in);
			}

			@Override
			public PLTFRM_GROUP[] newArray(int size) {
				return new PLTFRM_GROUP[size];
			}
		};
	}
 
}
