/*
 * Splits one four-byte AFL entry, given as eight hex characters, into SFI, first and last record
 * numbers and the offline-authentication record count.
 */
package Utils;

/**
 * 解析AFL条目：SFI、起始记录号、结束记录号、参与脱机数据认证的记录数
 */
 public class AFL
{
	public String strSFI =  new String();
	public  int iBegin = 0;
	public  int iEnd = 0;
	public  int iSFI = 0;
	public  int  iSDACount = 0;
	public String SFI = "";
	
	/**
	 * 
	 * AFL parse one entry (4 bytes as hex)
	 */
	public void parse (String data)
	{		
		// Example "10010300": first byte 0x10 gives iSFI 2, strSFI "10", iBegin 1, iEnd 3,
		// iSDACount 0. Fewer than eight characters throws StringIndexOutOfBoundsException.
		int firstByte = Integer.valueOf(data.substring(0, 2), 16);
		iSFI = firstByte>>3;
		strSFI = Integer.toString(iSFI);
		// This overwrites the decimal text, so strSFI ends up as the whole first byte in two
		// lowercase hex digits, not the shifted SFI.
		strSFI = String.format("%1$02x", firstByte);
		
		iBegin = Integer.valueOf(data.substring(2, 4), 16);
		iEnd = Integer.valueOf(data.substring(4, 6), 16);
		SFI = data;
		iSDACount = Integer.valueOf(data.substring(6, 8), 16);
	}
}
