/*
 * Tracks the device's network state as a process-wide singleton and tells listeners when an
 * integer type changes. Once init registers a connectivity receiver, broadcasts and stale
 * getNetworkType calls run checkNetwork. When a network is available, checkNetwork starts one
 * background loop that probes fixed web addresses over HTTP until one answers, retrying every ten
 * seconds. resolveNetworkType maps each outcome to a type, and dispatchNetworkType posts it to the
 * main thread, where mNetType is updated and listeners are called. Probe tasks are shared per URL
 * through mConnectTasks.
 */
package com.velreren.video.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.velreren.video.utils.AsyncExecutor;
import com.velreren.video.utils.INetWorkManager;
import com.velreren.video.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Description: 手机网络管理类<br/>
 * Function: 管理手机网络情况，监听网络变化并检测网络连通性 <br/>
 * 使用方法：1.获取NetWorkManager的对象，并初始化全局的Context对象 <br/>
 * init(Context context) <br/>
 * 2.手机当前网络状态直接调用<br/>
 * int getNetworkType()<br/>
 * 注意：调用NetWorkManager.getInstance()获取NetWorkManager对象，NetWorkManager的构造方法是private
 */
public final class NetWorkManager implements NetWorkManagerContract, INetWorkManager {

    /**
     * Probed in order: the first address alone, then the remaining five together if it fails; any
     * HTTP 200 counts as online.
     */
    private static final String[] PING_URLS = new String[] { "http://www.baidu.com", "http://www.qq.com",
            "http://www.iqiyi.com", "http://www.163.com", "http://www.taobao.com", "http://www.sina.com.cn" };

    private static final TimeUnit TIMEOUT_UNIT = TimeUnit.MILLISECONDS;
    private static final NetWorkManager INSTANCE = new NetWorkManager();

    /**
     * Milliseconds to wait on a probe result; 5000 means each of the two probe rounds waits at
     * most about five seconds.
     */
    private long mConnectTimeout = 5000;
    /**
     * Last dispatched type: 0 no connected network, 1 Wi-Fi reaching the internet, 2 other network
     * reaching it, 3 Wi-Fi without internet, 4 other network without internet.
     */
    private int mNetType = 0;
    /**
     * Set while a probe loop runs so later checkNetwork calls return instead of starting a second
     * loop; cleared when the loop ends.
     */
    boolean mChecking = false;
    /**
     * Updated only when the dispatched type changes, so getNetworkType treats an hour-old
     * unchanged type as stale.
     */
    private long mLastCheckTime = 0;

    private final ExecutorService mExecutor = AsyncExecutor.getThreadPool();

    WifiManager mWifiManager;
    Context mContext;
    private NetWorkConnectReceiver mNetWorkConnectReceiver;
    private String[] mTestUrls = PING_URLS;

    private ArrayList<OnNetStateChangedListener> mListeners;
    private ArrayList<StateCallback> mPendingListeners;
    /**
     * In-flight probe tasks keyed by URL, guarded by its own monitor; each probe removes its entry
     * when done so the next check starts fresh.
     */
    private HashMap<String, FutureTask<Integer>> mConnectTasks;

    private final Object mLock = new Object();
    /**
     * Main-thread handler, so dispatched listener calls and mNetType updates happen on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private static final String TAG = "PlayerSdk/NetWorkManager";

    /**
     * 构造方法
     */
    private NetWorkManager() {
        mListeners = new ArrayList<OnNetStateChangedListener>();
        mPendingListeners = new ArrayList<StateCallback>();
        mConnectTasks = new HashMap<String, FutureTask<Integer>>();
    }

