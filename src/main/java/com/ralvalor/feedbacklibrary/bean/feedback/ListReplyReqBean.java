/*
 * Request body selecting the replies of one feedback within optional time bounds, all set only by
 * the constructor.
 */
package com.ralvalor.feedbacklibrary.bean.feedback;

/**
 * Body of listReply.do, with the names of the form overload in FeedBackService.
 */
public class ListReplyReqBean {
    private String feedbackId;
    /**
     * Boxed so a bound can be null and left out, instead of always being written as a number.
     */
    private Long timestampStart;
    private Long timestampEnd;

    public ListReplyReqBean(String feedbackId, Long timestampStart, Long timestampEnd) {
        this.feedbackId = feedbackId;
        this.timestampStart = timestampStart;
        this.timestampEnd = timestampEnd;
    }
}
