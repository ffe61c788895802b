/*
 * A code and name pair filled from JSON with no setters; the test checks that each code maps
 * through FBConstants.FeedBackType to the same name.
 */
package com.ralvalor.feedbacklibrary.bean.feedback;

/**
 * One feedback type from getDictByType.do.
 */
public class FeedbackTypeResponeBean {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
