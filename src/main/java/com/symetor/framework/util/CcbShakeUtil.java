/*
 * Detects shakes from an Activity's accelerometer and calls an ICcbShakeListener. attach registers
 * this instance with the SensorManager and turns detection on. onPause and reStart switch the
 * isSensorStop flag off and on without unregistering, and onDestory unregisters. Despite its name,
 * isSensorStop being true means events are handled.
 */
package com.symetor.framework.util;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 摇一摇工具类
 * 仅前台摇一摇
 */

public class CcbShakeUtil implements SensorEventListener
{
	
	/** 感应器管理器 **/
	private SensorManager mSensorManager;
	
	/** 摇晃监听接口 **/
	private ICcbShakeListener mShakeListener;
	
	/** 相应的Activity **/
	private Activity mActivity;
	
	/** 摇动偏移值 **/
	private static final int SHAKE_OFFSET = 14;
	
	/** 摇一摇触发开关 **/
	private AtomicBoolean isSensorStop = new AtomicBoolean(false);
	
	/**
	 * 响应事件
	 */
	public interface ICcbShakeListener
	{
		
		/** 正在摇晃 **/
		void onShaking();
		
	}
	
	/**
	 * 绑定事件
	 */
	public void attach(Activity activity, ICcbShakeListener listener)
	{
		mActivity = activity;
		mShakeListener = listener;
		
		if (activity == null)
		{
			return;
		}
		
		reStart();
		
		// The SensorManager is fetched once and reused, so attaching again registers with the same
		// manager.
		if (mSensorManager == null)
		{
			// 获取传感器
			mSensorManager = (SensorManager) mActivity.getSystemService(Activity.SENSOR_SERVICE);
		}
		
		// 注册传感器管理 ,第三个参数为摇一摇检测频率
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * 在绑定事件后调用，重新开始摇一摇；
	 */
	public void reStart()
	{
		isSensorStop.set(true);
	}
	
	/**
	 *	停止摇一摇
	 */
	public void onPause()
	{
			
		isSensorStop.set(false);
	}
	
	/**
	 *	停止摇一摇并销毁传感器监听；
	 */
	public void onDestory()
	{
		if (mSensorManager != null)
		{
			mSensorManager.unregisterListener(this);
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		
		int sensorType = event.sensor.getType();
		
		// 获取x,y,z三轴的值，单位m/s^2
		float[] values = event.values;
		
		switch (sensorType)
		{
		case Sensor.TYPE_ACCELEROMETER:
			
			if (!isSensorStop.get())
			{
				return;
			}
			
			// An event counts as a shake when any axis reaches 14 m/s² in magnitude. At rest,
			// gravity gives about 9.8 on one axis, while a reading of (3, 15, 9.8) fires.
			if ((Math.abs(values[0]) < SHAKE_OFFSET)
					&& (Math.abs(values[1]) < SHAKE_OFFSET)
					&& (Math.abs(values[2]) < SHAKE_OFFSET))
			{
				return;
			}
			
			// With a listener set, every qualifying event calls it, so a sustained shake can call
			// it several times.
			if (mShakeListener == null)
			{
				return;
			}
			
			// 触发摇一摇操作
			mShakeListener.onShaking();
			
			break;
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		
	}
	
}
