/*
 * Flattens the device details inherited from DeviceInfoBean and the app details into one
 * serializable record, which is what a report carries as its device and app info. The device half
 * is filled either through the inherited setters or all at once with setDeviceInfoBean.
 */
package com.ralvalor.feedbacklibrary.bean.crashreport;

import java.io.Serializable;

/**
 * Describe:设备信息+应用信息
 */
public class CollectInfoBean extends DeviceInfoBean implements Serializable {
    /**
     * Every app field starts as "" rather than null, so an unset value is still written to JSON as
     * an empty string instead of being left out.
     */
    private String appVersionCode = "";
    private String appVersionName = "";
    private String appPackageName = "";
    private String appName = "";
    private String appInstallTimestamp = "";

    /**
     * Copies the six device fields one by one.
     */
    public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
        // Copies values, not the reference, so later changes to deviceInfoBean are not seen here;
        // a null argument throws before anything is copied.
        setPhoneModleNumber(deviceInfoBean.getPhoneModleNumber());
        setPhoneImei(deviceInfoBean.getPhoneImei());
        setPhoneNumber(deviceInfoBean.getPhoneNumber());
        setPhoneServcieName(deviceInfoBean.getPhoneServcieName());
        setPhoneScreenResolution(deviceInfoBean.getPhoneScreenResolution());
        setPhoneAndroidVersion(deviceInfoBean.getPhoneAndroidVersion());
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * Kept as text, so a numeric code from the package arrives here already converted, for example
     * "0" when the package has none.
     */
    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppInstallTimestamp() {
        return appInstallTimestamp;
    }

    public void setAppInstallTimestamp(String appInstallTimestamp) {
        this.appInstallTimestamp = appInstallTimestamp;
    }
}