    public static NetWorkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before checkNetwork; stores the context, fetches the Wi-Fi service and registers a
     * receiver for connectivity broadcasts, logging rather than throwing if registration fails.
     */
    public final void init(Context context) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "initNetWorkManager: context=" + context);
        }

        mContext = context;
        mNetWorkConnectReceiver = null;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

       if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "registerReceiver: mNetWorkConnectReceiver=" + mNetWorkConnectReceiver);
        }

        try {
            if (mNetWorkConnectReceiver == null) {
                mNetWorkConnectReceiver = new NetWorkConnectReceiver();
                mContext.registerReceiver(mNetWorkConnectReceiver, new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (Exception e) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "registerLanReceiver: exception happened", e);
            }
        }

    }

    @Override
    public final void registerStateChangedListener(OnNetStateChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public final void unRegisterStateChangedListener(OnNetStateChangedListener listener) {
        mListeners.remove(listener);
    }

    public final int getNetworkType() {
        // mLastCheckTime starts at 0, so the first call always checks; later a check runs only
        // after more than 3,600,000 ms, and the cached type is returned at once.
        boolean needCheckNow = (System.currentTimeMillis() - mLastCheckTime) > 60 * 60 * 1000;
        if (needCheckNow) {
            checkNetwork();
        }
        return mNetType;
    }

    public final void checkNetwork() {
        if (mContext == null) {
            throw new NullPointerException("must invoke initContext(Context context) firstly !");
        }
        synchronized (mLock) {
        }
        boolean networkConnected = false;
        NetworkInfo info = ((ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null) {
            networkConnected = info.isAvailable();
        }
        if (!networkConnected) {
            dispatchNetworkType(0);
            return;
        }

        // Only one probe loop at a time; a call made while one runs just returns and relies on
        // that loop's dispatches.
        synchronized (mLock) {
            if (mChecking) {
                return;
            }
            mChecking = true;
        }

        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean connected;
                    // Loops until some URL answers with 200: each round tries the first URL, then
                    // the rest, dispatches the resulting type, such as 3 for Wi-Fi without
                    // internet, and sleeps 10 seconds before retrying.
                    do {
                        connected = tryConnectFirst();
                        if(!connected){
                            connected = retryOtherUrls();
                        }
                        dispatchNetworkType(resolveNetworkType(connected));
                        if(connected){
                        	break;
                        }
                        // try again after 10 seconds
                        Thread.sleep(10 * 1000);
                    } while (true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    mChecking = false;
                }
            }
        });
    }

	private void dispatchNetworkType(final int netType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Listeners are called newest-first with (old, new) before mNetType changes;
                // pending callbacks get the type on every dispatch, changed or not, and are then
                // cleared so each fires once.
                if (mNetType != netType) {
                    for (int i = mListeners.size() - 1; i >= 0; i--) {
                        mListeners.get(i).onStateChanged(mNetType, netType);
                    }
                    mNetType = netType;
                    mLastCheckTime = System.currentTimeMillis();
                }
                
                synchronized (mLock) {
                    int size = mPendingListeners.size();
                    for (int i = 0; i < size; i++) {
                        mPendingListeners.get(i).getStateResult(netType);
                    }
                    mPendingListeners.clear();
                }
            }
        });
    }

    /**
     * Returns 2 only for HTTP 200; any other code or an exception yields 1. The finally block
     * drops the URL from mConnectTasks so a finished task is not reused.
     */
    private int probeUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code == 200) {
                LogUtils.e(TAG, "NetWorkManager connect internet success !!  " + url);
                return 2;
            } else {
                LogUtils.e(TAG, "NetWorkManager connect internet failed !!  " + url);
            }
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            synchronized (mConnectTasks) {
                mConnectTasks.remove(url);
            }
        }
        return 1;
    }

    /**
     * Waits up to mConnectTimeout for the first URL's probe; a timeout or error counts as offline,
     * but the task keeps running and stays shared until probeUrl finishes.
     */
    final boolean tryConnectFirst(){
        boolean connected = false;
		long t = System.currentTimeMillis();
		FutureTask<Integer> task = getProbeTask(mTestUrls[0]);
		try {
			int result = task.get(mConnectTimeout, TIMEOUT_UNIT);
			connected = (result == 2);
		} catch (Exception e) {
		}
		LogUtils.e(TAG, "NetWorkManager tryConnectFirst   time  = "+(System.currentTimeMillis()-t));
		return connected;
    }
    
    /**
     * Starts probes for URLs 1 to 5 together, waits the full timeout only on the first of them,
     * then polls the other four with zero wait, so they count only if already finished.
     */
    final boolean retryOtherUrls(){
    	long t = System.currentTimeMillis();
		int urlsCount = mTestUrls.length;
		List<FutureTask<Integer>> tasks = new ArrayList<FutureTask<Integer>>();
		for (int i = 1; i < urlsCount; ++i) {
			tasks.add(getProbeTask(mTestUrls[i]));
		}
		int tasksize = tasks.size();
		for (int i = 0; i < tasksize; i++) {
			try{
				if(i==0){
					int result = tasks.get(i).get(mConnectTimeout, TIMEOUT_UNIT);
					 if (result == 2) {
			       		   return true;
			       	    }
				}else{
					int result = tasks.get(i).get(0, TIMEOUT_UNIT);
					 if (result == 2) {
			        		 return true;
			        }
				}
			}catch (Exception e) {}
		}
		
		LogUtils.e(TAG, "NetWorkManager retryOther   time  = "+(System.currentTimeMillis()-t));
		return false;
    }
    
    /**
     * Returns the pending task for a URL if one exists, otherwise creates one and submits it to
     * the shared thread pool, so overlapping rounds do not start a second probe of the same URL.
     */
    private FutureTask<Integer> getProbeTask(final String url) {
        synchronized (mConnectTasks) {
            FutureTask<Integer> task;
            if (mConnectTasks.containsKey(url)) {
                task = mConnectTasks.get(url);
            } else {
                task = new FutureTask<Integer>(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return probeUrl(url);
                    }
                });
                mConnectTasks.put(url, task);
                mExecutor.submit(task);
            }
            return task;
        }
    }


    /**
     * 主动注销已经注册的广播接收器
     */
    public final void unregisterReceiver() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "unregisterReceiver: mNetWorkConnectReceiver=" + mNetWorkConnectReceiver);
        }

        try{
            if (mNetWorkConnectReceiver != null) {
                mContext.unregisterReceiver(mNetWorkConnectReceiver);
                mNetWorkConnectReceiver = null;
            }
        } catch (Exception e) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "registerLanReceiver: exception happened", e);
            }
        }

    }

    /**
     * Maps the active network and probe outcome to a type: not connected gives 0; Wi-Fi gives 1 if
     * reachable else 3; any other type gives 2 if reachable else 4.
     */
    private int resolveNetworkType(boolean wifiOnline) {
        int type = 0;
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                mWifiManager.getConnectionInfo();
                if (wifiOnline) {
                    type = 1;
                } else {
                    type = 3;
                }
                break;
            default:
                if (wifiOnline) {
                    type = 2;
                } else {
                    type = 4;
                }
                break;
            }
        }
        return type;
    }

    /**
     * Reacts to connectivity broadcasts by starting a check and at once publishing the type as if
     * the internet were reachable, e.g. 1 on Wi-Fi, which a later probe dispatch may replace with
     * 3.
     */
    final class NetWorkConnectReceiver extends BroadcastReceiver {

        private NetWorkManager manager = NetWorkManager.this;

		@Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                manager.checkNetwork();
                int newType = manager.resolveNetworkType(true);
                if (manager.mNetType != newType) {
                    for (int i = manager.mListeners.size() - 1; i >= 0; i--) {
                        manager.mListeners.get(i).onStateChanged(manager.mNetType, newType);
                    }
                    manager.mNetType = newType;
                    manager.mLastCheckTime = System.currentTimeMillis();
                }
            }

        }
    }

}
