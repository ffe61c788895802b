/*
 * Acts as the single entry point of the feedback library: one lazily created shared instance holds
 * the config, an application context and the current user, and forwards each request to
 * HttpManager. init must run before the draft cache methods, since saveFeedBack and
 * restoreFeedBack pass the stored context to SPUtils. setConfig must come before init for a custom
 * config to replace the default one. Submitting feedback with files is a two-stage chain: the
 * files are uploaded first, and the returned file list is embedded in the feedback request. The
 * list queries turn non-positive timestamps into null before building their request beans.
 */
package com.ralvalor.feedbacklibrary;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvalor.feedbacklibrary.bean.FastDFS.FileInfoBean;
import com.ralvalor.feedbacklibrary.bean.comment.FeedBackCommentBeen;
import com.ralvalor.feedbacklibrary.bean.crashreport.CollectInfoBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedBackListReqBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedBackReplyReqBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedbackBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedbackTypeResponeBean;
import com.ralvalor.feedbacklibrary.bean.feedback.GetFeedBackDetailReqBean;
import com.ralvalor.feedbacklibrary.bean.feedback.GetFeedBackListResBean;
import com.ralvalor.feedbacklibrary.bean.feedback.ListReplyReqBean;
import com.ralvalor.feedbacklibrary.callback.RequestCallBack;
import com.ralvalor.feedbacklibrary.constants.FBConfig;
import com.ralvalor.feedbacklibrary.crashcollect.CrashHandler;
import com.ralvalor.feedbacklibrary.crashcollect.CrashReport;
import com.ralvalor.feedbacklibrary.crashcollect.beancompile.CollectInfoCompile;
import com.ralvalor.feedbacklibrary.http.HttpManager;
import com.ralvalor.feedbacklibrary.http.bean.ResponseBean;
import com.ralvalor.feedbacklibrary.util.JsonParser;
import com.ralvalor.feedbacklibrary.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedBackManager {
    /**
     * Created on the first getInstance call and reused by every later call, so all callers share
     * its config, context and user fields.
     */
    private static FeedBackManager instance;

    private FeedBackManager() {
    }

    /**
     * Null until setConfig or init runs; init builds a default from the context only when it is
     * still unset, so an earlier setConfig wins.
     */
    private FBConfig config;
    /**
     * Assigned only by init; the draft cache methods read it, so before init they pass null to
     * SPUtils.
     */
    private Context context;
    /**
     * Both user fields start as empty strings rather than null, only setUserInfo changes them, and
     * in this class only their getters read them.
     */
    private String userId = "";
    private String userName = "";

    public static FeedBackManager getInstance() {
        if (null == instance) {
            instance = new FeedBackManager();
        }
        return instance;
    }

    public void setConfig(FBConfig config) {
        this.config = config;
    }

    public FBConfig getConfig() {
        return config;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserInfo(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The default config is built before its auto-upload flag is read, and device info collection
     * is initialised on every call whatever that flag says. With the flag on, the crash handler is
     * installed first and a CrashReport is then created and its report method run.
     */
    public void init(Context context) {
        this.context = context;
        if (null == config) {
            config = new FBConfig.Builder(context).build();
        }
        CollectInfoCompile.getInstance().init(context);
        if (null != config && config.isUseAutoUploadExcetpion()) {
            CrashHandler.getInstance().init(context);
            CrashReport crashReport = new CrashReport();
            crashReport.report();
        }
    }

    /**
     * 递交反馈
     *
     * @param feedbackUserId   反馈的用户id
     * @param feedbackUserName 反馈的用户名
     * @param description      反馈描述
     * @param feedbackType     反馈类型
     * @param phoneNumber      反馈电话
     * @param fileLists        反馈文件路径集合
     * @param appPackageName   app包名
     * @param appName          app名字
     * @param appVersionName   app版本号
     * @param requestCallBack  回调
     */
    public void commitFeedBack(final String feedbackUserId, final String feedbackUserName, final String description
            , final String feedbackType, final String phoneNumber, final List<String> fileLists, final String appPackageName
            , String appName, String appVersionName, final String options, final RequestCallBack requestCallBack) {
        //1判断是字都有数据   有的话需进行上传  否则直接传数据
        if (null != fileLists && fileLists.size() > 0) {
            // A non-empty list goes through uploadFile first, and the feedback is only committed
            // from its onSuccess. A failed upload therefore never reaches commitFeedBack, and the
            // caller's callback gets the upload error instead.
            HttpManager.getInstance().uploadFile(fileLists, new RequestCallBack() {
                @Override
                public void onSuccess(Object info) {
                    // The upload callback hands over the uploaded files as an ArrayList of
                    // FileInfoBean, which the request carries in place of the local paths.
                    ArrayList<FileInfoBean> arrayList = (ArrayList<FileInfoBean>) info;
                    FeedbackBean requestBean = new FeedbackBean();
                    requestBean.setDescription(description);
                    requestBean.setFeedbackType(feedbackType);
                    requestBean.setFeedbackUserId(feedbackUserId);
                    requestBean.setFeedbackUserName(feedbackUserName);
                    requestBean.setFeedbackFiles(arrayList);
                    requestBean.setReplySourceType("2");
                    requestBean.setOptions(options);
                    // Device and app details come from CollectInfoCompile for the given package.
                    // The caller's app name and version name then overwrite the collected ones,
                    // and the version code is set to the fixed string "0".
                    CollectInfoBean collectInfoBean = CollectInfoCompile.getInstance().getCollectInfoBean(appPackageName);
                    collectInfoBean.setAppName(appName);
                    collectInfoBean.setAppVersionName(appVersionName);
                    collectInfoBean.setAppVersionCode("0");
                    requestBean.setCollectionInfoBean(collectInfoBean);
                    requestBean.setPhoneNumber(phoneNumber);
                    // requestCallBack receives the result of the commit call, not of the upload.
                    HttpManager.getInstance().commitFeedBack(requestBean, requestCallBack);
                }

                @Override
                public void onFailure(String error) {
                    Log.d("feedback", "publishFeedBack error = " + error);
                    // Called without a null check, so requestCallBack must not be null.
                    requestCallBack.onFailure(error);

                }
            });
        } else {
            // With a null or empty list, for example a list of size 0, no upload happens and the
            // request carries null files; otherwise it is built exactly as in the upload branch.
            FeedbackBean requestBean = new FeedbackBean();
            requestBean.setDescription(description);
            requestBean.setFeedbackType(feedbackType);
            requestBean.setFeedbackUserId(feedbackUserId);
            requestBean.setFeedbackUserName(feedbackUserName);
            requestBean.setFeedbackFiles(null);
            requestBean.setReplySourceType("2");
            requestBean.setOptions(options);
            CollectInfoBean collectInfoBean = CollectInfoCompile.getInstance().getCollectInfoBean(appPackageName);
            collectInfoBean.setAppName(appName);
            collectInfoBean.setAppVersionName(appVersionName);
            collectInfoBean.setAppVersionCode("0");
            requestBean.setCollectionInfoBean(collectInfoBean);
            requestBean.setPhoneNumber(phoneNumber);
            HttpManager.getInstance().commitFeedBack(requestBean, requestCallBack);
        }
    }

    /**
     * Same two-path flow as the longer overload, but the CollectInfoBean is sent as
     * getCollectInfoBean returns it, with no app name, version name or version code overwritten.
     */
    public void commitFeedBack(final String feedbackUserId, final String feedbackUserName, final String description
            , final String feedbackType, final String phoneNumber, final List<String> fileLists, final String appPackageName,
                               final String options, final RequestCallBack requestCallBack) {
        if (null != fileLists && fileLists.size() > 0) {
            HttpManager.getInstance().uploadFile(fileLists, new RequestCallBack() {
                @Override
                public void onSuccess(Object info) {
                    ArrayList<FileInfoBean> arrayList = (ArrayList<FileInfoBean>) info;
                    FeedbackBean requestBean = new FeedbackBean();
                    requestBean.setDescription(description);
                    requestBean.setFeedbackType(feedbackType);
                    requestBean.setFeedbackUserId(feedbackUserId);
                    requestBean.setFeedbackUserName(feedbackUserName);
                    requestBean.setFeedbackFiles(arrayList);
                    requestBean.setReplySourceType("2");
                    requestBean.setOptions(options);
                    CollectInfoBean collectInfoBean = CollectInfoCompile.getInstance().getCollectInfoBean(appPackageName);
                    requestBean.setCollectionInfoBean(collectInfoBean);
                    requestBean.setPhoneNumber(phoneNumber);
                    HttpManager.getInstance().commitFeedBack(requestBean, requestCallBack);
                }

                @Override
                public void onFailure(String error) {
                    Log.d("feedback", "publishFeedBack error = " + error);
                    requestCallBack.onFailure(error);

                }
            });
        } else {
            FeedbackBean requestBean = new FeedbackBean();
            requestBean.setDescription(description);
            requestBean.setFeedbackType(feedbackType);
            requestBean.setFeedbackUserId(feedbackUserId);
            requestBean.setFeedbackUserName(feedbackUserName);
            requestBean.setFeedbackFiles(null);
            requestBean.setReplySourceType("2");
            requestBean.setOptions(options);
            CollectInfoBean collectInfoBean = CollectInfoCompile.getInstance().getCollectInfoBean(appPackageName);
            requestBean.setCollectionInfoBean(collectInfoBean);
            requestBean.setPhoneNumber(phoneNumber);
            HttpManager.getInstance().commitFeedBack(requestBean, requestCallBack);
        }
    }

    /**
     * 本地缓存. Requires init first. Keeps the draft under the key that restoreFeedBack reads,
     * replacing an earlier one.
     */
    public void saveFeedBack(String feedBackType, String feedbackContent, String phoneNumber
            , ArrayList<String> fileLists, RequestCallBack requestCallBack) {
        // Only type, description, phone number and local file paths are stored; the files are not
        // uploaded and user id and name are not set on the draft.
        FeedbackBean feedbackBean = new FeedbackBean();
        feedbackBean.setFeedbackType(feedBackType);
        feedbackBean.setDescription(feedbackContent);
        feedbackBean.setPhoneNumber(phoneNumber);
        feedbackBean.setFileLists(fileLists);
        SPUtils.put(context, "feed_back", JsonParser.getInstance().obj2Json(feedbackBean));
        // The callback fires synchronously with null right after the put call; this method has no
        // failure path.
        requestCallBack.onSuccess(null);
    }

    public FeedbackBean restoreFeedBack() {
        // When the lookup yields the empty default, Gson returns null for an empty string, so the
        // caller gets null when no draft is stored.
        String feedbackbean = SPUtils.get(context, "feed_back", "");
        FeedbackBean feedbackBean = new Gson().fromJson(feedbackbean, FeedbackBean.class);
        // Reading consumes the draft: the key is removed right after parsing, so a second call
        // finds nothing to restore.
        SPUtils.remove(context, "feed_back");
        return feedbackBean;
    }

    public void getAllFeedBacks(String feedbackUserId, String appPackageName, long startTimestamp, long endTimestamp,
                                final RequestCallBack<ResponseBean<List<GetFeedBackListResBean>>> requestCallBack) {
        // A non-positive timestamp means no bound and becomes null; for example, start 0 and end
        // 1500 give startTime null and endTime 1500.
        Long startTime = null;
        Long endTime = null;
        if (startTimestamp > 0) {
            startTime = startTimestamp;
        }
        if (endTimestamp > 0) {
            endTime = endTimestamp;
        }
        FeedBackListReqBean feedBackListReqBean = new FeedBackListReqBean(feedbackUserId, appPackageName, startTime, endTime);
        HttpManager.getInstance().getFeedBackList(feedBackListReqBean, requestCallBack);
    }

    public void getFeedBackById(String feedbackId, final RequestCallBack<GetFeedBackListResBean> requestCallBack) {
        GetFeedBackDetailReqBean bean = new GetFeedBackDetailReqBean(feedbackId);
        HttpManager.getInstance().getFeedbackById(bean, requestCallBack);
    }

    /**
     * The bean constructor takes the arguments in a different order from this method:
     * replySourceId and replySourceName come before replyContent.
     */
    public void reply(String replySourceType, String feedbackId, String replyContent, String replySourceId, String replySourceName, final RequestCallBack<Boolean> callback) {
        FeedBackReplyReqBean replyReqBean = new FeedBackReplyReqBean(replySourceType, feedbackId, replySourceId, replySourceName, replyContent);
        HttpManager.getInstance().reply(replyReqBean, callback);
    }

    public void listReply(String feedbackId, long startTimestamp, long endTimestamp,
                          final RequestCallBack<ResponseBean<List<FeedBackCommentBeen>>> requestCallBack) {
        // Same bound rule as getAllFeedBacks: only positive timestamps are kept, and -1 or 0
        // become null.
        Long startTime = null;
        Long endTime = null;
        if (startTimestamp > 0) {
            startTime = startTimestamp;
        }
        if (endTimestamp > 0) {
            endTime = endTimestamp;
        }
        ListReplyReqBean listReplyReqBean = new ListReplyReqBean(feedbackId, startTime, endTime);
        HttpManager.getInstance().listReply(listReplyReqBean, requestCallBack);

    }

    /**
     * The package names string is passed to HttpManager unchanged.
     */
    public void getFeedBackType(String appPackageNames, final RequestCallBack<ResponseBean<List<FeedbackTypeResponeBean>>> requestCallBack) {
        HttpManager.getInstance().getFeedBackType(appPackageNames, requestCallBack);
    }

}
