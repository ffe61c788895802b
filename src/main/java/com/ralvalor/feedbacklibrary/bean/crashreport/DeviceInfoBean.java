/*
 * Plain serialisable holder of six phone detail strings, read and written through getters and
 * setters.
 */
package com.ralvalor.feedbacklibrary.bean.crashreport;

import java.io.Serializable;

/**
 * Describe:设备信息
 */
public class DeviceInfoBean implements Serializable {
    /**
     * The five fields with initialisers start as empty strings, so their getters return "" rather
     * than null before any setter runs; a setter may still store null.
     */
    private String phoneModleNumber = "";//手机型号
    private String phoneImei = "";//手机imei
    private String phoneNumber="";//手机号码
    private String phoneServcieName = "";
    private String phoneScreenResolution = "";
    /**
     * Unlike the other five fields it has no initialiser, so it stays null until set, and
     * getPhoneAndroidVersion can return null.
     */
    private String phoneAndroidVersion;//手机安卓版本

    public String getPhoneModleNumber() {
        return phoneModleNumber;
    }

    public void setPhoneModleNumber(String phoneModleNumber) {
        this.phoneModleNumber = phoneModleNumber;
    }

    public String getPhoneImei() {
        return phoneImei;
    }

    public void setPhoneImei(String phoneImei) {
        this.phoneImei = phoneImei;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneServcieName() {
        return phoneServcieName;
    }

    public void setPhoneServcieName(String phoneServcieName) {
        this.phoneServcieName = phoneServcieName;
    }

    public String getPhoneScreenResolution() {
        return phoneScreenResolution;
    }

    public void setPhoneScreenResolution(String phoneScreenResolution) {
        this.phoneScreenResolution = phoneScreenResolution;
    }

    public String getPhoneAndroidVersion() {
        return phoneAndroidVersion;
    }

    public void setPhoneAndroidVersion(String phoneAndroidVersion) {
        this.phoneAndroidVersion = phoneAndroidVersion;
    }
}
