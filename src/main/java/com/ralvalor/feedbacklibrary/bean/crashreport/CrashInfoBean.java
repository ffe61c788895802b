/*
 * Extends the collected device and app info with the feedback user's name and id and an exception
 * detail text, all three starting as empty strings. setCollectInfoBean copies eleven device and
 * app fields from another CollectInfoBean one at a time, so a crash record can be filled from
 * already collected info without holding that object.
 */
package com.ralvalor.feedbacklibrary.bean.crashreport;

import java.io.Serializable;

/**
 * Describe:崩溃信息+设备信息
 */
public class CrashInfoBean extends CollectInfoBean implements Serializable {
    private String feedbackUserName="";
    private String feedbackUserId="";

    private String exceptionDetail="";

    public String getFeedbackUserName() {
        return feedbackUserName;
    }

    public void setFeedbackUserName(String feedbackUserName) {
        this.feedbackUserName = feedbackUserName;
    }

    public String getFeedbackUserId() {
        return feedbackUserId;
    }

    public void setFeedbackUserId(String feedbackUserId) {
        this.feedbackUserId = feedbackUserId;
    }

    public String getExceptionDetail() {
        return exceptionDetail;
    }

    public void setExceptionDetail(String exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
    }
    /**
     * The values are copied into this bean's own fields rather than keeping a reference, so later
     * setter calls on the source bean do not reach this one; a null argument throws
     * NullPointerException.
     */
    public void setCollectInfoBean(CollectInfoBean collectInfoBean){
        setPhoneImei(collectInfoBean.getPhoneImei());
        setPhoneAndroidVersion(collectInfoBean.getPhoneAndroidVersion());
        setPhoneModleNumber(collectInfoBean.getPhoneModleNumber());
        setPhoneServcieName(collectInfoBean.getPhoneServcieName());
        setPhoneScreenResolution(collectInfoBean.getPhoneScreenResolution());
        setPhoneNumber(collectInfoBean.getPhoneNumber());
        setAppVersionCode(collectInfoBean.getAppVersionCode());
        setAppVersionName(collectInfoBean.getAppVersionName());
        setAppPackageName(collectInfoBean.getAppPackageName());
        setAppName(collectInfoBean.getAppName());
        setAppInstallTimestamp(collectInfoBean.getAppInstallTimestamp());
    }
}
