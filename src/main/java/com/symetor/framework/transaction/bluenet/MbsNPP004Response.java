/*
 * Holds the parsed NPP004 reply as a list of TRACK_GROUP rows, which is empty rather than null
 * when the reply has none. Each row can cross Android component boundaries as a Parcelable or be
 * written with Java serialization.
 */
package com.symetor.framework.transaction.bluenet;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 功能名称: MbsNPP004Response 
 * 系统模块: com.symetor.framework.transaction.bluenet
 */
 
public class MbsNPP004Response extends MbsTransactionResponse implements Serializable {
	public ArrayList<TRACK_GROUP> TRACK_GROUP = new ArrayList<MbsNPP004Response.TRACK_GROUP>();

	public static  class TRACK_GROUP implements Parcelable, Serializable {
		public String Ctfn_TpCd = "";
		public String CoPlf_ID = "";
		public String Pltfrm_Nm = "";
		public String Mnplt_Dt_Tm = "";

		/**
		 * Reads the four strings back in the order writeToParcel writes them; the two methods must
		 * change together, or values land in the wrong fields.
		 */
		protected TRACK_GROUP(Parcel in) {
			Ctfn_TpCd = in.readString();
			CoPlf_ID = in.readString();
			Pltfrm_Nm = in.readString();
			Mnplt_Dt_Tm = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(Ctfn_TpCd);
			dest.writeString(CoPlf_ID);
			dest.writeString(Pltfrm_Nm);
			dest.writeString(Mnplt_Dt_Tm);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<TRACK_GROUP> CREATOR = new Creator<TRACK_GROUP>() {
			@Override
			public TRACK_GROUP createFromParcel(Parcel in) {
				return new TRACK_GROUP(in);
			}

			@Override
			public TRACK_GROUP[] newArray(int size) {
				return new TRACK_GROUP[size];
			}
		};
	}
 
}
