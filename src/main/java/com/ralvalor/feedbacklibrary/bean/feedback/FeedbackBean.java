/*
 * A mutable record with a getter and a setter for each field, so the same object can be filled
 * step by step before it is sent or stored. Its JSON keys are the field names, which is why the
 * test finds description, feedbackFiles with fileId and thumbId per photo, and collectionInfoBean
 * with the caller's app name and version in the posted body. A saved draft differs only in also
 * carrying fileLists.
 */
package com.ralvalor.feedbacklibrary.bean.feedback;

import com.ralvalor.feedbacklibrary.bean.FastDFS.FileInfoBean;
import com.ralvalor.feedbacklibrary.bean.crashreport.CollectInfoBean;

import java.util.ArrayList;

/**
 * A feedback as it is posted to feedback.do, and as a draft is kept on the device.
 */
public class FeedbackBean {
    private String description;
    private String feedbackType;
    private String feedbackUserId;
    private String feedbackUserName;
    /**
     * One FileInfoBean per uploaded photo, in the order given; the list holds server ids, not
     * local paths.
     */
    private ArrayList<FileInfoBean> feedbackFiles;
    private String replySourceType;
    private String options;
    /**
     * Device and app details sent with the feedback, read back by the test under the key
     * collectionInfoBean.
     */
    private CollectInfoBean collectionInfoBean;
    private String phoneNumber;
    /**
     * Only a draft holds these: the local paths of photos not yet uploaded.
     */
    private ArrayList<String> fileLists;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getFeedbackUserId() {
        return feedbackUserId;
    }

    public void setFeedbackUserId(String feedbackUserId) {
        this.feedbackUserId = feedbackUserId;
    }

    public String getFeedbackUserName() {
        return feedbackUserName;
    }

    public void setFeedbackUserName(String feedbackUserName) {
        this.feedbackUserName = feedbackUserName;
    }

    public ArrayList<FileInfoBean> getFeedbackFiles() {
        // Returns the list itself, not a copy, so changes made through it change this bean.
        return feedbackFiles;
    }

    public void setFeedbackFiles(ArrayList<FileInfoBean> feedbackFiles) {
        this.feedbackFiles = feedbackFiles;
    }

    public String getReplySourceType() {
        return replySourceType;
    }

    public void setReplySourceType(String replySourceType) {
        this.replySourceType = replySourceType;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public CollectInfoBean getCollectionInfoBean() {
        return collectionInfoBean;
    }

    public void setCollectionInfoBean(CollectInfoBean collectionInfoBean) {
        this.collectionInfoBean = collectionInfoBean;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public ArrayList<String> getFileLists() {
        // Returns the stored list itself, so a caller that edits it edits the draft held here.
        return fileLists;
    }

    public void setFileLists(ArrayList<String> fileLists) {
        this.fileLists = fileLists;
    }
}
