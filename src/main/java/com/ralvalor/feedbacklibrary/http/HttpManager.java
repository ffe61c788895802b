/*
 * Sends the feedback library's server requests through Retrofit: submitting feedback, listing a
 * user's feedback and fetching one item, posting and listing replies, reporting crash records,
 * fetching feedback types, and uploading files. Most public methods build a service from
 * ServiceGenerator, turn the request bean into JSON where needed, and enqueue the call. They then
 * report to the RequestCallBack, calling onSuccess when the HTTP reply succeeds and the body's
 * state is "1", and onFailure otherwise with the server's error text or a fixed message. Photo
 * uploads are passed to UploadTask with their callback, while the package-private uploadFile
 * performs one blocking, signed upload using a timestamp taken from the server.
 */
package com.ralvalor.feedbacklibrary.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralvalor.feedbacklibrary.FeedBackManager;
import com.ralvalor.feedbacklibrary.bean.FastDFS.UploadResponseBean;
import com.ralvalor.feedbacklibrary.bean.comment.FeedBackCommentBeen;
import com.ralvalor.feedbacklibrary.bean.crashreport.CrashInfoBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedBackListReqBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedBackReplyReqBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedBackResBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedBackTypeReqBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedbackBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedbackTypeResponeBean;
import com.ralvalor.feedbacklibrary.bean.feedback.GetFeedBackDetailReqBean;
import com.ralvalor.feedbacklibrary.bean.feedback.GetFeedBackListResBean;
import com.ralvalor.feedbacklibrary.bean.feedback.ListReplyReqBean;
import com.ralvalor.feedbacklibrary.callback.RequestCallBack;
import com.ralvalor.feedbacklibrary.constants.FBConfig;
import com.ralvalor.feedbacklibrary.constants.FBConstants;
import com.ralvalor.feedbacklibrary.http.bean.ResponseBean;
import com.ralvalor.feedbacklibrary.http.bean.ServerTimeBean;
import com.ralvalor.feedbacklibrary.http.bean.UploadBean;
import com.ralvalor.feedbacklibrary.http.service.FeedBackService;
import com.ralvalor.feedbacklibrary.http.service.GetFileServerService;
import com.ralvalor.feedbacklibrary.http.service.UploadFileService;
import com.ralvalor.feedbacklibrary.util.FileUtils;
import com.ralvalor.feedbacklibrary.util.HMAC_SHA1Utils;
import com.ralvalor.feedbacklibrary.util.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpManager {
    private static HttpManager instance;

    private HttpManager() {
    }

    /**
     * The manager keeps no per-request state, so every method below creates its own service and
     * call.
     */
    public static HttpManager getInstance() {
        if (null == instance) {
            instance = new HttpManager();
        }
        return instance;
    }


    /**
     * 提交反馈
     */
    public void commitFeedBack(FeedbackBean bean,final RequestCallBack callBack) {
        FeedBackService service = ServiceGenerator.createFeedBackService(FeedBackService.class);
        String jsonString = JsonParser.getInstance().obj2Json(bean);
        // The bean goes out as a JSON body that declares UTF-8 explicitly.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        Call<ResponseBean<String>> call = service.commitFeedBack(body);
        // enqueue returns at once, and Retrofit runs the call in the background; on Android the
        // callbacks are delivered to the main thread by default.
        call.enqueue(new Callback<ResponseBean<String>>() {
            @Override
            public void onResponse(Call<ResponseBean<String>> call, Response<ResponseBean<String>> response) {

                if (response.isSuccessful()) {
                    ResponseBean<String> responseBean = response.body();
                    // Only a state of exactly "1" counts as success, and a null state falls
                    // through to the failure branch; the other methods below follow the same rule.
                    if (responseBean.getState() != null && responseBean.getState().equals("1")) {
                        // This call returns no data, so success is reported with null, and only
                        // afterwards are the files in FBConstants.thumbDir deleted.
                        callBack.onSuccess(null);
                        //删除当前目录所有的文件
                        FileUtils.deleteFilesInDir(FBConstants.thumbDir);
                    } else {
                        // Prefers errorMsg and falls back to data: if errorMsg is empty and data
                        // is "bad type", the callback receives "bad type".
                        callBack.onFailure(TextUtils.isEmpty(responseBean.getErrorMsg())?responseBean.getData():responseBean.getErrorMsg());
                    }
                } else {
                    try {
                        // For a non-2xx reply, the raw text of the error body is passed on; if
                        // reading it throws IOException, a fixed "submit failed" message is sent
                        // instead.
                        callBack.onFailure(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callBack.onFailure("发布反馈失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBean<String>> call, Throwable t) {
                // Any transport failure, such as having no connection or a timeout, gets the same
                // "check your network" text, and the Throwable is not passed on.
                callBack.onFailure("请检查网络连接");
            }
        });
    }

    /**
     * 上传文件
     */
    public void uploadFile(List<String> photos, final RequestCallBack callBack) {
        UploadBean bean = new UploadBean(callBack, photos);
        // execute hands the bean to UploadTask and this method returns without waiting; the
        // callback travels inside the bean.
        new UploadTask().execute(bean);
    }

    /**
     * 我的反馈列表
     */
    public void getFeedBackList(FeedBackListReqBean bean, final RequestCallBack<ResponseBean<List<GetFeedBackListResBean>>> callBack) {
        FeedBackService service = ServiceGenerator.createFeedBackService(FeedBackService.class);


        String jsonString = JsonParser.getInstance().obj2Json(bean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        Call<ResponseBean<List<GetFeedBackListResBean>>> call = service.getMyFeedBackList(body);
        call.enqueue(new Callback<ResponseBean<List<GetFeedBackListResBean>>>() {
            @Override
            public void onResponse(Call<ResponseBean<List<GetFeedBackListResBean>>> call, Response<ResponseBean<List<GetFeedBackListResBean>>> response) {

                if (response.isSuccessful()) {
                    ResponseBean<List<GetFeedBackListResBean>> responseBean = response.body();
                    if (responseBean.getState() != null && responseBean.getState().equals("1")) {
                        List<GetFeedBackListResBean> listBeans = responseBean.getData();
                        if(listBeans != null && !listBeans.isEmpty()){
                            // Rewrites each item's feedbackType in place using
                            // FBConstants.FeedBackType.getFeedBackType, so callers see the
                            // converted value and not the server's raw type string.
                            for (GetFeedBackListResBean resBean:listBeans){
                                String type = resBean.getFeedbackType();
                                resBean.setFeedbackType(FBConstants.FeedBackType.getFeedBackType(type));
                            }
                            responseBean.setData(listBeans);
                        }
                        // A null or empty list still counts as success and reaches the callback
                        // unchanged.
                        callBack.onSuccess(responseBean);
                    } else {
                        callBack.onFailure(responseBean.getErrorMsg());
                    }
                } else {
                    try {
                        callBack.onFailure(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callBack.onFailure("获取反馈列表失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBean<List<GetFeedBackListResBean>>> call, Throwable t) {
                callBack.onFailure("请检查网络连接");
                // The callback has already been told of the failure; the Throwable is only logged
                // under the tag devlog, and only when it is present.
                if (null != t) {
                    Log.e("devlog", "getFeedBackList" + t.getMessage());
                }
            }
        });
    }

    /**
     * 反馈详情
     */
    public void getFeedbackById(GetFeedBackDetailReqBean detailReqBean, final RequestCallBack<GetFeedBackListResBean> callBack) {
        FeedBackService service = ServiceGenerator.createFeedBackService(FeedBackService.class);

        // The request bean is handed straight to the service method, with no manual JSON step
        // here.
        Call<ResponseBean<GetFeedBackListResBean>> call = service.getFeedBackDetailById(detailReqBean);
        call.enqueue(new Callback<ResponseBean<GetFeedBackListResBean>>() {
            @Override
            public void onResponse(Call<ResponseBean<GetFeedBackListResBean>> call, Response<ResponseBean<GetFeedBackListResBean>> response) {
                if (response.isSuccessful()) {
                    // Unlike the other calls, this path does not look at the state field: any 2xx
                    // reply passes its data, which may be null, to onSuccess.
                    GetFeedBackListResBean bean = response.body().getData();
                    callBack.onSuccess(bean);
                } else {
                    try {
                        callBack.onFailure(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callBack.onFailure("获取失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBean<GetFeedBackListResBean>> call, Throwable t) {
                // Network failures here use the same generic "fetch failed" text as the error
                // branch, not the connection hint used by the other methods.
                callBack.onFailure("获取失败");
                if (null != t) {
                    Log.e("devlog", "reply onFailure " + t.getMessage());
                }
            }
        });
    }
    private void getFeedBackById(final GetFeedBackDetailReqBean detailReqBean, final RequestCallBack callBack) {


    }

    /**
     * 点评
     */
    public void reply(FeedBackReplyReqBean bean, final RequestCallBack<Boolean> callBack) {
        FeedBackService service = ServiceGenerator.createFeedBackService(FeedBackService.class);
        // The bean is passed to service.replay as it is.
        Call<ResponseBean<FeedBackResBean>> call = service.replay(bean);
        call.enqueue(new Callback<ResponseBean<FeedBackResBean>>() {
            @Override
            public void onResponse(Call<ResponseBean<FeedBackResBean>> call, Response<ResponseBean<FeedBackResBean>> response) {
                if (response.isSuccessful()) {
                    ResponseBean<FeedBackResBean> responseBean = response.body();
                    if (responseBean.getState() != null && responseBean.getState().equals("1")) {
                        // Success is reported as true; the FeedBackResBean in the body is not
                        // read.
                        callBack.onSuccess(true);
                    } else {
                        callBack.onFailure(responseBean.getErrorMsg());
                    }
                } else {
                    try {
                        callBack.onFailure(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callBack.onFailure("回复失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBean<FeedBackResBean>> call, Throwable t) {
                callBack.onFailure("请检查网路连接");
                if (null != t) {
                    Log.e("devlog", "reply onFailure " + t.getMessage());
                }
            }
        });
    }

    /**
     * 上报
     */
    public void uploadException(List<CrashInfoBean> beans, final RequestCallBack<String> callBack) {
        FeedBackService service = ServiceGenerator.createFeedBackService(FeedBackService.class);
        // The whole crash list is serialised into a single JSON string, which goes to the service
        // as a String, not as a RequestBody as in commitFeedBack.
        String jsonString = JsonParser.getInstance().obj2Json(beans);

        Call<ResponseBean<FeedBackResBean>> call = service.uploadException(jsonString);
        call.enqueue(new Callback<ResponseBean<FeedBackResBean>>() {
            @Override
            public void onResponse(Call<ResponseBean<FeedBackResBean>> call, Response<ResponseBean<FeedBackResBean>> response) {
                if (response.isSuccessful()) {
                    ResponseBean<FeedBackResBean> responseBean = response.body();
                    if (responseBean.getState() != null && responseBean.getState().equals("1")) {

                        // On success the callback receives a fixed thank-you message instead of
                        // anything from the server.
                        callBack.onSuccess("感谢您的反馈");
                    } else {
                        callBack.onFailure(responseBean.getErrorMsg());
                    }
                } else {
                    try {
                        callBack.onFailure(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callBack.onFailure("上报异常失败");

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBean<FeedBackResBean>> call, Throwable t) {
                callBack.onFailure("请检查网络连接");
                if (null != t) {
                    Log.e("devlog", "uploadException onFailure " + t.getMessage());
                }
            }
        });
    }

    /**
     * 查看点评列表
     */
    public void listReply(ListReplyReqBean bean, final RequestCallBack<ResponseBean<List<FeedBackCommentBeen>>> callBack) {
        FeedBackService service = ServiceGenerator.createFeedBackService(FeedBackService.class);
        Call<ResponseBean<List<FeedBackCommentBeen>>> call = service.listReplys(bean);
        call.enqueue(new Callback<ResponseBean<List<FeedBackCommentBeen>>>() {


            @Override
            public void onResponse(Call<ResponseBean<List<FeedBackCommentBeen>>> call, Response<ResponseBean<List<FeedBackCommentBeen>>> response) {

                if (response.isSuccessful()) {
                    ResponseBean<List<FeedBackCommentBeen>> responseBean = response.body();
                    if (responseBean.getState() != null && responseBean.getState().equals("1")) {
                        // The whole ResponseBean, not only its data, reaches onSuccess.
                        callBack.onSuccess(responseBean);
                    } else {
                        callBack.onFailure(responseBean.getErrorMsg());
                    }
                } else {
                    try {
                        callBack.onFailure(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callBack.onFailure("获取回复列表失败");
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBean<List<FeedBackCommentBeen>>> call, Throwable t) {
                callBack.onFailure("请检查网络连接");
            }
        });
    }

    private static final Pattern UPLOAD_PATTERN = Pattern.compile(".+\"fileid\":\"(.+?)\".+");

    /**
     * Blocking upload of one file: both requests use execute(), so this must not run on the main
     * thread. Returns the first file id in the server's reply. Returns null when the upload body
     * is missing, the reply list is empty, a reply is not the JSON expected, or an IO or signing
     * error occurs.
     */
    String uploadFile(UploadFileService service, String filePath) {
        // A separate service aimed at the file server; in this method it is used only for the time
        // request.
        GetFileServerService serverService = ServiceGenerator.fileServerService(GetFileServerService.class);
        Call<ResponseBody> timeCall = serverService.time();
        try {

            // The signature timestamp is based on server time, so a skewed device clock does not
            // affect it. A missing body or a reply without a time leaves currentTime at 0.
            ResponseBody timeResponseBody = timeCall.execute().body();
            Gson gson = new Gson();

            long currentTime = 0;
            if (timeResponseBody != null) {
                // string() reads the whole body into memory and closes it.
                String timeString = timeResponseBody.string();
                ServerTimeBean timeBean = gson.fromJson(timeString, ServerTimeBean.class);
                if (timeBean != null) {
                    currentTime = timeBean.getTimestramp();
                }
            }
            // A time of zero or less falls back to the device clock, and both branches add 600000;
            // for example, server time 1000 gives ts 601000.
            if (currentTime <= 0) {
                currentTime = System.currentTimeMillis() + 600000;
            } else {
                currentTime += 600000;
            }

            FBConfig config = FeedBackManager.getInstance().getConfig();
            StringBuffer sb = new StringBuffer();
            // The signed message is the user id followed directly by ts: with user id "u1" and ts
            // 601000 it is "u1601000", signed with the file server user secret.
            sb.append(config.getFileServerUserId()).append(currentTime);
            String sign = HMAC_SHA1Utils.hamcsha1(sb.toString(), config.getFileServerUsersecret());
            // "upload?" is appended to fileUploadUrl with no separator, so the configured base URL
            // must already end in one; user id, ts and sign travel in the query.
            String url = config.getFileUploadUrl()
                    + "upload?userid=" + config.getFileServerUserId() + "&ts="
                    + currentTime
                    + "&sign=" + sign;
            File file = new File(filePath);
            // 创建 RequestBody，用于封装构建RequestBody
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // MultipartBody.Part 和后端约定好Key，这里的partName是用file

            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile);

            // A form field perm with value "1" is sent alongside the file part named "file".
            MultipartBody.Part permPart = MultipartBody.Part.createFormData("perm", "1");
            Call<ResponseBody> call = service.upload(url, permPart, body);
            // execute blocks until the reply arrives; Retrofit leaves body null for a non-2xx
            // reply, which ends here with a null result.
            ResponseBody responseBody = call.execute().body();
            if (responseBody == null) {
                return null;
            }

            String responseString = responseBody.string();
            // Turns escaped slashes into plain ones before parsing, so [{"fileid":"g1\/a.jpg"}]
            // becomes [{"fileid":"g1/a.jpg"}].
            String res = responseString.replace("\\/", "/").trim();
            Type uploadType = new TypeToken<List<UploadResponseBean>>() {
            }.getType();
            // The reply must be a JSON array; only the fileid of the first element is returned,
            // and any later elements are ignored.
            List<UploadResponseBean> beans = gson.fromJson(res, uploadType);
            return beans != null && !beans.isEmpty() ? beans.get(0).getFileid() : null;

        } catch (IOException e) {
            // Each caught error is only printed, and every one of them leads to the null return
            // below.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取反馈类型
     */
    public void getFeedBackType(String requestType, final RequestCallBack<ResponseBean<List<FeedbackTypeResponeBean>>> callBack) {
        FeedBackService service = ServiceGenerator.createFeedBackService(FeedBackService.class);
        // The type string is wrapped in FeedBackTypeReqBean and sent as a UTF-8 JSON body, the
        // same way commitFeedBack sends its bean.
        FeedBackTypeReqBean feedBackTypeReqBean = new FeedBackTypeReqBean(requestType);
        String jsonString = JsonParser.getInstance().obj2Json(feedBackTypeReqBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        Call<ResponseBean<List<FeedbackTypeResponeBean>>> call = service.getFeedBackType(body);
        call.enqueue(new Callback<ResponseBean<List<FeedbackTypeResponeBean>>>() {


            @Override
            public void onResponse(Call<ResponseBean<List<FeedbackTypeResponeBean>>> call, Response<ResponseBean<List<FeedbackTypeResponeBean>>> response) {

                if (response.isSuccessful()) {
                    ResponseBean<List<FeedbackTypeResponeBean>> responseBean = response.body();
                    if (responseBean.getState() != null && responseBean.getState().equals("1")) {
                        // As in listReply, the whole ResponseBean, with its list of types, goes to
                        // onSuccess.
                        callBack.onSuccess(responseBean);
                    } else {
                        callBack.onFailure(responseBean.getErrorMsg());
                    }
                } else {
                    try {
                        callBack.onFailure(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failure to read the error body falls back to the same fixed text that
                        // listReply uses.
                        callBack.onFailure("获取回复列表失败");
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBean<List<FeedbackTypeResponeBean>>> call, Throwable t) {
                callBack.onFailure("请检查网络连接");
            }
        });
    }
}
