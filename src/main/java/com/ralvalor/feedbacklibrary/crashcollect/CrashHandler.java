/*
 * Installs one process-wide handler that turns each uncaught exception into a stored report and
 * then passes the exception to whatever handler was installed before it. All reports sit as one
 * JSON array under a single preferences key: each crash reads the array, appends, and writes the
 * whole array back. CrashReport reads the same key through getCrashInfoBeans and removes it once
 * sent. init must run first, since it supplies the context every read and write needs.
 */
package com.ralvalor.feedbacklibrary.crashcollect;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvalor.feedbacklibrary.FeedBackManager;
import com.ralvalor.feedbacklibrary.bean.crashreport.CrashInfoBean;
import com.ralvalor.feedbacklibrary.crashcollect.beancompile.CollectInfoCompile;
import com.ralvalor.feedbacklibrary.util.JsonParser;
import com.ralvalor.feedbacklibrary.util.SPUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The default uncaught-exception handler once init has run. Each crash is kept on the device as a
 * CrashInfoBean, then handed on to the handler that was there before. CrashReport sends what is
 * kept.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Package-private so CrashReport can remove the same key once the reports are sent.
     */
    static final String CRASH_KEY = "crash_report";
    private static CrashHandler instance;
    /**
     * The application context, so holding it keeps no activity alive; it is null until init, and
     * the methods below need it.
     */
    private Context mContext;
    /**
     * The handler that was installed before init; every crash is passed on to it after being
     * stored.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    /**
     * Synchronized so two threads asking at once still get one shared instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (null == instance) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Refreshed on every init, even when the handler is already installed.
        mContext = context.getApplicationContext();
        // On a second init the current handler is this one, and the one before it is kept.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * The report is written at once, since the process dies after the previous handler runs.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        CrashInfoBean bean = new CrashInfoBean();
        // Device, app and user details are taken at the moment of the crash, so they reflect the
        // latest init and setUserInfo.
        bean.setCollectInfoBean(CollectInfoCompile.getInstance().getCollectInfoBean());
        bean.setFeedbackUserId(FeedBackManager.getInstance().getUserId());
        bean.setFeedbackUserName(FeedBackManager.getInstance().getUserName());
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the chain of causes, so the stored text holds the
        // exception's message and every cause.
        ex.printStackTrace(new PrintWriter(writer));
        bean.setExceptionDetail(writer.toString());
        // Reports not yet sent are read back first, so a new crash adds to them instead of
        // replacing them.
        List<CrashInfoBean> beans = getCrashInfoBeans();
        beans.add(bean);
        SPUtils.put(mContext, CRASH_KEY, JsonParser.getInstance().obj2Json(beans));
        mDefaultHandler.uncaughtException(thread, ex);
    }

    /**
     * The reports kept so far, oldest first; empty when there are none.
     */
    List<CrashInfoBean> getCrashInfoBeans() {
        // With nothing stored the default "" parses to null, which the next line turns into an
        // empty list.
        List<CrashInfoBean> beans = new Gson().fromJson(SPUtils.get(mContext, CRASH_KEY, ""),
                new TypeToken<List<CrashInfoBean>>() {
                }.getType());
        // Returns a fresh list that callers may add to, as uncaughtException does.
        return null == beans ? new ArrayList<CrashInfoBean>() : beans;
    }

    Context getContext() {
        return mContext;
    }
}
