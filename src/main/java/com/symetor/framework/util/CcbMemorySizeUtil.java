/*
 * Reports storage sizes: free and total bytes on the data partition, read synchronously from
 * StatFs, and the cache, data and code size of an installed package, delivered asynchronously. The
 * package query reaches PackageManager.getPackageSizeInfo through reflection and hands it a
 * PkgSizeObserver. That observer forwards a PackageSize to the listener given with its own query,
 * so a later getAppSize call does not redirect the result of an earlier, still pending query.
 */
package com.symetor.framework.util;

import android.app.Activity;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.UserHandle;

import java.io.File;
import java.lang.reflect.Method;

public class CcbMemorySizeUtil
{
    private static final String TAG = "CcbMemorySizeUtil";
    private static OnGetPackageSizeListener onGetPackageSizeListener;

    public interface OnGetPackageSizeListener
    {
        public void onGotPackageSize(PackageSize packageSize);
    }

    /**
     * 获取手机剩余内存空间，单位字节
     */
    public static long getAvailableInternalMemorySize()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free space is available blocks times block size. For example, 1,000,000 blocks of 4096
        // bytes give 4,096,000,000 bytes, and both factors are long, so the product does not
        // overflow int.
        return availableBlocks * blockSize;
    }

    /**
     * 获取手机总内存空间，单位字节
     */
    public static long getTotalInternalMemorySize()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 依据应用程序包名称获取该程序的大小
     */
    public static void getAppSize( Activity activity, String pkg, OnGetPackageSizeListener onGetPackageSizeListener)
    {
        // The listener is stored before the null check, so even a null pkg replaces the current
        // listener.
        CcbMemorySizeUtil.onGetPackageSizeListener = onGetPackageSizeListener;

        if(pkg != null)
        {
            PackageManager pm = activity.getPackageManager();
            try
            {
                Method getPackageSizeInfoMethod;
                // Before JELLY_BEAN_MR1 the method takes the package and the observer. From that
                // level on it also takes the user id, read through UserHandle.myUserId.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                     getPackageSizeInfoMethod = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                    getPackageSizeInfoMethod.invoke(pm, pkg, new PkgSizeObserver(onGetPackageSizeListener));
                }else{
                    Method myUserIdMethod = UserHandle.class.getDeclaredMethod("myUserId");
                    int myUserId = (Integer) myUserIdMethod.invoke(pm);

                    getPackageSizeInfoMethod = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class,int.class, IPackageStatsObserver.class);
                    getPackageSizeInfoMethod.invoke(pm, pkg, myUserId,new PkgSizeObserver(onGetPackageSizeListener));
                }

            }
            catch(Exception e)
            {
                // Any reflection failure is only logged, and the listener is then never called.
                CcbLogger.error(TAG, "查询应用程序大小出错。。。",e);
            }
        }
    }

    private static class PkgSizeObserver extends IPackageStatsObserver.Stub
    {
        private final OnGetPackageSizeListener listener;

        PkgSizeObserver(OnGetPackageSizeListener listener)
        {
            this.listener = listener;
        }

        /***
         * 回调函数，返回应用进程的大小，单位：字节
         *
         * @param pStats
         *            应用进程大小信息结构 Structure used to report package statistics. <br>
         *            成员变量说明：<br>
         *            cacheSize：应用缓存的大小；<br>
         *            codeSize：应用安装的大小；<br>
         *            dataSize：应用内部数据占用大小<br>
         * @throws RemoteException
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
        {
            long cachesize = pStats.cacheSize;
            long datasize = pStats.dataSize;
            long codesize = pStats.codeSize;
            // The total is the plain sum, e.g. 1000 + 2000 + 3000 = 6000 bytes.
            long totalsize = cachesize+datasize+codesize;
            CcbLogger.debug(TAG, "cachesize--->"+ cachesize+" datasize---->"+datasize+" codeSize---->"+codesize);
            if(listener != null)
            {
                listener.onGotPackageSize(new PackageSize(cachesize, datasize, codesize,totalsize));
            }
        }
    }

    public static class PackageSize
    {
        public long cachesize;
        public long codesize;
        public long datasize;
        public long totalsize;

        /**
         * The parameter order is cache, data, code, total, which differs from the field order, so
         * pass arguments in that order.
         */
        PackageSize(long cachesize,long datasize,long codesize,long totalsize)
        {
            this.cachesize = cachesize;
            this.codesize = codesize;
            this.datasize = datasize;
            this.totalsize = totalsize;
        }


    }

}
