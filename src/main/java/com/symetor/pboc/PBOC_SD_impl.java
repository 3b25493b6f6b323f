/*
 * Drives a PBOC/EMV card session over one device channel (`sd`), either an SDTSP secure element or
 * an NFC tag bound through NFCTSP. Calls must follow an order: first set up the device with
 * initiateCustomerTerminal, then select an application (establishChannel, checkAID or
 * getDefaultApp), then run one of the init procedures (WriteTag or WriteTagQPboc, then GPO, then
 * optionally GET DATA, READ RECORD or DDA), and for online payments run the launch and terminate
 * procedures. Every step object reads and writes the shared inherited `Tag_Set`, and the card-info
 * getters then read their values from it.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.DDAuthentication;
import Utils.GlobalConstants;
import Utils.ReadRecord;
import Utils.SDTSP;
import Utils.byteUtilities;

import android.content.Context;
import android.nfc.Tag;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.symetor.bean.CardInfo;
import com.symetor.bean.IDevice;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class PBOC_SD_impl extends PBOC_Common_impl implements PBOC
{
	private String mSDCardPath = null;

	/**
	 * Holds the last electronic cash balance worked out by getEletCach, as a decimal string such
	 * as "123.45".
	 */
	private String mEletCash = null;

	/**
	 * Set only by registerListener.
	 */
	private PBOC_Listener mListener = null;
	
	/**
	 * Device channel for all APDUs. It stays null until initiateCustomerTerminal runs, and most
	 * methods return empty or false while it is null.
	 */
	private IDevice sd = null;

	public Context context;

	/**
	 * Set by onLineTransactionTerminateProcedure to the result of running the issuer script from
	 * tag 72.
	 */
	String scriptInfor = "";

	/**
	 * Most recently requested AID, stored even if the select then fails. getCardInfo uses it to
	 * work out the card type.
	 */
	String AID = "";
	
	private Handler handler;				



	
	/**
	 * 构造方法，传入API上下文
	 * 
	 * @param context
	 */
	public PBOC_SD_impl(Context context)
	{
		super();
		
		BTCLogManager.logI("PBOC_SD_impl被new");
		
		this.context = context;
	}
	
	/**
	 * A null handler is ignored, so any handler set earlier is kept.
	 */
	public void setHandler(Handler handler)
	{
		if (null != handler)
		{
			this.handler = handler;
		}
	}
	
	/**
	 * Sends the empty message code 39321, and does nothing when no handler has been set.
	 */
	private void infoErrorMsg()
	{
		if (null != handler)
		{
			this.handler.sendEmptyMessage(39321);
		}
	}

	@Override
	public boolean initiateCustomerTerminal(PbocImpl pbocImpl)
	{
		boolean isSDInit;

		// Any exception while creating or initialising the SDTSP device gives false, not a thrown
		// error.
		try
		{
			
			BTCLogManager.logI("initiateCustomerTerminal");
			sd = new SDTSP();
			isSDInit = sd.initDevice();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return isSDInit;
	}
	
	public boolean initiateCustomerTerminal(PbocImpl pbocImpl, Tag tag) throws IOException
	{
	    // Only binds the tag and always returns true. The link is opened later by connect(), which
	    // calls initDevice.
	    sd = NFCTSP.getInstance().setTag(tag) ;
	    return true ;
	}
	
	public boolean connect() throws Exception
	{
	    // Returns false when no device has been set up.
	    boolean result = false ;
	    if(null != sd)
	    {
	        result = sd.initDevice() ;
	    }
	    return result ;
	}
	
	public void disconnect() throws Exception
	{
	    if(null != sd)
        {
            sd.disconnect();
        }
	}
	
    /**
     * 建立通道
     * 
     * @param Aid
     * @return boolean
     */
    public boolean establishChannel(String Aid)
    {
        boolean isEstablishChannel = false;
        try
        {
            // Without a device, or when the select throws, the result stays false. A non-null list
            // from performSelect counts as success.
            if (sd != null)
            {
                AID = Aid;
                Select mSelect = new Select(this, Tag_Set);
                List<Map<String, TagLengthValue>> strRet = mSelect.performSelect(Aid);
                if (strRet == null)
                {
                    isEstablishChannel = false;
                }
                else
                {
                    isEstablishChannel = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isEstablishChannel;
    }

	public String checkAID(String Aid)
	{
		String checkRet = "";
		// Returns the tag 84 value that the select left in Tag_Set. It returns "" when there is no
		// device, when the select returns null, or when an exception is caught.
		if (sd != null)
		{
			try
			{
				AID = Aid;
				Select mSelect = new Select(this, Tag_Set);
				List<Map<String, TagLengthValue>> strRet = mSelect.performSelect(Aid);
				if (strRet == null)
				{
					checkRet = "";
				}
				else
					checkRet = Tag_Set.get("84").getValue();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return checkRet;
	}

	public String getDefaultApp()
	{
		String did = "";
		// Selects the "2PAY.SYS.DDF01" directory and reads tag 4F only when selectByDF reports
		// "0000". Exceptions are swallowed and give "".
		try
		{
			Select mSelect = new Select(this, Tag_Set);
			String strRet = mSelect.selectByDF("2PAY.SYS.DDF01");

			if (!strRet.equals("0000"))
			{
				return did;
			}
			else
				did = Tag_Set.get("4F").getValue();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return did;
	}
	
	/**
	 * Same as getDefaultApp, but exceptions reach the caller, so an empty result always means the
	 * select did not return "0000".
	 */
	public String getDefaultApp2() throws Exception
    {
        String did = "";
        
        Select mSelect = new Select(this, Tag_Set);
        String strRet =mSelect.selectByDF("2PAY.SYS.DDF01");

        if (!strRet.equals("0000"))
        {
            return did;
        }
        else
            did = Tag_Set.get("4F").getValue();

        return did;
    }
	
	public List<String> getSDSupportAIDList()  throws Exception
    {
        List<String> aids = null ;
        // Returns null without a device. The status from selectByDF is not checked; the list comes
        // straight from getAidList.
        if (sd != null)
        {
            Select mSelect = new Select(this, Tag_Set);
            String strRet = mSelect.selectByDF("1PAY.SYS.DDF01");
            aids = mSelect.getAidList() ;
        }
        return aids ;
    }

	@Override
	public int onLineTransactionLanchProcedure(String amount, String TransactionType)
	{
		int ret = 0;

		// These run before the amount, date, type and time are set below, so those fresh values
		// end up in Tag_Set after whatever WriteTag and the reset put there.
		WriteTag();
		resetTransactionMarkValue();


		// The amount string goes through formatAuthorityAmount before it is stored as 9F02.
		Tag_Set.get("9F02").setValue(CommonHandle.formatAuthorityAmount(amount));
		Tag_Set.get("9A").setValue(CommonHandle.getCurrentDate());

		Tag_Set.get("9C").setValue(TransactionType);
		BTCLogManager.logI("9C=" + CommonHandle.getTagValue("9C", Tag_Set));


		Tag_Set.get("9F21").setValue(CommonHandle.getCurrentTime());
		
		BTCLogManager.logI("PBOC_SD_impl,bengin 处理限制！");
		HandleRestriction handleRestriction = new HandleRestriction(this, Tag_Set);
		// Each stage has its own try block, so a failing stage is logged and the next one still
		// runs. Only a failure in online transaction handling changes the result, to -1.
		try
		{
			handleRestriction.performHandleRestriction();
		}
		catch (Exception e)
		{
			BTCLogManager.logI("PBOC_SD_impl,bengin 处理限制异常！");
			e.printStackTrace();
		}
		
			BTCLogManager.logI("PBOC_SD_impl,bengin 终端风险管理！");
		TerminalRiskManage terminalRiskManage = new TerminalRiskManage(this, Tag_Set);
		
		try
		{
			terminalRiskManage.performTerminalRiskCheck();
		}
		catch (Exception e)
		{
			BTCLogManager.logI("PBOC_SD_impl,终端风险管理   catch exception");
		}

		BTCLogManager.logI("PBOC_SD_impl,bengin 终端行为分析处理！");
		TerminalBehaviourAnalysis tba = new TerminalBehaviourAnalysis(this, Tag_Set);
		try
		{
			String tbaRet = tba.performTerminalBehaviourAnalysis();
			
			BTCLogManager.logI("PBOC_SD_impl,bengin 终端行为分析处理结果=【"+ ErrorCodeProjection.getecp().getErrorMessage(
					tbaRet)+"】");

		}
		catch (Exception e)
		{
			BTCLogManager.logI("PBOC_SD_impl,终端行为分析处理  catch exception");
		}
		
		OnLineTransactionHandle handle = new OnLineTransactionHandle(this, Tag_Set);
		try
		{
			// The return value of this method is whatever the online transaction handler returns,
			// or 0 if it returns that.
			ret = handle.performOnLineTransactionHanle();
		}
		catch (Exception e)
		{
			BTCLogManager.logI("PBOC_SD_impl,联机交易处理 catch exception");
			ret = -1;
		}
		
		
		return ret;
	}
	
	@Override
	public int onLineTransactionTerminateProcedure(int result, String tags)
            throws Exception
    {
        // Stays -1 when result is neither ONLINE_FAILED nor ONLINE_SUCCESS.
        int ret = -1;

        BTCLogManager.logI("82，AIP= " + CommonHandle.getTagValue("82", Tag_Set));
        // When no AIP is present, a 2-byte default of "7C00" is stored so that later handlers can
        // find tag 82.
        if (CommonHandle.getTagValue("82", Tag_Set).equals(""))
        {
            Tag_Set.put("82", new TagLengthValue("02", "7C00", "n2"));
        }


        BankScriptHandle bankScriptHandle = new BankScriptHandle(this, Tag_Set);
        OnLineResponseHandle onLineResponseHandle = new OnLineResponseHandle(this, Tag_Set);
        TransactionEndHandle transactionEndHandle = new TransactionEndHandle(this, Tag_Set);
        IssueCardBankVerify issueCardBankVerify = new IssueCardBankVerify(this , Tag_Set);


        
        if (result == GlobalConstants.ONLINE_FAILED)
        {
            // The cryptogram-related tags are removed before transaction end handling, so that
            // step does not see values from the failed online attempt.
            Tag_Set.remove("9F26");
            Tag_Set.remove("9F10");
            Tag_Set.remove("9F36");
            Tag_Set.remove("P1");
            
            ret = transactionEndHandle.performTransactionEndHandle(result);
            return ret;
        }

        if (result == GlobalConstants.ONLINE_SUCCESS)
        {
            int responseRet = onLineResponseHandle.performOnlineResponseHandle(result, tags);

            // Tag 72 is read right after response handling, but its script runs only once
            // transaction end handling has finished.
            String strRet71 = CommonHandle.getTagValue("72", Tag_Set);

            if (responseRet == GlobalConstants.ISSUEDBANKVERIFY)
            {
                
                issueCardBankVerify.performIssueCardBankVerify();
                
            }
            
            // An exception here is swallowed and ret stays -1.
            try
            {
                ret = transactionEndHandle.performTransactionEndHandle(result);
            }
            catch (Exception e)
            {
            }
            
            if (!strRet71.equals(""))
            {
                try
                {
                    bankScriptHandle.currentScriptType = "72";
                    scriptInfor = bankScriptHandle.performBankScriptHandle(strRet71);
                }
                catch (Exception e)
                {
                    // A script failure gives -2, replacing the transaction end result.
                    ret = -2;
                }
            }

        }
        return ret;
    }

	public CardInfo customerTerminalInitProcedure2() throws Exception
	{
		// Runs GPO, then GET DATA, then the qPBOC record read, and builds the card info from what
		// those steps left in Tag_Set.
		WriteTag();

		GPO mGpo = new GPO(this, Tag_Set);
		mGpo.performGPO();

		GetData mGetData = new GetData(this, Tag_Set);
		mGetData.performGetData();

		ReadRecord mReadRecord = new ReadRecord(this, Tag_Set);
		mReadRecord.performReadRecord_QPboc();

		return getCardInfo();
	}

	public CardInfo performQPboc() throws Exception
	{
		// Uses the qPBOC tag setup and only GPO, so the card info comes only from data the GPO
		// step stores.
		WriteTagQPboc();

		GPO mGpo = new GPO(this, Tag_Set);
		mGpo.performGPO();

		return getCardInfo();
	}

	public CardInfo performQPbocAndReadLog() throws Exception
	{
		WriteTagQPboc();

		GPO mGpo = new GPO(this, Tag_Set);
		mGpo.performGPO();
		
		GetData getData = new GetData(this, Tag_Set);
		// Tag 9F4F is fetched before the records are read so that perforReadLog can use it from
		// Tag_Set.
		getData.performGet9F4F();
		
		ReadRecord mReadRecord = new ReadRecord(this, Tag_Set);
		mReadRecord.perforReadLog();

		return getCardInfo();
	}
	
	public CardInfo ReadCardBasicInfo() throws Exception
    {
        // Same as performQPboc except that it starts from WriteTag, not WriteTagQPboc.
        WriteTag();

        GPO mGpo = new GPO(this, Tag_Set);
        mGpo.performGPO();

        return getCardInfo();
    }
	
	@Override
	public boolean customerTerminalInitProcedure()  throws Exception
    {
	    // Full contact-style init: GPO, READ RECORD, then dynamic data authentication. It returns
	    // true whenever no step throws.
	    WriteTag();

        GPO mGpo = new GPO(this, Tag_Set);
        mGpo.performGPO();

        ReadRecord mReadRecord = new ReadRecord(this, Tag_Set);
        mReadRecord.performReadRecord();

        DDAuthentication mDDA = new DDAuthentication(this, Tag_Set);
        mDDA.performDDA();
        return true;
    }
	  
	public boolean customerTerminalInitProcedure(String credit)  throws Exception
    {
        WriteTag();
        
        // The credit value is stored as 9F02 (6 bytes, n12) after WriteTag and before GPO, so it
        // is in Tag_Set when GPO runs.
        Tag_Set.put("9F02", new TagLengthValue("06", credit, "n12"));
        
        GPO mGpo = new GPO(this, Tag_Set);
        mGpo.performGPO();

        ReadRecord mReadRecord = new ReadRecord(this, Tag_Set);
        mReadRecord.performReadRecord();

        DDAuthentication mDDA = new DDAuthentication(this, Tag_Set);
        mDDA.performDDA();
        
        return true;
    }

	/**
	 * 断开通道
	 * 
	 * @return boolean
	 */
	@Override
	public boolean shutdown()
	{
	    // Only logs. The device is closed by disconnect(), not here.
	    BTCLogManager.logI("sd shutdown");
	    return true;
	}

	/**
	 *   注册监听事件
	 * @param listener
	 */
	@Override
	public void registerListener(PBOC_Listener listener)
	{
		this.mListener = listener;

	}
	
	/**
	 * 运行脚本
	 */
	@Override
	public String RunScript(String apdu) throws Exception
	{
                String retStr = "";
	    
	    // With no device, or with a null or empty apdu, nothing is sent and "" is returned.
	    if (sd == null)
		{
		    BTCLogManager.logI("sd == null,runscript");
		}
	    
		if (sd != null && apdu != null && !apdu.equals("")) {
                        // The command is upper-cased before it is sent and compared.
                        apdu = apdu.toUpperCase(Locale.ENGLISH);
			retStr = sd.sendApdu(byteUtilities.hexToByteArray(apdu));
			// Only the exact command 00A60000 gets the 61xx follow-up: a reply "6110" sends
			// "00c0000010" to fetch the remaining 0x10 bytes.
			if (!apdu.equals("00A60000")) {
				BTCLogManager.logE("RunScript,apdu=" + apdu + ",retStr=" + retStr);
			}else if (retStr != null && "61".equals(retStr.substring(0, 2))) {
				String s = "00c00000";
				s += retStr.substring(2, 4);
				retStr = sd.sendApdu(byteUtilities.hexToByteArray(s));
				BTCLogManager.logE("RunScript,apdu=" + s + ",retStr=" + retStr);
			}
			// A "6c" reply means the card wants a different Le, so the last two hex digits are
			// replaced. For example, "00B2010C00" with reply "6c1A" is resent as "00B2010C1A".
			if(retStr!= null && "6c".equals(retStr.substring(0,2)))
            {
                String s = apdu.substring(0,apdu.length()-2);
                s += retStr.substring(2,4);
                retStr = sd.sendApdu(byteUtilities.hexToByteArray(s));
                BTCLogManager.logE("RunScript,apdu="+s+",retStr="+retStr);
            }

		}
                // A null reply from the device is turned into "6A82".
                if (retStr == null){
                    BTCLogManager.logI("Run Script出现异常！");
                    return "6A82";
                }
		return retStr.toUpperCase(Locale.ENGLISH);
	}
	
	/**
	 * 获取卡片参数信息
	 * 
	 * @return CardInfo
	 */
	@Override
	public CardInfo getCardInfo()
	{
		// Any exception while gathering fields makes the whole result null.
		try
		{
			CardInfo cardInfo = new CardInfo();
			cardInfo.cardType = PbocImpl.getCardTypeFromAPID(AID);
			cardInfo.accNo = getAccountNo();
			cardInfo.iCardType = getAccountType();
			cardInfo.cardvilddate = getValidDate();
			cardInfo.personID = getPersonID();
			cardInfo.twotrack = getTwoTrack();
			cardInfo.fivefive = getFiveFive();
			cardInfo.accSeqNo = getAccountSeqNo();
			cardInfo.curFlag = getCurFlag();
			// An empty sequence number becomes "001"; otherwise a "0" is added in front, so "01"
			// becomes "001".
			if (TextUtils.isEmpty(cardInfo.accSeqNo))
				cardInfo.accSeqNo = "001";
			else
				cardInfo.accSeqNo = "0" + cardInfo.accSeqNo;
			cardInfo.ewalletbalance = getEletCach();
			cardInfo.rechargeLimit = getRechargeLimit();
			cardInfo.cvn2 = getCVN2();
			cardInfo.branchId = getBranchId();
			cardInfo.APID = "";
			cardInfo.twotwo = getTwoTwo();

			cardInfo.DF31 = CommonHandle.getTagValue("DF31", Tag_Set);
			
			BTCLogManager.logI("82,AIP = " + CommonHandle.getTagValue("82", Tag_Set));
			

			return cardInfo;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int getAccountType()
	{
		// Returns the card type field held by the parent class.
		return mCardType;
	}

	/**
	 * 获取银行卡账号
	 * 
	 * @return String
	 */
	@Override
	public String getAccountNo()
	{
		BTCLogManager.logI("Start getCardNo");

		return super.getCardNo();
	}

	/**
	 * 获取电子现金余额
	 */
	@Override
	public String getEletCach()
	{
	    BTCLogManager.logI("Start to getEletCach");
	    if (sd != null)
	    {
                try
                {
                    // GET DATA command for tag 9F79, sent straight to the device without going
                    // through RunScript.
                    byte[] cmdBytes = new byte[] 
                    { (byte) 0x80, (byte) 0xCA, (byte) 0x9F,(byte) 0x79, (byte) 0x00 };
                    
                    byte[] respBytes = byteUtilities.hexToByteArray(sd.sendApdu(cmdBytes));
                    
                    if(respBytes != null)
                    {
                        String retStr = byteUtilities.byteArrayToHexString(respBytes);
                        
                        BTCLogManager.logI("getEletCach, respAdpu="+retStr);
                        
                        // Any status other than 9000 gives "" and leaves mEletCash unchanged.
                        if (!retStr.endsWith("9000"))
                        {
                            BTCLogManager.logI("读取电子现金失败");
                            return "";
                        }
                        
                        // 余额为BCD编码，跳过3字节头部和2字节状态字
                        int amt = 0;
                        // Each byte holds two BCD digits; the first 3 bytes are tag and length,
                        // and the last 2 are the status word. For example, data bytes 00 00 00 01
                        // 23 45 give amt=12345, which becomes "123.45".
                        for(int i=3;i<respBytes.length-2;i++)
                        {
                            amt = amt*100 + ((respBytes[i]>>4&0xF)*10+(respBytes[i]&0xF));
                        }
                        mEletCash = ""+((float) amt/100.0);
                        
                        BTCLogManager.logI("getEletCach, mEletCash="+mEletCash);
                        
                        return mEletCash;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    BTCLogManager.logI("Failed to send APDU: " + e.getMessage());
                }
	    }
	    
		// Reached when there is no device, the reply is null, or an exception was caught.
		return "";
	}

	/**
	 * 获取卡片有效期
	 */
	@Override
	public String getValidDate()
	{
		return CommonHandle.getTagValue("5F24", Tag_Set);
	}

	/**
	 * 获取身份证号码
	 */
	@Override
	public String getPersonID()
	{
		return getTagValueForCard("9F61");
	}

	@Override
	public String getFiveFive()
	{
		return super.getFiveFive();
	}

	/**
	 * 获取银行卡序列号
	 * @return String
	 */
	@Override
	public String getAccountSeqNo()
	{
		return getTagValueForCard("5F34");
	}

	/**
	 * 获取交易货币代码
	 * @return String
	 */
	@Override
	public String getCurFlag()
	{
		return getTagValueForTerm("5F2A");
	}

	/**
	 * 获取二磁道数据，去掉末尾的填充符F
	 * @return String
	 */

	@Override
	public String getTwoTrack()
	{
		// A trailing 'F' pad is dropped, so "6222D2512F" becomes "6222D2512". An empty or missing
		// track gives null.
		String twoTrack = getTagValueForCard("57");
		if(TextUtils.isEmpty(twoTrack))
			return null;
		else
		{
			int len = twoTrack.length();
			if('F'==twoTrack.charAt(len-1))
				return twoTrack.substring(0, len-1);
			else
				return twoTrack;
		}
	}
	/**
	 * 获取电子现金充值上限
	 * @return String
	 */
	public String getRechargeLimit()
	{
		return getTagValueForCard("9F77");
	}
	
	/**
	 * 获取CVN2
	 * @return
	 */
	public String getCVN2()
	{
		return getTagValueForCard("FC");
	}

	/**
	 * 获取银行卡标识
	 * @return String
	 */
	public String getAPID()
	{
		return getTagValueForCard("88");
	}

	@Override
	public Context getContext()
	{
		return context;
	}
	
	/**
	 * 用于获取设备上，已经挂载了的所有sd卡存储路径 
	 * 
	 * @return
	 */
	private String[] getSDDirectories()
	{
		// Lists mounted storage by reading /proc/mounts and keeping only lines that mention vfat
		// or /mnt.
		String S = Environment.getExternalStorageDirectory().getAbsolutePath();
		ArrayList<String> dirList = new ArrayList<String>();

		BufferedReader bufReader = null;
		try
		{
			bufReader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			while ((line = bufReader.readLine()) != null)
			{
				if (line.contains("vfat") || line.contains("/mnt"))
				{
					StringTokenizer tokens = new StringTokenizer(line, " ");
					// The first token of each line is the device; the second is the mount point.
					String unused = tokens.nextToken(); // device, but we don't
					// care
					String mount = tokens.nextToken(); // mount point
					if (mount.equals(S))
					{ // 如果是主存储区，则直接加入到List中
						dirList.add(mount);
					}
					else
					{ // 只加入vold挂载的外置存储，排除加密、asec、obb、mapper及tmpfs挂载
						if (line.contains("/dev/block/vold")
								&& !line.contains("/mnt/secure")
								&& !line.contains("/mnt/asec")
								&& !line.contains("/mnt/obb")
								&& !line.contains("/dev/mapper")
								&& !line.contains("tmpfs"))
						{
							dirList.add(mount);
						}
					}
				}
			}

			int size = dirList.size();
			String[] sdDirectories = new String[size];
			for (int i = 0; i < dirList.size(); i++)
			{
				sdDirectories[i] = dirList.get(i);
			}
			// If no line qualifies, the result falls back to the primary external storage path
			// alone.
			if (size == 0) // 如果sdDirectories为空，则直接把主存储区路径赋值给其即可
			{
				sdDirectories = new String[1];
				sdDirectories[0] = S;
			}
			return sdDirectories;

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (bufReader != null)
			{
				try
				{
					bufReader.close();
				}
				catch (IOException e)
				{

				}
			}
		}
		// Returned only when reading /proc/mounts fails.
		return null;
	}

	/**
	 * 通过SD卡读取电子现金余额
	 * 
	 * @return String
	 */
	@Override
	public String readCardForEwalletBalance()
	{

		try
		{
			String ewalletBalance = null;
			// Sends the 805C000204 command through RunScript and removes the 4-hex-digit status
			// word from the end. A reply of 4 characters or fewer, such as "6A82", is returned as
			// it is.
			ewalletBalance = RunScript("805C000204");
			if (ewalletBalance.length() <= 4)
			{
				return ewalletBalance;
			}
			else
				return ewalletBalance.substring(
					0, ewalletBalance.length() - 4);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	public String getScriptRet(String tag)
	{
		return CommonHandle.getTagValue(tag,Tag_Set);
	}

	public void ResetSDCard() throws Exception
	{
		// Requires initiateCustomerTerminal to have run first, because `sd` is used without a null
		// check.
		sd.initDevice();
	}

	public String GetSEID() throws Exception
	{
		// Like ResetSDCard, this needs `sd` to be set.
		return sd.GetSEID();
	}

	private String getBranchId()
	{
		return "";
	}
	
	@Override
	public String getTwoTwo()
	{
		// Always returns the fixed value "050", without reading any tag.
		return "050";		
	}
	
	@Override
	public String writeCardForEwalletRecharge(String rechargeAmount)
	{
		return null;

	}
}
