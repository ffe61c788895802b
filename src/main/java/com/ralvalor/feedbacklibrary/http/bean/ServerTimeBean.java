/*
 * Holds one long timestamp value, read and written through a getter and setter.
 */
package com.ralvalor.feedbacklibrary.http.bean;

public class ServerTimeBean {
    private long timestramp;

    public long getTimestramp() {
        return timestramp;
    }

    public void setTimestramp(long timestramp) {
        this.timestramp = timestramp;
    }
}
