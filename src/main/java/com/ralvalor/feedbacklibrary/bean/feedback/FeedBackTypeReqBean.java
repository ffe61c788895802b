/*
 * Wraps a single string sent under the key appPackageNames; it is set only by the constructor.
 */
package com.ralvalor.feedbacklibrary.bean.feedback;

/**
 * Body of getDictByType.do: the packages whose feedback types are asked for.
 */
public class FeedBackTypeReqBean {
    private String appPackageNames;

    public FeedBackTypeReqBean(String appPackageNames) {
        this.appPackageNames = appPackageNames;
    }
}
