/*
 * Drives FeedBackManager end to end under Robolectric, the way a host app would, against a
 * StandInServer started on a free port that records the feedbacks, files, replies and crash
 * reports it receives. Each asynchronous call reports into a Result whose await runs the main
 * looper until a callback arrives, and each test then checks both the callback and what the server
 * recorded. setUp points both URLs at that server with the credentials it accepts and calls init;
 * tests needing another setup call setConfig and init again.
 */
package com.ralvalor.feedbacklibrary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.ralvalor.feedbacklibrary.bean.comment.FeedBackCommentBeen;
import com.ralvalor.feedbacklibrary.bean.crashreport.CollectInfoBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedbackBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedbackTypeResponeBean;
import com.ralvalor.feedbacklibrary.bean.feedback.GetFeedBackDetailReqBean;
import com.ralvalor.feedbacklibrary.bean.feedback.GetFeedBackListResBean;
import com.ralvalor.feedbacklibrary.callback.RequestCallBack;
import com.ralvalor.feedbacklibrary.constants.FBConfig;
import com.ralvalor.feedbacklibrary.constants.FBConstants;
import com.ralvalor.feedbacklibrary.crashcollect.beancompile.CollectInfoCompile;
import com.ralvalor.feedbacklibrary.http.ServiceGenerator;
import com.ralvalor.feedbacklibrary.http.bean.ResponseBean;
import com.ralvalor.feedbacklibrary.http.service.FeedBackService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

