package com.ralvalor.feedbacklibrary.bean.feedback;

/**
 * The data of reply.do and reportExceptions.do. HttpManager passes none of it on, so no field is
 * read.
 */
public class FeedBackResBean {
}
