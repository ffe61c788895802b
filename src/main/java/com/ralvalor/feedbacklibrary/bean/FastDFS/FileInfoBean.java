/*
 * Holds the pair of server ids recorded for one uploaded photo; both are set once in the
 * constructor and have no setters.
 */
package com.ralvalor.feedbacklibrary.bean.FastDFS;

/**
 * One uploaded photo: the file server's id of the photo and of its thumbnail.
 */
public class FileInfoBean {
    String fileId;
    String thumbId;

    public FileInfoBean(String fileId, String thumbId) {
        this.fileId = fileId;
        this.thumbId = thumbId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getThumbId() {
        return thumbId;
    }
}
