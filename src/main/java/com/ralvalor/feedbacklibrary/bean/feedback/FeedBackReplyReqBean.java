/*
 * Request body for posting a reply; all five values are strings set only by the constructor, so
 * passing them in the wrong order cannot be caught by the compiler.
 */
package com.ralvalor.feedbacklibrary.bean.feedback;

/**
 * Body of reply.do, with the names of the form overload in FeedBackService.
 */
public class FeedBackReplyReqBean {
    private String replySourceType;
    private String feedbackId;
    private String replyUserId;
    private String replyUserName;
    private String content;

    public FeedBackReplyReqBean(String replySourceType, String feedbackId, String replyUserId, String replyUserName, String content) {
        this.replySourceType = replySourceType;
        this.feedbackId = feedbackId;
        this.replyUserId = replyUserId;
        this.replyUserName = replyUserName;
        this.content = content;
    }
}
