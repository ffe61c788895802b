/*
 * Request body filtering one user's feedback for one package by time; every field is set only by
 * the constructor.
 */
package com.ralvalor.feedbacklibrary.bean.feedback;

/**
 * Body of listFeedback.do. A null bound is left out of the JSON and so is open.
 */
public class FeedBackListReqBean {
    private String feedbackUserId;
    private String appPackageName;
    /**
     * Boxed Long, not long, so a bound can be null; a primitive would always be written out, as 0
     * at least.
     */
    private Long timestampStart;
    private Long timestampEnd;

    public FeedBackListReqBean(String feedbackUserId, String appPackageName, Long timestampStart, Long timestampEnd) {
        this.feedbackUserId = feedbackUserId;
        this.appPackageName = appPackageName;
        this.timestampStart = timestampStart;
        this.timestampEnd = timestampEnd;
    }
}
