/*
 * Carries one file id string through a getter and setter pair.
 */
package com.ralvalor.feedbacklibrary.bean.FastDFS;

public class UploadResponseBean {
    String fileid;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }
}
