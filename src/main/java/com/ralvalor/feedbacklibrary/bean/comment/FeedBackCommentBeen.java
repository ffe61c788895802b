/*
 * A read-only reply record with no constructor or setters, so its values come only from filling
 * fields by name from JSON, and the field names must match the keys.
 */
package com.ralvalor.feedbacklibrary.bean.comment;

/**
 * One reply to a feedback, as the server returns it.
 */
public class FeedBackCommentBeen {
    private String replyId;
    private String feedbackId;
    private String replySourceType;
    private String replyUserId;
    private String replyUserName;
    private String content;
    /**
     * Compared with the listReply time bounds, so it uses the same unit they do; the test moves an
     * end bound one below it to leave the reply out.
     */
    private long timestamp;

    public String getReplyId() {
        return replyId;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public String getReplySourceType() {
        return replySourceType;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
