/*
 * Static accessors for CPU and memory facts. Most values come from native methods, and
 * GetCpuFamily reads Build.CPU_ABI.
 */
package com.iqiyi.player.nativemediaplayer;

import android.os.Build;

public class CpuInfos {
	
	public static int GetCpuCount(){
		return native_GetCpuCount();
	}

	/**
	 * Divides the native value by 1,000,000, so 1,800,000 becomes 1.8. When the native value is 0
	 * it returns 1 instead. The native method is called twice.
	 */
	public static float GetCpuFreq(){
		float  CpuFreq = 1;
		if (native_GetCpuFreq()!=0) {
			CpuFreq = (float)native_GetCpuFreq()/1000000;
		}
		
		return CpuFreq;
	}
	
	public static int GetRamSize(){
		int mRamSize;
		// Integer division truncates, so 2,047,999 becomes 2047.
		mRamSize = native_GetRamSize()/1000;
		return mRamSize;
	}
	
	public static String GetCpuFamily(){
		String cpu_family = Build.CPU_ABI;
		return cpu_family;
	}
	
	public static int GetCpuFeatures(){
		return native_GetCpuFeatures();
	}
	
	public static boolean ifSupprotNeon(){
		return native_GetCpuFeaturesNeon();
	}
	
	public static boolean ifSupprotVfp(){
		return native_GetCpuFeaturesVfp();
	}

	private native static int native_GetCpuCount();
	private native static float native_GetCpuFreq();
	private native static int native_GetRamSize();
	private native static int native_GetCpuFeatures();
	private native static boolean native_GetCpuFeaturesNeon();
	private native static boolean native_GetCpuFeaturesVfp();
}
