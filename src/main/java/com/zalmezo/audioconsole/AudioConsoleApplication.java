/*
 * Sets up the whole process. On creation it makes one Volley request queue, stores itself in a
 * static field for getInstance and initialises PreferenceUtil. Only in the process whose name
 * equals the package name does it bind to AudioConsoleService. The service reference reaches
 * audioConsoleService later, through the connection callback, so it stays null until binding
 * completes. The property and preference watchers are created last, after PreferenceUtil.init.
 */
package com.zalmezo.audioconsole;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalmezo.audioconsole.service.AudioConsoleService;
import com.zalmezo.audioconsole.utils.PreferenceUtil;
import com.zalmezo.audioconsole.utils.PreferenceWatcher;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.utility.Logger;

import java.util.List;

public class AudioConsoleApplication extends Application {
	private RequestQueue mRequestQueue;
	/**
	 * This is null until onCreate runs, so getInstance returns null before then.
	 */
	public static AudioConsoleApplication myApp;
	public AudioConsoleService audioConsoleService;
	public PropertyWatcher propertyWatcher;
	public PreferenceWatcher preferenceWatcher;
	Logger log = Logger.get(this);
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			log.d("onServiceConnected, ", "service: ", service);
			// The cast works only when the binder comes from AudioConsoleService running in this
			// same process; a binder from another process would fail the cast.
			AudioConsoleService.ServiceBinder binder = (AudioConsoleService.ServiceBinder) service;
			audioConsoleService = binder.getService();


		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			log.d("onServiceDisconnected");


		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
		log.d("onCreate");
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());

		myApp = this;

		PreferenceUtil.init(this);

		// In any other process of this app no bind happens, and audioConsoleService stays null
		// there.
		if (isSameProcess()) {
			Intent intent = new Intent();
			intent.setClass(this, AudioConsoleService.class);
			//bind service
			Log.i("Test", "MainActivity  onCreate  bindService");
			bindService(intent, connection, Context.BIND_AUTO_CREATE);

		}
		propertyWatcher = new PropertyWatcher();
		preferenceWatcher = new PreferenceWatcher();
	}

	public boolean isSameProcess() {
		boolean isSameProcess = false;
		String processname = getCurrentProcessName();
		// The names are compared ignoring case: a process named com.zalmezo.audioconsole passes,
		// while com.zalmezo.audioconsole:remote or an empty name fails.
		if (processname != null && processname.equalsIgnoreCase(getPackageName())) {
			isSameProcess = true;
		}
		return isSameProcess;
	}

	public String getCurrentProcessName() {
		//获取本进程的进程id和进程名
		int mypid = android.os.Process.myPid();
		String processName = "";
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
		// The first entry with this process's pid wins; with no match, the empty string is
		// returned.
		for (ActivityManager.RunningAppProcessInfo ai : appList) {
			try {
				if (ai.pid == mypid) {
					processName = ai.processName;
					break;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}


	public Context getContext() {
		return getApplicationContext();
	}

	public PropertyWatcher getPropertyWatcher() {
		return propertyWatcher;
	}


	public static AudioConsoleApplication getInstance() {
		return myApp;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}


}
