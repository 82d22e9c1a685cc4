/*
 * Static facade over the AppWallManager singleton. init stores the app id and context, then
 * initializes the manager, and the other methods forward to it.
 */
package com.tencent.appwallsdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import unnamed.AppWallManager;
import unnamed.TriggerClickListener;

/**
 * 功能：提供给第三方使用SDK提供的api
 * 
 */
public class QQAppWallSDK {

    public static final String SDK_VERSION = "1.0";

    /**
     * Private so the class is used only through its static methods.
     */
    private QQAppWallSDK() {

    }

    /**
     * SDK初始化
     * 
     * @param aid 应用的aid
     * @param context  应用程序的上下文
     */
    public static void init(long aid, Context context) {
	AppWallManager.getInstance().setAppId(aid);
	// Only the application context is handed to the long-lived singleton, so a passed Activity is
	// not retained.
	AppWallManager.getInstance().setContext(context.getApplicationContext());
	AppWallManager.getInstance().init();
    }

    /**
     * 是否自动安装
     * 
     * @param autoInstall
     *            true：是 false：否
     */
    public static void setAutoInstall(boolean autoInstall) {
	AppWallManager.getInstance().setAutoInstall(autoInstall);
    }

    /**
     * SDK的Destory逻辑
     */
    public static void destory() {
	AppWallManager.getInstance().destroy();

    }
    
    
    /**
     * 设置Trigger view
     * @param view
     */
    public static void setTriggerView(View view) {
	// A null view is only logged; no trigger view is set and monitoring is not started.
	if(view == null) {
	    Log.e("QQAPPWALL", "传入的View为空");
	}
	else {
	    AppWallManager.getInstance().setTriggerView(view);
	    // Monitoring starts only after the view is registered, and the click listener is attached
	    // last.
	    AppWallManager.getInstance().startTriggerMonitoring();
	    view.setOnClickListener(new TriggerClickListener());
	}
    }

    /**
     * 取消下载任务
     */
    public static void cancelDownload(Context context) {
	AppWallManager.getInstance().cancelDownload(context);
    }

}
