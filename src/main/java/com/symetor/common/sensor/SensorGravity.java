/*
 * Detects shaking from accelerometer events. Each event updates a low-pass estimate of gravity,
 * subtracts it to get the linear acceleration, and compares that vector's magnitude with a
 * threshold fixed at construction from a Sensitive level. Events arrive only between register and
 * unRegister. Every event above the threshold calls the subclass's onTriggered, with no debounce,
 * and the latest reading is logged and kept in a builder.
 */
package com.symetor.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.symetor.common.log.MbsLogManager;

/**
 * 加速度传感器，加速度超过阈值时回调 onTriggered()
 */


public abstract class SensorGravity implements SensorEventListener {


	private SensorManager mSensorManager;

	public SensorGravity(Context context, Sensitive l) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The threshold is in m/s², since each Sensitive value is already scaled by standard
		// gravity; NORMAL, the default, gives about 9.81.
		acc_threshold = l.getValue();
		sb = new StringBuilder();
	}

	public SensorGravity(Context context) {
		this(context,Sensitive.NORMAL);
	}


	public void register(){

		mSensorManager.registerListener(this,mSensorManager.getDefaultSensor(Sensor
						.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	public void unRegister(){

		mSensorManager.unregisterListener(this);
	}


/////////////////////////////////////////低通滤波器 去除机器本身加速度的影响//////////

	/** alpha是低通滤波系数，它决定了滤波效果。 */
	private final float shake_alpha = 0.8F;
	/**
	 * The gravity estimate starts at zero, so early events read large. A still phone with z at
	 * 9.81 gives 9.81*0.2 = 1.96 on the first event and a linear value of 7.85, then 6.28,
	 * decaying toward zero.
	 */
	private float[] gravity = new float[]{0.0F,0.0F,0.0F};
	private float[] acc_liner  = new float[]{0.0F,0.0F,0.0F};

	/**
	 * 传感精度阀值
	 */
	private final float acc_threshold;

    private final StringBuilder sb;

    @Override
    public void onSensorChanged(SensorEvent event) {
		gravity[0] = gravity[0] * shake_alpha + event.values[0]
				* (1 - shake_alpha);
		gravity[1] = gravity[1] * shake_alpha + event.values[1]
				* (1 - shake_alpha);
		gravity[2] = gravity[2] * shake_alpha + event.values[2]
				* (1 - shake_alpha);
		// 用总加速度减去重力分量，得到摇动产生的线性加速度
		acc_liner[0] = event.values[0] - gravity[0];
		acc_liner[1] = event.values[1] - gravity[1];
		acc_liner[2] = event.values[2] - gravity[2];
		// 三轴线性加速度的合成大小
		float value = (float) Math.sqrt(acc_liner[0] * acc_liner[0] + acc_liner[1]
				* acc_liner[1] + acc_liner[2] * acc_liner[2]);

		// Checked from strongest down, so the label is the highest level the magnitude reaches;
		// below SLIGHT (about 5.88) it is marked as not noticed.
		String mg = value >= Sensitive.INSANE.getValue() ? Sensitive.INSANE.toString() :
				value >= Sensitive.STRONG.getValue() ? Sensitive.STRONG.toString() :
						value >= Sensitive.NORMAL.getValue() ? Sensitive.NORMAL.toString() :
								value >= Sensitive.MILD.getValue() ? Sensitive.MILD.toString() :
										value >= Sensitive.SLIGHT.getValue() ? Sensitive.SLIGHT.toString() :
												"未察觉";
		String s = String.format("\n加速度=%2.2f,------"+mg,value);
		MbsLogManager.logV("SensorGravity::onSensorChanged "+s);
        // Cleared before each append, so the builder holds only the latest event's text.
        sb.delete(0,sb.length());
        sb.append(s);
		// Strict comparison: a magnitude exactly equal to the threshold does not trigger.
		if (value > acc_threshold) {
			onTriggered();
		}

    }

    /**
     * @return 最近一次传感器数据的描述
     */

	public StringBuilder testMethod_getSensorInfo(){
        return sb;
    }

    /**
	 * 摇一摇回调
	 */
	public abstract void onTriggered();

	/**
	 * 摇一摇方式，存在Sensitive的值，
	 */
	public enum Sensitive{

		/**
		 * 轻微摇
		 */
		SLIGHT("轻微摇",0.6f),
		/**
		 * 温柔摇
		 */
		MILD("温柔摇",0.8f),
		/**
		 * 一般摇
		 */
		NORMAL("一般摇",1f),
		/**
		 * 大力摇
		 */
		STRONG("大力摇",1.2f),
		/**
		 * 疯狂摇
		 */
		INSANE("疯狂摇",1.4f),
		;

		private String name;
		private float value;

		Sensitive(String name, float value) {
			// Stored already multiplied by standard gravity, so MILD is 0.8*9.81 ≈ 7.85 m/s² and
			// INSANE about 13.73.
			this.value = SensorManager.GRAVITY_EARTH*value;
			this.name = name;
		}


        @Override
        public String toString() {
            return name;
        }

        /**
		 *
		 * @return 返回真实的传感器阀值（m/s^2）
		 */
        public float getValue(){
            return value;
		}
    }



	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
