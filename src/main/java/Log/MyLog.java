/*
 * Writes each message to logcat under the "HCE" tag and to LogWriter, both behind one static
 * switch that starts on.
 */
package Log;

import android.util.Log;

/*
 * Decription: 	在此调用i()函数，可以在Logcat中打印信息即Log，方便调试程序和代码
 */
public class MyLog 
{
	private static boolean isShow = true;		//可在此处设置是否在Logcat中打印信息	

	
	public static boolean isShow() {
		return isShow;
	}


	public static void setShow(boolean isShow) {
		MyLog.isShow = isShow;
	}

	/**
	 * 打印字符信息
	 * @param msg
	 */
	public static void i(String msg)
	{
		if(isShow == true)
		{
			try
			{
				Log.i("HCE", msg);
				// A writer is opened and closed for each message; any failure is swallowed after a
				// fixed line in logcat.
				LogWriter lw = LogWriter.open();
				lw.print(msg);
				lw.close();
			}
			catch ( Exception e )
			{
				Log.e("MyLog", "function i(tag, msg) error");
			}
		}

	}
	
}
