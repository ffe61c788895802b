/*
 * Carries only the id of the feedback to fetch, set once in the constructor.
 */
package com.ralvalor.feedbacklibrary.bean.feedback;

/**
 * Body of getFeedback.do.
 */
public class GetFeedBackDetailReqBean {
    private String feedbackId;

    public GetFeedBackDetailReqBean(String feedbackId) {
        this.feedbackId = feedbackId;
    }
}
