/*
 * Reads device details through SystemUtil (IMEI, phone number, screen resolution, service name,
 * model and Android version) into one DeviceInfoBean kept in a static field. init must run before
 * getDeviceInfoBean, which throws otherwise, and each init call replaces the held bean with fresh
 * readings.
 */
package com.ralvalor.feedbacklibrary.crashcollect.beancompile;

import android.content.Context;

import com.ralvalor.feedbacklibrary.bean.crashreport.DeviceInfoBean;
import com.ralvalor.feedbacklibrary.util.SystemUtil;

public class DeviceInfoCompile {
    private static DeviceInfoCompile mInstance = null;

    public static synchronized DeviceInfoCompile getInstance() {
        if (null == mInstance) {
            mInstance = new DeviceInfoCompile();
        }
        return mInstance;
    }

    private DeviceInfoCompile() {

    }

    /**
     * Static and shared through the singleton; it stays null until the first init.
     */
    private static DeviceInfoBean deviceInfoBean;

    public void init(Context context) {
        // Switches to the application context before any SystemUtil call uses it.
        context = context.getApplicationContext();
        deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.setPhoneImei(SystemUtil.getPhoneIMEI(context));
        deviceInfoBean.setPhoneNumber(SystemUtil.getPhoneNumber(context));
        deviceInfoBean.setPhoneScreenResolution(SystemUtil.getphoneScreenResolution(context));
        deviceInfoBean.setPhoneServcieName(SystemUtil.getPhoneServiceNum(context));
        deviceInfoBean.setPhoneModleNumber(SystemUtil.getPhoneType());
        deviceInfoBean.setPhoneAndroidVersion(SystemUtil.getPhoneVersion());
    }

    public DeviceInfoBean getDeviceInfoBean() {
        if (deviceInfoBean == null) {
            throw new IllegalStateException("Do you forget to call init() with " +
                    " DeviceInfoCompile ?");
        }
        return deviceInfoBean;
    }
}
