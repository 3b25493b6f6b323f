/*
 * Loads platform configuration from the app's assets and hands it to PlatformController. iniConfig
 * reads the asset sql/platformsql split into lines, plus every file under the cachetxs asset
 * folder as a name-to-text map, and passes both with the stored Context to
 * PlatformController.initConfig. A static flag checked under a static lock makes later calls from
 * any instance skip the loading once one call has finished. callInterface sends a single TXCODE
 * through the platform and only logs the reply.
 */
package com.symetor.platform;

import android.content.Context;

import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.mobile.platform.PlatformController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class InitData
{
  /**
   * Context used both for reading assets and for platform initialization; iniConfig uses this
   * field, not its own argument.
   */
  private Context activity;
  private HashMap<String, String> txs = null;
  private List<String> sqlList = null;
  /**
   * Shared by all instances and set only after PlatformController.initConfig returns, so if that
   * call throws, the flag stays false and a later call tries again.
   */
  private static boolean isInit = false;
  private static InitData instance;
  /**
   * Static monitor that serializes iniConfig across instances, so two threads cannot both see
   * isInit false and initialize twice.
   */
  private static byte[] lock = new byte[0];

  public static boolean getInitState()
  {
    return isInit;
  }

  public InitData(Context activity)
  {
    this.activity = activity;
  }

  public void iniConfig(Context context)
  {
    synchronized (lock)
    {
      MyLog.i("进入lock");
      if (!isInit)
      {
        sqlList = getSQL(); // isInit是静态的变量，在Class第一次被加载的时候就初始化了为false，当平台初始化成功之后，为true，所有标识含义为是否初始化；
        txs = getCacheTxs(); // 每个交易的本地化方案
        PlatformController.initConfig(activity, sqlList, 3, txs);
        isInit = true;
        MyLog.i("ccbPlatform initconfig完成");
      }
    }
  }
  
  public void callInterface(final Context context, String TXCODE)
  {
    HashMap<String, String> maps = new HashMap<String, String> ();
    maps.put("TXCODE", TXCODE);
    PlatformController.callInterface(context, maps, "CCB_PRODUCT",  new PlatformController.Callback ()
    {
    	@Override
    	public void onFinished(boolean ok, Object result)
    	{
        MyLog.i((String) result);
      }
    });
  }

  //读资源文件
  public HashMap<String,String> getCacheTxs()
  {
    HashMap<String,String> results = new HashMap<String, String>();
    // Map keys are bare file names inside cachetxs; for example, asset cachetxs/A01 is stored
    // under "A01" with its GBK-decoded text.
    int i = 0;

    InputStream in = null;
    try
    {
      String[] resources = activity.getResources().getAssets().list("cachetxs");
      for(i = 0; i < resources.length; i++)
      {
        in = activity.getResources().getAssets().open("cachetxs/"+resources[i]);
        try
        {
          // The buffer is sized from available() and filled by one read call.
          int length = in.available();
          byte[] buffer = new byte[length];
          in.read(buffer);
          String bstack = new String(EncodingUtils.getString(buffer, "GBK"));
          results.put(resources[i], bstack);
        }
        finally
        {
          in.close();
          in = null;
        }
      }
      if (in != null)
        in.close();
    }
    catch (IOException e) {
      // An IOException stops the loop, and the entries read before it are still returned.
      e.printStackTrace();
    }

    return results;
  }

  private List<String> getSQL()
  {
    List<String> listString = new ArrayList<String>();
    try
    {
      InputStream in = activity.getResources().getAssets().open("sql/platformsql");
      try
      {
        int length = in.available();
        byte[] buffer = new byte[length];
        in.read(buffer);
        String sql = EncodingUtils.getString(buffer, "GBK");
        // Each line becomes one list entry in file order; "A;\nB;\n" gives ["A;", "B;"] because
        // split drops trailing empty strings.
        String[] arrySql = sql.split("\n");
        for (int i = 0; i < arrySql.length; i++) {
          listString.add(arrySql[i]);
        }
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e) {
      // On failure the list holds whatever lines were added, and it is empty if the open or read
      // failed.
      e.printStackTrace();
    }
    return listString;

  }
//读raw资源文件
  private String getRawString(Context context, int id)
  {
    String result = "";
    try
    {
      InputStream in = context.getResources().openRawResource(id);
      int length = in.available();
      byte[] buffer = new byte[length];
      in.read(buffer);
      result = EncodingUtils.getString(buffer, "GBK");
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return result;
  }
}
