/*
 * Describes one merchant service entry: its category, area code, tip text, the wristband and phone
 * entry ids, up to four images and activity limits. It is Parcelable so it can be passed between
 * Android components. The three constructors differ in how much they take, and the shorter ones
 * fill images with "" and activity fields with "", except budeng, which is set to "0". No
 * constructor sets id or jibie. Those two fields travel at the end of the parcel and are assigned
 * after construction.
 */
package com.symetor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商户服务可用状态信息
 */
public class HangYeAppInfo implements Parcelable
{
    /**
     * Stays null unless assigned directly, or restored from the last-but-one parcel slot.
     */
    public String id; //商户类型的标识Id
    public String hangyeName; //商户类型名称
    public String areaCode; //商户区域编码
    public String tips; //商户移动支付提示
    public String type; //手环入口类型
    public String idx1; //手环入口id
    public String idx2; //手机场景id
    public String idx3; //手机服务id
    
    /**
     * Not set by any constructor and null unless assigned, so it is parcelled separately, as the
     * last value.
     */
    public String jibie;//1项目直发，2项目左滑，3功能直发，4功能左滑
    public String image1;
    public String image2;
    public String image3;
    public String image4;
  //活动的
    public String beiShu;//次数限制 m 1） 用户奖励补领码有效次数
    public String onceLeastLimit;//单次最小金额限制 n 用户输入金额最小限制，当前作为判断是否是免密限次发放 '1'—无需要输入金额
    public String onceMaxLimit;//单次最大金额限制 p 非必输、默认=0
    public String totalLimit;//累计金额限制 q 非必输、默认=0
    public String budeng;//补领方式 u “0” 现场补领，“1” 线上补领

    /**
     * For entries without images or activity data. Images and limits become "", and budeng becomes
     * "0" so the make-up mode always has a value.
     */
    public HangYeAppInfo(String hangyeName, String areaCode, String tips, String type, String idx1, String idx2, String idx3)
    {
        this.hangyeName = hangyeName;
        this.areaCode = areaCode;
        this.tips = tips;
        this.type = type;
        this.idx1 = idx1;
        this.idx2 = idx2;
        this.idx3 = idx3;
        this.image1 = "";
        this.image2 = "";
        this.image3 = "";
        this.image4 = "";
        this.beiShu = "";
        this.onceLeastLimit = "";
        this.onceMaxLimit = "";
        this.totalLimit ="" ;
        this.budeng ="0" ;
    }
    
    /**
     * Like the shorter constructor but with images. The activity fields still get "" and budeng
     * "0".
     */
    public HangYeAppInfo(String hangyeName, String areaCode, String tips, String type, String idx1, String idx2,
    		String idx3, String image1, String image2, String image3, String image4) {
    	this.hangyeName = hangyeName;
    	this.areaCode = areaCode;
    	this.tips = tips;
    	this.type = type;
    	this.idx1 = idx1;
    	this.idx2 = idx2;
    	this.idx3 = idx3;
    	this.image1 = image1;
    	this.image2 = image2;
    	this.image3 = image3;
    	this.image4 = image4;
    	this.beiShu = "";
    	this.onceLeastLimit = "";
    	this.onceMaxLimit = "";
    	this.totalLimit ="" ;
    	this.budeng ="0" ;
	}
    
    /**
     * Takes the first 16 parceled values in exactly the order writeToParcel writes them, which
     * lets CREATOR pass reads straight through.
     */
    public HangYeAppInfo(String hangyeName, String areaCode, String tips, String type, String idx1, String idx2, String idx3, String image1, String image2,
            String image3, String image4,String beiShu,String onceLeastLimit,String  onceMaxLimit,String  totalLimit,String budeng)
    {
        this.hangyeName = hangyeName;
        this.areaCode = areaCode;
        this.tips = tips;
        this.type = type;
        this.idx1 = idx1;
        this.idx2 = idx2;
        this.idx3 = idx3;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;

        this.beiShu = beiShu;
        this.onceLeastLimit = onceLeastLimit;
        this.onceMaxLimit = onceMaxLimit;
        this.totalLimit = totalLimit;
        this.budeng = budeng;
        
    }

    public static final Creator<HangYeAppInfo> CREATOR = new Creator<HangYeAppInfo>()
    {
        @Override
        public HangYeAppInfo createFromParcel(Parcel source)
        {
            // Reads 16 strings in writeToParcel order, relying on Java's left-to-right argument
            // evaluation, before the trailing id and jibie.
            HangYeAppInfo info = new HangYeAppInfo(source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString(), source.readString(), source.readString());
            // Assigned after construction because no constructor accepts them. These reads must
            // stay after the 16 and in this order to match writeToParcel.
            info.id = source.readString();
            info.jibie = source.readString();
            return info;

        }

        @Override
        public HangYeAppInfo[] newArray(int size)
        {
            return new HangYeAppInfo[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.hangyeName);
        dest.writeString(this.areaCode);
        dest.writeString(this.tips);
        dest.writeString(this.type);
        dest.writeString(this.idx1);
        dest.writeString(this.idx2);
        dest.writeString(this.idx3);
        dest.writeString(this.image1);
        dest.writeString(this.image2);
        dest.writeString(this.image3);
        dest.writeString(this.image4);
        dest.writeString(this.beiShu);
        dest.writeString(this.onceLeastLimit);
        dest.writeString(this.onceMaxLimit);
        dest.writeString(this.totalLimit);
        dest.writeString(this.budeng);
        // id and jibie are written after the 16 constructor values, mirroring the order CREATOR
        // reads them.
        dest.writeString(this.id);
        dest.writeString(this.jibie);
    }
}
