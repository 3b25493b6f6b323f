/*
 * Carries one bank card's data (account, balances, limits, track and chip values, plus HCE
 * nickname and type) as public string fields defaulting to "", with two int type codes. Instances
 * cross Android component boundaries as a Parcelable. writeToParcel, the long constructor and
 * CREATOR must agree on one fixed field order. getCardType sets cardType from a code string, and
 * getCardTypeName maps that code back to a display label.
 */
package com.symetor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CardInfo implements Parcelable,Cloneable
{
    public  String accNo="";//卡号
    public  String accSeqNo="";//账户序号
    public  String fivefive="";//手机号
    public  String curFlag="";//币种
    public  String amount="";//储蓄卡可用余额
    public  String contractNo="";//电子工号
    public  String personID="";//客户标识ID
    /**
     * Its default of CREDIT (0) is independent of cardType, and nothing in this class keeps the
     * two in step.
     */
    public  int iCardType=CREDIT;// 0 — 贷记；1—借记
    public  String twotrack="";//二磁道
    public  String cardvilddate="";//卡有效期
    public  String SEID="";//卡se_id保留，查询电子现金和限额要用
    public static final String KIND_WRIST_BANK="kindWristBank";
    public static final String KIND_HCE="kindHCE";
    public static final String KIND_SD="kindSD";
    public  String APID="";
    public  String ewalletbalance="";
    public  String primarybalance="";
    public  String storageMedium="";
    public  String rechargeLimit="";

    public  String cvn2="";
    public  String atr="";
    public  String branchId="";
    public  String twotwo="";
    public  String DF31="";
    
    
    /**
     * A free-text type kept apart from the int cardType and iCardType.
     */
    public  String type="";//hce卡, 卡类型，0代表借记卡， 1代表贷记卡
    public  String nickname="";//hce卡， 昵称
    
    

	public  static final int DEBINT=1;//借记卡
    public  static final int CREDIT=0;//贷记卡
    public  static final int ECASH=6;//电子现金
    /**
     * Uninitialised it is 0, which equals CREDIT, so a card never passed through getCardType
     * reports itself as credit.
     */
    public  int cardType;//0 贷记，1 借记，6 电子现金

     @Override
    public String toString()
     {
         return "SDCardInfo:accNo="+accNo+",accSeqNo="+accSeqNo+",fivefive="+fivefive+",curFlag="+curFlag+",amount="+amount
                 +",contractNo="+contractNo+",personID="+personID+",iCardType="+iCardType+",twotrack="+twotrack+",cardvilddate="+cardvilddate+",SEID="+SEID
                 +",APID="+APID+",ewalletbalance="+ewalletbalance+",primarybalance="+primarybalance+",rechargeLimit="+rechargeLimit+",cvn2="+cvn2+",atr="+atr
                 +"branchiId="+branchId+"cardType="+cardType+"DF31="+DF31+"nickname="+nickname+"type="+type;
     }
     
     
     public CardInfo()
     {
    	 
     }
    
    /**
     * Parameter order mirrors writeToParcel exactly because CREATOR feeds reads straight in by
     * position. Adding a field means editing this constructor, writeToParcel and CREATOR together,
     * or every later value shifts.
     */
    public CardInfo(String accNo, String accSeqNo, String fivefive,
                     String curFlag, String amount,
                     String contractNo, String personID, int iCardType,
                     String twotrack, String cardvilddate,
                     String SEID, String APID, String ewalletbalance,
                     String primarybalance, String storageMedium,
                     String rechargeLimit, String cvn2, String atr,
                     String branchId, String twotwo,
                     int cardType, String DF31,String nickname,String type)
    {
        this.accNo = accNo;
        this.accSeqNo = accSeqNo;
        this.fivefive = fivefive;
        this.curFlag = curFlag;
        this.amount = amount;
        this.contractNo = contractNo;
        this.personID = personID;
        this.iCardType = iCardType;
        this.twotrack = twotrack;
        this.cardvilddate = cardvilddate;
        this.SEID = SEID;
        this.APID = APID;
        this.ewalletbalance = ewalletbalance;
        this.primarybalance = primarybalance;
        this.storageMedium = storageMedium;
        this.rechargeLimit = rechargeLimit;
        this.cvn2 = cvn2;
        this.atr = atr;
        this.branchId = branchId;
        this.twotwo = twotwo;
        this.cardType = cardType;
        this.DF31=DF31;
        this.nickname=nickname;
        this.type=type;
    }

    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>()
    {
        @Override
        public CardInfo createFromParcel(Parcel source)
        {
            // Reads 7 strings, the iCardType int, 12 strings, the cardType int, then 3 strings: 24
            // values in total, matching writeToParcel. Java evaluates arguments left to right,
            // which is what makes these positional reads line up.
            return new CardInfo(source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(),
                    source.readInt(),
                    source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                    source.readInt(), source.readString(),source.readString(),source.readString());

        }

        @Override
        public CardInfo[] newArray(int size)
        {
            return new CardInfo[size];
        }
    };

    @Override
    public int describeContents()
    {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.accNo);
        dest.writeString(this.accSeqNo);
        dest.writeString(this.fivefive);
        dest.writeString(this.curFlag);
        dest.writeString(this.amount);
        dest.writeString(this.contractNo);
        dest.writeString(this.personID);
        dest.writeInt(this.iCardType);
        dest.writeString(this.twotrack);
        dest.writeString(this.cardvilddate);
        dest.writeString(this.SEID);
        dest.writeString(this.APID);
        dest.writeString(this.ewalletbalance);
        dest.writeString(this.primarybalance);
        dest.writeString(this.storageMedium);
        dest.writeString(this.rechargeLimit);
        dest.writeString(this.cvn2);
        dest.writeString(this.atr);
        dest.writeString(this.branchId);
        dest.writeString(this.twotwo);
        dest.writeInt(this.cardType);
        dest.writeString(this.DF31);
        dest.writeString(this.nickname);
        dest.writeString(this.type);
    }
    

    /**
     * Tests substrings in a fixed order: debit first, then credit, then electronic cash, so
     * "010102010101" becomes DEBINT. If none matches, cardType keeps its previous value. The
     * string must be non-null because contains is called on it.
     */
    public static void getCardType(String cardtypeString,CardInfo cinfo)
    {
        if(cardtypeString.contains("010101"))//借记
        {
            cinfo.cardType=DEBINT;
        }else if(cardtypeString.contains("010102"))//贷记
        {
            cinfo.cardType=CREDIT;
        }else if(cardtypeString.contains("010106"))//电子现金
        {
            cinfo.cardType=ECASH;
        }
    }
    /**
     * The inverse of getCardType's codes. For example, cardType 6 gives the electronic-cash label,
     * and any value other than 0, 1 or 6 gives "".
     */
    public String getCardTypeName()
    {
    	switch(cardType)
    	{
    	case CREDIT:
    		return"贷记卡";
    	case DEBINT:
    		return"借记卡";
    	case ECASH:
    		return"电子现金";
    	default:
    		return"";
    	}
    	
    }
    
    @Override
    public CardInfo clone() {   
    	CardInfo o=null;   
        try{   
            o=(CardInfo)super.clone();   
        }catch(CloneNotSupportedException e){   
            e.printStackTrace();   
        }   
        return o;   
    }
}
