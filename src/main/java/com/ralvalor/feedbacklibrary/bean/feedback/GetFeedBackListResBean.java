/*
 * Read-only except for feedbackType; timestamp is a primitive long, so a value absent from the
 * JSON reads as 0.
 */
package com.ralvalor.feedbacklibrary.bean.feedback;

/**
 * A feedback as the server returns it. feedbackType holds the code from the server until
 * HttpManager replaces it with the type's name.
 */
public class GetFeedBackListResBean {
    private String feedbackId;
    private String description;
    private String feedbackType;
    private long timestamp;

    public String getFeedbackId() {
        return feedbackId;
    }

    public String getDescription() {
        return description;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        // The only setter, used to put the type's name in place of its code; the test shows a
        // detail lookup keeps the raw code, for example "3".
        this.feedbackType = feedbackType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
