/*
 * Provides static helpers for the library: a lazily opened file log, application-context lookup,
 * extraction and loading of bundled native libraries, thread hopping, byte codecs (hex, BCD,
 * big/little endian, TLV, APDU), device feature checks and small UI helpers. Most nested classes
 * are stateless. The shared state is the static logger, the ThreadUtil handlers and the
 * per-instance ClickCounter state. loadNativeLibs relies on log and on the classpath resources of
 * this class. ApduBuilder relies on HexUtil to parse hex strings.
 */
package com.brivono.ocrlib.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.os.HandlerThread;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.brivono.ocrlib.impl.IBank;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class OcrUtil {
	/**
	 * Created on the first log call and kept for the life of the process; it is not reset to null
	 * after closeLog.
	 */
	private static FileLogger logger;

	/**
	 * The lazy creation is unsynchronized, so two threads logging for the first time at once may
	 * each create a FileLogger.
	 */
	public static void log(int level,String tag,String msg) {
		if (null == logger) {
			logger = new FileLogger("ocrLog.txt");
		}
		logger.log(level, tag, msg);
	}
	/**
	 * Does nothing if nothing was ever logged, because no logger exists yet.
	 */
	public static void closeLog() {
		if (null ==logger) {
			return;
		}
		logger.close();
	}

	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}
	/**
	 * Used only as a receiver for getClass().getResourceAsStream, so resource paths resolve
	 * against this class.
	 */
	static OcrUtil instance = new OcrUtil();
    private static String TAG = "Util";
    
    /**
     * Prefers the context stored in IBank.sContext, and falls back to asking the framework's
     * current ActivityThread for its Application through reflection.
     */
    public static Context getAppContext(){
    	if(null != IBank.sContext){
    		return IBank.sContext;
    	}
		Object currentActivityThread = null;  
		Object application = null;  
		try {  
			Class activityThread = Class.forName("android.app.ActivityThread");  
			Method m = activityThread.getMethod("currentActivityThread");  
			m.setAccessible(true);  
			/** 
			 * currentActivityThread 是静态方法，不需要传递对象 
			 */  
			currentActivityThread = m.invoke(null, (Object[])null);  
			m = activityThread.getMethod("getApplication");  
			m.setAccessible(true);  
			application = m.invoke(currentActivityThread, (Object[])null);  
		} catch (ClassNotFoundException e) {  
			e.printStackTrace();  
		} catch (NoSuchMethodException e) {  
			e.printStackTrace();  
		} catch (IllegalAccessException e) {  
			e.printStackTrace();  
		} catch (IllegalArgumentException e) {  
			e.printStackTrace();  
		} catch (InvocationTargetException e) {  
			e.printStackTrace();  
		}  
		// Stays null when any of the caught reflection exceptions occurs, so callers may receive
		// null.
		return (Context) application;  
    	
    }
    
	/**
	 * Returns a value in the inclusive range [min, max], or -1 when either bound is negative or
	 * min exceeds max.
	 */
	public static int randomInt(int min, int max) {
		if (min > max || min < 0 || max < 0)
			return -1;
		// With min 3 and max 5, Math.random()*3 lies in [0,3), which truncates to 0..2, and adding
		// 3 gives 3..5.
		return (int) (Math.random() * (max - min + 1)) + min;
	}
	
	/**
	 * For each of the two libraries, reuses the copy in the app files directory when its MD5
	 * matches the bundled resource. Otherwise it rewrites the copy from the resource, then loads
	 * it with System.load.
	 */
	public static void loadNativeLibs(Context context){
		File[] fileArr = new File[]{new File(context.getFilesDir() + File.separator + "libcvfinance_api.so"),new File(context.getFilesDir() + File.separator + "libjnidispatch.so")};
		// Resource paths start with "/" so they resolve from the classpath root. Any ABI other
		// than arm64-v8a falls back to the armeabi-v7a copy.
		String[] archherArr = new String[]{
			"/","/"};
		if(Build.CPU_ABI.equalsIgnoreCase("arm64-v8a")){
			archherArr[0] += "arm64-v8a";
			archherArr[1] += "arm64-v8a";
		}else{
			archherArr[0] += "armeabi-v7a";
			archherArr[1] += "armeabi-v7a";
		}
		archherArr[0] += "/libcvfinance_api.so";
		archherArr[1] += "/libjnidispatch.so";
		for (int i = 0; i < 2; i++) {
			OcrUtil.log(Log.ERROR,TAG, "fileArr: "+i);
			File f = fileArr[i];
			if (f.exists()) {
				// Left empty if hashing the existing file fails, so it cannot equal the 16-byte
				// digest of the resource and the file is re-extracted.
				byte[] file1md5 = {};
				InputStream is = null;
				try {
					is = new FileInputStream(f);
					MessageDigest md = MessageDigest.getInstance("md5");
					byte[] buffer = new byte[1024];
					int numRead = 0;
					while ((numRead = is.read(buffer)) > 0) {
						md.update(buffer, 0, numRead);
					}
					file1md5 = md.digest();
				} catch (FileNotFoundException e) {

				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
				// Hashes the bundled resource the same way, in 1024-byte chunks, so the two
				// digests can be compared byte for byte.
				try {
					is = instance.getClass().getResourceAsStream(archherArr[i]);
					MessageDigest md = MessageDigest.getInstance("md5");
					byte[] buffer = new byte[1024];
					int numRead = 0;
					while ((numRead = is.read(buffer)) > 0) {
						md.update(buffer, 0, numRead);
					}
					byte[] file2md5 = md.digest();
					// On a match the existing file is loaded and the loop moves to the next
					// library, skipping the extraction below.
					if (Arrays.equals(file1md5, file2md5)) {
						System.load(f.getAbsolutePath());
						OcrUtil.log(Log.ERROR,TAG, "load file1:" + f.getAbsolutePath());
						continue;
					}
				} catch (FileNotFoundException e) {

				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(is != null){
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
				
			}

			// Reached when the file is missing, differs from the resource, or could not be
			// verified. The resource is streamed over the file, replacing its contents.
			InputStream resourceAsStream = instance.getClass().getResourceAsStream(archherArr[i]);
			OcrUtil.log(Log.ERROR,TAG, "resourceAsStream: "+resourceAsStream);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				byte[] buffer = new byte[1024];
				int numRead = 0;
				while ((numRead = resourceAsStream.read(buffer)) > 0) {
					fos.write(buffer, 0, numRead);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Removes a partly written file and skips loading this library, so a truncated
				// copy is not loaded now or trusted by a later hash check.
				f.delete();
				continue;
			} catch (IOException e) {
				e.printStackTrace();
				f.delete();
				continue;
			}finally{
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
				if(resourceAsStream != null){
					try {
						resourceAsStream.close();
					} catch (IOException e) {
					}
				}
			}
			System.load(f.getAbsolutePath());
			OcrUtil.log(Log.ERROR,TAG, "load file2:" + f.getAbsolutePath());

		}
	}

	/**
	 * Holds one main-thread Handler and one worker Handler, both created on first use under the
	 * class lock.
	 */
	public static class ThreadUtil {
		private static Handler mainHandler = null;
		private static Handler workHandler = null;

		/**
		 * 切换到主线程执行 runOnMainThread
		 **/
		public synchronized static void runOnMainThread(Context context,
				Runnable runnable) {
			if (mainHandler == null) {
				// Bound to the main looper of the first context passed; later contexts are
				// ignored.
				mainHandler = new Handler(context.getMainLooper());
			}
			mainHandler.post(runnable);
		}

		/**
		 * 切换到工作另一个线程执行 runOnWorker
		 **/
		public synchronized static void runOnWorker(Runnable runnable) {
			runOnWorkerDelayed(runnable, 0);
		}

		public synchronized static void runOnWorkerDelayed(Runnable runnable,
				long delayMillis) {
			// A single HandlerThread backs every worker task, so tasks run one at a time in
			// posting order. The thread is never quit.
			if (workHandler == null) {
				HandlerThread handlerThread = new HandlerThread("tdrlooper");
				handlerThread.start();
				workHandler = new Handler(handlerThread.getLooper());
			}
			workHandler.postDelayed(runnable, delayMillis);
		}

		/**
		 * 是否位于UI线程
		 **/
		public static boolean isOnMainThread(Context context) {
			// Compares thread ids rather than Looper objects.
			return Thread.currentThread().getId() == context.getMainLooper()
					.getThread().getId();
		}
	}

	/**
	 * 指令组装：4字节头 + 1字节数据长度 + 数据
	 */
	public static class ApduBuilder {

		/**
		 * Copies exactly four header bytes, so the header must hold at least four. A null or empty
		 * data array yields a 5-byte command with length 0.
		 */
		public static byte[] build(byte[] header, byte... data) {
			int total = (data == null ? 0 : data.length) + 5;
			byte[] command = new byte[total];
			System.arraycopy(header, 0, command, 0, 4);
			if (data != null && data.length > 0) {
				System.arraycopy(data, 0, command, 5, data.length);
			}
			// For header 00A40400 and two data bytes, total is 7 and this byte becomes 2. The cast
			// keeps only the low eight bits of the length.
			command[4] = (byte) (total - 5);
			return command;
		}

		/**
		 * Parses both strings as hex through HexUtil.fromHexString before building the command.
		 */
		public static byte[] build(String header, String data) {
			return build(header == null ? null : HexUtil.fromHexString(header),
					data != null ? HexUtil.fromHexString(data) : null);
		}
	}

	public static class BcdParser {

		/**
		 * Reads two decimal digits per byte, high nibble first, so {0x12,0x34} gives 1234. Up to
		 * four bytes (eight digits) always fit in an int. Nibbles above 9 are added without any
		 * check.
		 */
		public static int bcdToInt(byte[] bcdarray, int size) {
			int result = 0;
			for (int i = 0; i < size; i++) {
				result = result * 10 + ((bcdarray[i] >> 4) & 0x0F);
				result = result * 10 + (bcdarray[i] & 0x0F);
			}

			return result;
		}

		/**
		 * 将BCD码的byte[]转为int
		 * @param bcdarray --目标字节数组
		 */
		public static int bcdToInt(byte[] bcdarray) {
			return bcdToInt(bcdarray, bcdarray.length);
		}
	}

	/**
	 * 用户界面 用于如抖动的效果演示
	 */
	public static class ViewShaker {

		/**
		 * Moves the view horizontally for one second. The view is focused before the animation
		 * starts.
		 */
		public static void shake(View view) {
			TranslateAnimation mTranslateAnimation = new TranslateAnimation(0f,
					10f, 0f, 0f);
			mTranslateAnimation.setDuration(1000);

			// CycleInterpolator follows a sine over 7 cycles, so the offset swings between -10 and
			// +10 pixels seven times, about 143 ms per cycle.
			CycleInterpolator mCycleInterpolator = new CycleInterpolator(7);
			mTranslateAnimation.setInterpolator(mCycleInterpolator);

			view.requestFocus();
			view.startAnimation(mTranslateAnimation);
		}
	}
	/**
	 * 二进制辅助类
	 */
	public static class HexUtil {
		private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4',
				'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		/**
		 * 复制字节数组，并将字节数组的反转，如传入{0xc7,0x02},输出{0x02,0xc7}
		 * 
		 * @param originalBytes
		 *            原字节数组
		 * @return 反转字节数组
		 */
		public static byte[] reverse(byte[] originalBytes) {
			byte[] temp = new byte[originalBytes.length];
			for (int i = 0; i < originalBytes.length / 2; i++) {
				temp[i] = originalBytes[originalBytes.length - i - 1];
				temp[originalBytes.length - i - 1] = originalBytes[i];
			}
			// For an odd length the middle byte is not touched by the loop, so it is copied here.
			if (originalBytes.length % 2 == 1) {
				temp[originalBytes.length / 2] = originalBytes[originalBytes.length / 2];
			}
			return temp;
		}

		/**
		 * Swaps ends toward the middle, modifying the caller's array. An odd-length middle byte
		 * stays in place.
		 */
		public static void reverseInPlace(byte[] originalBytes) {
			for (int i = 0; i < originalBytes.length / 2; i++) {
				byte temp;
				temp = originalBytes[i];
				originalBytes[i] = originalBytes[originalBytes.length - i - 1];
				originalBytes[originalBytes.length - i - 1] = temp;
			}
		}

		/**
		 * 字节数组转hex字符串
		 * 
		 * @param data
		 *            字节数组
		 * @return Hex字符串
		 */
		public static String toHexString(byte[] data) {
			if (data == null)
				return "";
			return toHexString(data, 0, data.length);
		}

		/**
		 * 将字节数组转换为hex字符串
		 * 
		 * @param data
		 *            字节数组
		 * @param pos
		 *            位置
		 * @param length
		 *            长度
		 * @return hex字符串
		 */
		public static String toHexString(byte[] data, int pos, int length) {
			if (data == null)
				return "";
			// Each byte becomes two uppercase hex characters, so the output is always length*2
			// characters long.
			final char[] buffer = new char[length * 2];
			for (int i = pos, bi = 0; i < pos + length; i++, bi += 2) {
				byte subByte = data[i];
				buffer[bi] = HEX_DIGITS[(subByte >> 4) & 0x0F];
				buffer[bi + 1] = HEX_DIGITS[subByte & 0x0F];
			}
			return new String(buffer);

		}

		/**
		 * 字节数组转hex字符串，并倒叙输出
		 * 
		 * @param data
		 *            字节数组
		 * @param pos
		 *            位置
		 * @param length
		 *            长度
		 * @return Hex字符串
		 */
		public static String toReversedHexString(byte[] data, int pos,
				int length) {
			// Walks from the last byte of the range back to pos, so bytes {0x01,0x02} give "0201".
			// Unlike toHexString, it has no null guard.
			final char[] buffer = new char[length * 2];
			for (int i = pos + length - 1, bi = 0; i >= pos; i--, bi += 2) {
				byte subByte = data[i];
				buffer[bi] = HEX_DIGITS[(subByte >> 4) & 0x0F];
				buffer[bi + 1] = HEX_DIGITS[subByte & 0x0F];
			}
			return new String(buffer);
		}

		/**
		 * hex字符串转字节数组
		 * 
		 * @param hex
		 *            Hex字符串
		 * @return 字节数组
		 */
		public static byte[] fromHexString(String hex) {

			if (hex == null) {
				throw new IllegalArgumentException(
						"this hexString must not be empty");
			}
			// Input is lowercased and stripped of spaces, so "0A 1b" becomes "0a1b" and yields
			// {0x0A,0x1B}.
			hex = hex.toLowerCase().replace(" ", "");
			// The byte count is length/2, so a trailing odd character is dropped.
			byte[] returnobject = new byte[hex.length() / 2];
			for (int i = 0, j = 0; i < returnobject.length; i++, j += 2) {
				returnobject[i] = (byte) (((byte) (Character.digit(
						hex.charAt(j), 16) & 0xFF) << 4) | ((byte) (Character
						.digit(hex.charAt(j + 1), 16) & 0xFF)));
			}
			return returnobject;
		}

		/**
		 * Maps a signed byte to 0..255, e.g. (byte)0xC7 to 199.
		 */
		public static int toUnsigned(byte singleByte) {
			return (int) singleByte & 255;
		}
	}

	public static class BigEndianCodec {
		public static byte[] toBytes(long n, int len) {
			byte[] result = new byte[len];
			toBytes(n, len, result);
			return result;
		}

		public static void toBytes(long n, int len, byte[] dst) {
				writeBigEndian(n, len, dst, 0);
		}
		public static void writeBigEndian(long n, int len, byte[] dst, int offset) {
			for (int i = 0; i < len; i++) {
				// Byte i of the value, counted from the least significant, goes to position
				// len-1-i. So 0x1234 with len 3 gives {0x00,0x12,0x34}, and bytes above len are
				// dropped.
				dst[len - i - 1 + offset] = (byte) ((n >> (i * 8)) & 0xFF);
			}
		}
		
		/**
		 * Reads size bytes, most significant first. With more than four bytes, the earlier ones
		 * are shifted out of the int.
		 */
		public static int fromBytes(byte[] src, int offset, int size) {
			int n = 0;
			for (int i = offset; i < size+offset; i++) {
				// Turns the signed byte into 0..255 before it is added into n.
				int lower = src[i] < 0 ? src[i] + 256 : src[i];
				n = (n << 8) + lower;  
			}
			return n;
		}
	}

	/**
	 * 小端编码器
	 */
	public static class LittleEndianCodec {
		public static byte[] toBytes(long n, int len) {
			byte[] result = new byte[len];
			toBytes(n, len, result);
			return result;
		}

		public static void toBytes(long n, int len, byte[] dst) {
			writeLittleEndian(n, len, dst, 0);
		}

		public static void writeLittleEndian(long n, int len, byte[] dst,
				int offset) {
			for (int i = 0; i < len; i++) {
				// Lowest byte first, so 0x1234 with len 2 gives {0x34,0x12}.
				dst[offset + i] = (byte) ((n >> (i * 8)) & 0xFF);
			}
		}

		/**
		 * 从字节数组中的指定位置获取指定长度
		 * @param bs 字节数组
		 * @param off 起始位置偏移量
		 * @param len 长度
		 * @return 从字节数组中的指定位置获取指定长度
		 */
		public static int readLittleEndian(byte[] bs, int off, int len) {
			// Byte j is shifted left by 8*j, so {0x34,0x12} gives 0x1234. With four bytes and a
			// high top byte, the result is negative.
			int r = 0;
			for (int i = off, j = 0; i < len + off; i++, j++) {
				r += (bs[i] & 0xff) << (j * 8);
			}
			return r;
		}
	}
	/**
	 * 二进制流工具
	 */
	public static class StreamUtil {
		/**
		 * Blocks until exactly byteCount bytes are stored from offset onward. It throws
		 * IOException if the stream ends first.
		 */
		public static void readFully(InputStream in, byte[] dst, int offset,
				int byteCount) throws IOException {
			int byteRead;
			for (int i = offset; i < offset + byteCount; i += byteRead) {
				// Requests only the bytes still missing, since read may return fewer than asked
				// for.
				byteRead = in.read(dst, i, offset + byteCount - i);
				if (byteRead < 0) {
					throw new IOException("the end of the stream has been reached.");
				}
			}
		}

		private void copyBytes(byte[] src, int from, int num, byte[] dst, int offset) {

		}
	}

	/**
	 * 设备特性
	 * 
	 */
	public static class DeviceFeatures {

		/**
		 * 是否支持NFC
		 **/
		public static boolean hasNfcSupport(Context context) {
			// NFC APIs require API level 10. After that it checks for both the declared system
			// feature and an actual adapter.
			if (Build.VERSION.SDK_INT < 10) {
				return false;
			}
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_NFC)) {
				return false;
			}
			return NfcAdapter.getDefaultAdapter(context) != null;
		}

		/**
		 * 是否支持BLE
		 **/
		public static boolean hasBleSupport(Context context) {
			// BLE needs API level 18, the feature flag and a default Bluetooth adapter.
			if (Build.VERSION.SDK_INT < 18) {
				return false;
			}
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				return false;
			}
			return BluetoothAdapter.getDefaultAdapter() != null;
		}

		/**
		 * 是否拥有某权限
		 */
		public static boolean hasPermissions(Context context, String... permissions) {
			// Returns true for an empty list. It stops at the first permission not granted to this
			// process.
			for (int i = 0; i < permissions.length; i++) {
				int state = context.checkPermission(permissions[i],
						android.os.Process.myPid(), android.os.Process.myUid());

				if (state != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 广播中继辅助类
	 * 
	 */
	public static class BroadcastHelper {
		public static void sendPackageBroadcast(Context context, Intent intent) {
			// Limits delivery to receivers in this app's own package.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 点击处理
	 */
	public static class ClickGuard {
		
		/**
		 * Runs action once maxClicks clicks arrive with each gap shorter than intervalMs. With 500
		 * ms and 3, three taps 400 ms apart fire the action, while a 600 ms pause resets the
		 * count.
		 */
		public static class ClickCounter {
			private int intervalMs;
			private int maxClicks;
			private Handler handler;
			private int count = 0;
			private Runnable action;
			private Runnable resetTask;

			
			public ClickCounter(int intervalMs, int maxClicks, Runnable action) {
				this.intervalMs = intervalMs;
				this.maxClicks = maxClicks;
				this.action = action;
				// The no-argument Handler binds to the constructing thread's Looper, so the
				// counter must be created on a thread that has one.
				this.handler = new Handler();
				resetTask = new Runnable() {
					@Override
					public void run() {
						count = 0;
					}
				};
			}
			
			public void onClick() {
				// Cancelling the pending reset before counting makes the window restart at every
				// click.
				handler.removeCallbacks(resetTask);
				count++;
				// The count is cleared on firing, so the next maxClicks clicks can fire again.
				if (count >= maxClicks) {
					count = 0;
					action.run();
				} else {
					handler.postDelayed(resetTask, intervalMs);
				}
			}
		}
	}

	/**
	 * selectorDrawable工厂
	 */
	public static class SelectorDrawableFactory {

		/**
		 * 创建一个selectorDrawable
		 * @param pressedColor ：selectorDrawable PRESSED_ENABLED_STATE_SET 状态颜色
		 * @param normalColor ：selectorDrawable EMPTY_STATE_SET 状态颜色 
		 * @return selectorDrawable对象
		 */
		public static StateListDrawable createSelector(int pressedColor,
				int normalColor) {
			StateListDrawable selector = new StateListDrawable();
			ColorDrawable pressedDrawable = new ColorDrawable(pressedColor);
			ColorDrawable normalDrawable = new ColorDrawable(normalColor);

			try {
				Field stateSet = View.class
						.getDeclaredField("PRESSED_ENABLED_STATE_SET");
				stateSet.setAccessible(true);
				int[] pressState = (int[]) stateSet.get(null);
				stateSet = View.class.getDeclaredField("EMPTY_STATE_SET");
				stateSet.setAccessible(true);
				int[] normalState = (int[]) stateSet.get(null);
				// Order matters: StateListDrawable uses the first matching state set, and the
				// empty set matches every state. Adding it first would hide the pressed color.
				selector.addState(pressState, pressedDrawable);
				selector.addState(normalState, normalDrawable);
			} catch (Exception e) {
				// If reflection fails, the selector is returned with no states.
				e.printStackTrace();
			}

			return selector;
		}
	}

	/**
	 * TLV 解析工具
	 */
	public static final class TlvUtil {

		/**
		 * create TLV
		 *
		 * @param tag tag
		 * @param data value={`data`[offset...(len-1)]}
		 * @param offset offset
		 * @param len value length
		 * @return tlv bytes
		 */
		public static byte[] buildTlv(byte tag, byte[] data, int offset, int len) {
			// Writes one tag byte and one length byte. For tag 0x02, data[offset] is read even
			// when len is 0.
			byte[] tl;
			int pos = 0;
			// INTEGER 值首字节大于等于0x80时补一个前导0
			if (tag == (byte) 0x02 && (data[offset] & 0xFF) >= 0x80) {
				// For tag 0x02 with data {0x80,0x01}, the result is {02,03,00,80,01}. The padding
				// byte stays 0 from array initialization.
				tl = new byte[2 + 1 + len];
				pos = 1;
			} else {
				tl = new byte[2 + len];
			}
			tl[0] = tag;
			tl[1] = (byte) (len + pos);
			System.arraycopy(data, offset, tl, 2 + pos, len);
			return tl;
		}

		/**
		 * Get the \a nth occurrence of tag from TLV
		 * Unpacks value of TLV
		 *
		 * @param nth FIRST,SECOND...-th TLV
		 * @param tag tag
		 * @param buf TLV data regions
		 * @param data_len length of
		 * @return value bytes, null when not found
		 */
		public static byte[] findTlvValue(byte[] buf, int data_len, byte tag, int nth) {
			// Scans only top-level TLVs within the first min(data_len, buf.length) bytes. It
			// returns a copy of the value of the nth matching tag, or null on malformed input.
			int end = Math.min(data_len, buf.length);
			int tl_pos = 0;
			while (tl_pos < end) {
				if (end - tl_pos < 2) {
					return null;
				}
				byte t = buf[tl_pos++];
				int l = (int) buf[tl_pos++] & 0xff;

				// Long-form lengths are used only above 0x80, so a length byte of exactly 0x80 is
				// read as a plain length of 128.
				if (l > 0x80) {
					// 长形式：低7位表示长度所占字节数
					int len_len = l & 0x7f;
					if (len_len > 4 || len_len > end - tl_pos) {
						return null;
					}
					l = 0;
					for (int i = 0; i < len_len; i++, tl_pos++) {
						l <<= 8; // 乘成256进制
						l += buf[tl_pos] & 0xff; //累加第i的长度
					}
				}
				// Rejects lengths that run past end, and four-byte lengths that overflow into a
				// negative int.
				if (l < 0 || l > end - tl_pos) {
					return null;
				}
				// nth counts down on each match, so both 0 and 1 select the first occurrence.
				if (t == tag && --nth <= 0) {
					byte[] val = new byte[l];
					System.arraycopy(buf, tl_pos, val, 0, l);
					return val;
				}
				// Skips over the whole value, so tags nested inside a value are never examined.
				tl_pos += l;
			}
			return null;
		}

		/**
		 * 扫描所有的TLV, 并返回 `nth` 个匹配tag的TLV 的原始（Raw）数据
		 *
		 * @param nth FIRST,SECOND...-th TLV
		 * @param tag tag
		 * @param buf TLV data regions
		 * @param data_len length of
		 * @return raw tlv bytes, null when not found
		 */
		public static byte[] findTlvRaw(byte[] buf, int data_len, byte tag, int nth) {
			// Same scan as findTlvValue, but the copy starts at the tag byte and includes the tag,
			// the length bytes and the value.
			int end = Math.min(data_len, buf.length);
			int tl_pos = 0;
			while (tl_pos < end) {
				if (end - tl_pos < 2) {
					return null;
				}
				int old_pos = tl_pos;
				byte t = buf[tl_pos++];
				int l = (int) buf[tl_pos++] & 0xff;

				if (l > 0x80) {
					// 长形式：低7位表示长度所占字节数
					int len_len = l & 0x7f;
					if (len_len > 4 || len_len > end - tl_pos) {
						return null;
					}
					l = 0;
					for (int i = 0; i < len_len; i++, tl_pos++) {
						l <<= 8; // 乘成256进制
						l += buf[tl_pos] & 0xff; //累加第i的长度
					}
				}
				if (l < 0 || l > end - tl_pos) {
					return null;
				}
				if (t == tag && --nth <= 0) {
					// For {30 81 05 ...}, old_pos is 0 and tl_pos is 3 after the length, so
					// tag_len is 3+5=8.
					int tag_len = tl_pos - old_pos + l;
					byte[] val = new byte[tag_len];
					System.arraycopy(buf, old_pos, val, 0, tag_len);
					return val;
				}
				tl_pos += l;
			}
			return null;
		}
	}
}
