/*
 * Builds and caches a CollectInfoBean that describes the running app (package, name, version name
 * and code, first install time) together with device details. One of the two init overloads must
 * run before the no-argument getter, which throws otherwise. The one-argument init builds the
 * device details through DeviceInfoCompile, while the two-argument init uses the bean it is given.
 * Both overloads store the application context, and the package-name getter reuses that context to
 * describe another installed package, so that getter also needs init to have run first.
 */
package com.ralvalor.feedbacklibrary.crashcollect.beancompile;

import android.content.Context;

import com.ralvalor.feedbacklibrary.bean.crashreport.CollectInfoBean;
import com.ralvalor.feedbacklibrary.bean.crashreport.DeviceInfoBean;
import com.ralvalor.feedbacklibrary.util.SystemUtil;

public class CollectInfoCompile {
    private static CollectInfoCompile mInstance = null;

    /**
     * Synchronized, so two threads racing on the first call still share one instance.
     */
    public static synchronized CollectInfoCompile getInstance() {
        if (null == mInstance) {
            mInstance = new CollectInfoCompile();
        }
        return mInstance;
    }

    private CollectInfoCompile() {

    }

    /**
     * Static, so each init call replaces the bean that getCollectInfoBean() returns.
     */
    private static CollectInfoBean collectInfoBean;

    /**
     * Uses a DeviceInfoBean supplied by the caller, and keeps the application context that
     * getCollectInfoBean(String) reads.
     */
    public void init(Context context,DeviceInfoBean deviceInfoBean){
        // Only the application context is kept, so the singleton does not hold on to an Activity;
        // getCollectInfoBean(String) reads this field later.
        mContext = context.getApplicationContext();
        collectInfoBean = new CollectInfoBean();
        collectInfoBean.setDeviceInfoBean(deviceInfoBean);
        collectInfoBean.setAppPackageName(SystemUtil.getAppPackage(context));
        collectInfoBean.setAppName(SystemUtil.getApplicationName(context));
        collectInfoBean.setAppVersionName(SystemUtil.getAppVersionName(context));
        // Numbers are turned into strings by appending "", so version code 12 is stored as "12";
        // the install time below is handled the same way.
        collectInfoBean.setAppVersionCode(SystemUtil.getAppVersionCode(context) + "");
        collectInfoBean.setAppInstallTimestamp(SystemUtil.getAppFirstInstallTime(context) + "");
    }
    private Context mContext;
    public void init(Context context){
        mContext = context.getApplicationContext();
        // Rebuilds the device bean first, because DeviceInfoCompile.getDeviceInfoBean throws until
        // its own init has run.
        DeviceInfoCompile.getInstance().init(context);
        DeviceInfoBean deviceInfoBean = DeviceInfoCompile.getInstance().getDeviceInfoBean();
        collectInfoBean = new CollectInfoBean();
        collectInfoBean.setDeviceInfoBean(deviceInfoBean);
        collectInfoBean.setAppPackageName(SystemUtil.getAppPackage(context));
        collectInfoBean.setAppName(SystemUtil.getApplicationName(context));
        collectInfoBean.setAppVersionName(SystemUtil.getAppVersionName(context));
        collectInfoBean.setAppVersionCode(SystemUtil.getAppVersionCode(context) + "");
        collectInfoBean.setAppInstallTimestamp(SystemUtil.getAppFirstInstallTime(context) + "");
    }

    /**
     * Re-reads device info and describes the named package rather than this app, in a new bean
     * that leaves the cached one as it is.
     */
    public CollectInfoBean getCollectInfoBean(String pkgName) {
        // Relies on mContext from an earlier init. Each call rebuilds the device bean and replaces
        // the one DeviceInfoCompile holds.
        DeviceInfoCompile.getInstance().init(mContext);
        DeviceInfoBean deviceInfoBean = DeviceInfoCompile.getInstance().getDeviceInfoBean();
        CollectInfoBean collectInfoBean = new CollectInfoBean();
        collectInfoBean.setDeviceInfoBean(deviceInfoBean);
        collectInfoBean.setAppPackageName(pkgName);
        collectInfoBean.setAppName(SystemUtil.getApplicationName(mContext, pkgName));
        collectInfoBean.setAppVersionName(SystemUtil.getAppVersionName(mContext, pkgName));
        collectInfoBean.setAppVersionCode(SystemUtil.getAppVersionCode(mContext, pkgName) + "");
        collectInfoBean.setAppInstallTimestamp(SystemUtil.getAppFirstInstallTime(mContext, pkgName) + "");
        return collectInfoBean;
    }

    /**
     * Throws until one of the init methods has run at least once.
     */
    public CollectInfoBean getCollectInfoBean() {
        if (collectInfoBean  == null){
            throw new IllegalStateException("Do you forget to call init() with CollectInfoCompile ?");
        }
        return collectInfoBean;
    }
}