/**
 * Each use of FeedBackManager as a host app makes it, against the stand-in server of stubs/ on a
 * free port.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackManagerTest {
    /**
     * The same singleton serves every test, which is why setUp resets its config and calls init
     * each time.
     */
    private final FeedBackManager manager = FeedBackManager.getInstance();
    private Application context;
    private StandInServer standIn;
    private String pkg;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        pkg = context.getPackageName();
        // Port 0 lets the system choose a free port, read back with getPort; the two strings are
        // the user id and secret the server accepts for uploads, so a config with another secret
        // is refused.
        standIn = new StandInServer(0, "user1", "secret1");
        standIn.start();
        manager.setConfig(config("secret1").build());
        manager.init(context);
    }

    @After
    public void tearDown() {
        standIn.stop();
        // Removes the handler that init installed, so crash handling from one test does not reach
        // the next.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private FBConfig.Builder config(String secret) {
        // Ends in "/" as FBConfig asks; the same server takes both feedback calls and file
        // uploads.
        String url = "http://127.0.0.1:" + standIn.getPort() + "/";
        // Returns the builder, not a config, so a test can change one field, such as the secret or
        // a URL, before build.
        return new FBConfig.Builder(context).setFeedbackServerBaseUrl(url).setFileUploadUrl(url)
                .setFileServerUserId("user1").setFileServerUsersecret(secret);
    }

    @Test
    public void initCollectsDeviceAndAppInfo() {
        // Collected by the init in setUp, before any permission is granted.
        CollectInfoBean bean = CollectInfoCompile.getInstance().getCollectInfoBean();
        assertEquals("", bean.getPhoneImei()); // no READ_PHONE_STATE yet
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("860000000000001");
        shadowOf(telephony).setLine1Number("13800000000");
        shadowOf(telephony).setNetworkOperatorName("中国移动");
        // A second init collects again, so the values just set on the shadows are read now.
        manager.init(context);

        bean = CollectInfoCompile.getInstance().getCollectInfoBean();
        assertEquals(pkg, bean.getAppPackageName());
        assertEquals("860000000000001", bean.getPhoneImei());
        assertEquals("13800000000", bean.getPhoneNumber());
        assertEquals("中国移动", bean.getPhoneServcieName());
        assertEquals(Build.MODEL, bean.getPhoneModleNumber());
        assertEquals(Build.VERSION.RELEASE, bean.getPhoneAndroidVersion());
        assertTrue(bean.getPhoneScreenResolution().matches("\\d+\\*\\d+"));
        // Compared as text, since CollectInfoBean keeps the version code as a string.
        assertEquals(shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode + "",
                bean.getAppVersionCode());
    }

    @Test
    public void initWithoutConfigReadsManifestMetaData() throws Exception {
        String url = "http://127.0.0.1:" + standIn.getPort() + "/";
        Bundle metaData = new Bundle();
        metaData.putString("FEEDBACK_SERVER_BASE_URL", url);
        metaData.putString("FILE_UPLOAD_URL", url);
        // Stored as an int to check that the Builder turns a numeric meta-data value into text,
        // here "42".
        metaData.putInt("FILE_SERVER_USER_ID", 42);
        // Puts the meta-data into the package info that FBConfig.Builder reads.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = metaData;
        // With no config set, init builds one from the manifest meta-data, as the asserts below
        // show.
        manager.setConfig(null);
        manager.init(context);

        assertEquals(url, manager.getConfig().getFileUploadUrl());
        assertEquals("42", manager.getConfig().getFileServerUserId());
        Result<ResponseBean<List<FeedbackTypeResponeBean>>> types = new Result<>();
        // A working call shows that the URL from meta-data is the one in use.
        manager.getFeedBackType(pkg, types);
        assertEquals(FBConstants.FeedBackType.values().length, types.await().value.getData().size());
    }

    @Test
    public void textFeedbackIsPostedWithCallersAppNameAndVersion() throws Exception {
        Result<Object> result = new Result<>();
        // A null file list, so no upload takes place; this overload also passes the caller's app
        // name and version name, which the server finds in collectionInfoBean.
        manager.commitFeedBack("u1", "张三", "闪退", "1", "13800000000", null, pkg, "演示", "2.1", "", result);
        assertNull(result.await().error);

        JsonObject info = standIn.feedbacks.get(0).getAsJsonObject("collectionInfoBean");
        assertEquals("闪退", standIn.feedbacks.get(0).get("description").getAsString());
        assertEquals("演示", info.get("appName").getAsString());
        assertEquals("2.1", info.get("appVersionName").getAsString());
        assertEquals("0", info.get("appVersionCode").getAsString());
    }

    @Test
    public void photoFeedbackUploadsPhotoAndThumbnailThenPostsTheirIds() throws Exception {
        // A 640 by 480 PNG, for which BitmapUtils picks a sample size of 640 / 200 = 3, so a
        // smaller thumbnail is uploaded besides the photo.
        File photo = photo();
        Result<Object> result = new Result<>();
        manager.commitFeedBack("u1", "张三", "截图", "2", "", Arrays.asList(photo.getPath()), pkg, "", result);
        assertNull(result.await().error);

        JsonObject file = standIn.feedbacks.get(0).getAsJsonArray("feedbackFiles").get(0).getAsJsonObject();
        // The fileId names the original bytes unchanged, the thumbId names a second stored file,
        // and two files in all means nothing else was uploaded.
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), standIn.files.get(file.get("fileId").getAsString())));
        assertTrue(standIn.files.containsKey(file.get("thumbId").getAsString()));
        assertEquals(2, standIn.files.size());
        waitFor(() -> new File(FBConstants.thumbDir).list().length == 0); // deleted after onSuccess
    }

    @Test
    public void failedUploadPostsNoFeedback() throws Exception {
        Result<Object> missing = new Result<>();
        // First case: no file exists at the given path.
        manager.commitFeedBack("u1", "张三", "截图", "2", "", Arrays.asList("/no/such/photo.png"), pkg, "", missing);
        assertEquals("上传文件失败", missing.await().error);

        // Second case: the upload is refused because the secret does not match the server's.
        manager.setConfig(config("wrong secret").build());
        Result<Object> refused = new Result<>();
        manager.commitFeedBack("u1", "张三", "截图", "2", "", Arrays.asList(photo().getPath()), pkg, "", refused);
        assertEquals("上传文件失败", refused.await().error);

        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> { // answers every request with a JSON object, not a list
            // Drains the request body before replying.
            exchange.getRequestBody().readAllBytes();
            // A length of 0 makes HttpServer send the body chunked, with no length given in
            // advance.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"error\":\"busy\"}".getBytes());
            exchange.close();
        });
        busy.start();
        // Only uploads go to this server; feedback calls still reach the recording server.
        manager.setConfig(config("secret1").setFileUploadUrl("http://127.0.0.1:" + busy.getAddress().getPort() + "/").build());
        Result<Object> notAList = new Result<>();
        manager.commitFeedBack("u1", "张三", "截图", "2", "", Arrays.asList(photo().getPath()), pkg, "", notAList);
        assertEquals("上传文件失败", notAList.await().error);
        busy.stop(0);
        // None of the three cases stored a file or posted a feedback.
        assertTrue(standIn.files.isEmpty());
        assertTrue(standIn.feedbacks.isEmpty());
    }

    @Test
    public void unreachableServerAsksToCheckTheNetwork() throws Exception {
        // With the server stopped the connection itself fails, which gives the network message,
        // not the upload-failure one.
        standIn.stop();
        Result<Object> result = new Result<>();
        manager.commitFeedBack("u1", "张三", "闪退", "1", "", null, pkg, "", result);
        assertEquals("请检查网络连接", result.await().error);
    }

    @Test
    public void myFeedbackIsFilteredByUserAndTimeWithTypeNames() throws Exception {
        // Two feedbacks of type "1" from different users, so the list for u1 must hold only one.
        post("u1", "1");
        post("u2", "1");
        Result<ResponseBean<List<GetFeedBackListResBean>>> all = new Result<>();
        // Both bounds 0 here mean no time limit.
        manager.getAllFeedBacks("u1", pkg, 0, 0, all);
        List<GetFeedBackListResBean> mine = all.await().value.getData();
        assertEquals(1, mine.size());
        // The stored code "1" comes back replaced by its name from FBConstants.FeedBackType.
        assertEquals("功能异常", mine.get(0).getFeedbackType());

        Result<ResponseBean<List<GetFeedBackListResBean>>> later = new Result<>();
        // A start one minute (60000 ms) after now lies after both posts, so nothing matches.
        manager.getAllFeedBacks("u1", pkg, System.currentTimeMillis() + 60000, 0, later);
        assertTrue(later.await().value.getData().isEmpty());
    }

    @Test
    public void detailIsTheFeedbackWithThatId() throws Exception {
        post("u1", "1");
        String id = post("u1", "3");
        Result<GetFeedBackListResBean> result = new Result<>();
        manager.getFeedBackById(id, result);
        assertEquals(id, result.await().value.getFeedbackId());
        // Unlike the list, the detail keeps the raw code "3" rather than its name.
        assertEquals("3", result.value.getFeedbackType());
        // Calls the service directly to check that the envelope's state is "1" for a known id.
        FeedBackService service = ServiceGenerator.createFeedBackService(FeedBackService.class);
        assertEquals("1", service.getFeedBackDetail(new GetFeedBackDetailReqBean(id)).execute().body().getState());
    }

    @Test
    public void replyIsKeptAndUnknownFeedbackGivesServerError() throws Exception {
        String id = post("u1", "1");
        Result<Boolean> result = new Result<>();
        manager.reply("1", id, "已修复", "admin", "客服", result);
        assertEquals(Boolean.TRUE, result.await().value);
        assertEquals("已修复", standIn.replies.get(0).get("content").getAsString());

        Result<Boolean> unknown = new Result<>();
        manager.reply("1", "999", "已修复", "admin", "客服", unknown);
        // The server's errorMsg for an unknown id reaches onFailure as the error text.
        assertEquals("反馈不存在", unknown.await().error);
    }

    @Test
    public void repliesAreListedWithinBoundsAndFetchedById() throws Exception {
        String id = post("u1", "1");
        reply(id, "第一条");
        // A reply to a different feedback, which listReply for id must leave out.
        reply(post("u1", "2"), "别的反馈");
        Result<ResponseBean<List<FeedBackCommentBeen>>> all = new Result<>();
        manager.listReply(id, 0, 0, all);
        List<FeedBackCommentBeen> replies = all.await().value.getData();
        assertEquals(1, replies.size());
        assertEquals("第一条", replies.get(0).getContent());

        Result<ResponseBean<List<FeedBackCommentBeen>>> before = new Result<>();
        // An end bound one millisecond before the reply's timestamp leaves that reply out.
        manager.listReply(id, 0, replies.get(0).getTimestamp() - 1, before);
        assertTrue(before.await().value.getData().isEmpty());

        FeedBackService service = ServiceGenerator.createFeedBackService(FeedBackService.class);
        // Fetches one reply directly by the id listReply returned.
        FeedBackCommentBeen one = service.getReplyById(replies.get(0).getReplyId()).execute().body().getData();
        assertEquals("第一条", one.getContent());
        assertEquals(1, service.listReplys(id, 0L, Long.MAX_VALUE).execute().body().getData().size()); // form fields
    }

    @Test
    public void feedbackTypesAreTheKnownCodesAndNames() throws Exception {
        Result<ResponseBean<List<FeedbackTypeResponeBean>>> result = new Result<>();
        manager.getFeedBackType(pkg, result);
        List<FeedbackTypeResponeBean> types = result.await().value.getData();
        for (FeedbackTypeResponeBean type : types) {
            // Every code the server lists maps through the enum to the same name the server gave
            // with it.
            assertEquals(type.getName(), FBConstants.FeedBackType.getFeedBackType(type.getCode()));
        }
        assertEquals(FBConstants.FeedBackType.values().length, types.size());
    }

    @Test
    public void draftIsRestoredOnce() {
        Result<Object> saved = new Result<>();
        manager.saveFeedBack("2", "草稿", "13800000000", new ArrayList<>(Arrays.asList("/sdcard/a.png")), saved);
        // The count is already 0 without waiting, so saveFeedBack calls back before it returns.
        assertEquals(0, saved.latch.getCount());

        FeedbackBean draft = manager.restoreFeedBack();
        assertEquals("草稿", draft.getDescription());
        assertEquals("2", draft.getFeedbackType());
        assertEquals(Arrays.asList("/sdcard/a.png"), draft.getFileLists());
        // A second restore gives null, so restoring takes the draft away.
        assertNull(manager.restoreFeedBack());
    }

    @Test
    public void crashIsKeptHandedOnAndReportedAtNextInit() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // Records crashes as the handler in place before init, which CrashHandler must pass each
        // crash on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        manager.setUserInfo("u1", "张三");
        // With auto upload on, init sends the crash reports kept so far.
        manager.setConfig(config("secret1").setUseAutoUploadExcetpion(true).build());
        manager.init(context);
        // A feedback for another package first; the crash report must still carry the host app's
        // package.
        manager.commitFeedBack("u1", "张三", "内容", "1", "", null, "other.app", "", new Result<>());
        crash();
        assertEquals("boom", handedOn.get(0).getMessage());
        // The crash is only stored; nothing is sent until the next init.
        assertTrue(standIn.crashReports.isEmpty());

        manager.init(context);
        // The preferences file empties once the server took the reports and their key was removed.
        waitFor(() -> context.getSharedPreferences("feedback_library", 0).getAll().isEmpty());
        JsonObject report = standIn.crashReports.get(0);
        assertEquals("u1", report.get("feedbackUserId").getAsString());
        assertEquals(pkg, report.get("appPackageName").getAsString());
        assertTrue(report.get("exceptionDetail").getAsString().contains("boom"));
    }

    @Test
    public void failedCrashReportIsKeptForNextInit() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        String missing = "http://127.0.0.1:" + standIn.getPort() + "/missing/";
        // A base URL under a path the server does not serve, so sending the report fails.
        manager.setConfig(config("secret1").setFeedbackServerBaseUrl(missing).setUseAutoUploadExcetpion(true).build());
        manager.init(context);
        crash();
        // This init tries to send and fails, which is only logged under the tag "feedback".
        manager.init(context);
        waitFor(() -> ShadowLog.getLogsForTag("feedback").size() > 0);

        manager.setConfig(config("secret1").setUseAutoUploadExcetpion(true).build());
        // With the working URL the next init sends the report that was kept through the failure.
        manager.init(context);
        waitFor(() -> standIn.crashReports.size() == 1);
    }

    private void crash() throws InterruptedException {
        // The exception escapes a new thread so the default uncaught-exception handler runs; join
        // returns only after it, since the handler runs on that thread before it ends.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
    }

    private File photo() throws Exception {
        // Rewritten under the same name in the cache directory on every call, so each use gets a
        // fresh file.
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    private String post(String userId, String type) throws Exception {
        Result<Object> result = new Result<>();
        manager.commitFeedBack(userId, "张三", "内容", type, "", null, pkg, "", result);
        assertNull(result.await().error);
        // The id the server assigned, read from the last feedback it recorded, which this post
        // just added.
        return standIn.feedbacks.get(standIn.feedbacks.size() - 1).get("feedbackId").getAsString();
    }

    private void reply(String feedbackId, String content) throws Exception {
        Result<Boolean> result = new Result<>();
        manager.reply("1", feedbackId, content, "admin", "客服", result);
        assertEquals(Boolean.TRUE, result.await().value);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds; each round runs what is queued on the
        // main looper, where callbacks are delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test when the condition never held within the time.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits for the callback; an AsyncTask's result arrives only when the main looper runs.
     */
    static class Result<T> implements RequestCallBack<T> {
        /**
         * Count of one, released by the first callback, whether success or failure.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        T value;
        String error;

        @Override
        public void onSuccess(T info) {
            value = info;
            latch.countDown();
        }

        @Override
        public void onFailure(String error) {
            this.error = error;
            latch.countDown();
        }

        /**
         * Returns itself so a test can read value or error in the same expression.
         */
        Result<T> await() throws InterruptedException {
            waitFor(() -> latch.getCount() == 0);
            return this;
        }
    }
}
