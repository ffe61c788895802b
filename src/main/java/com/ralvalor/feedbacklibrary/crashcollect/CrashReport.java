/*
 * Sends every crash report stored so far in one request and clears them only on success. A failure
 * is logged, and the reports stay stored until a later call succeeds.
 */
package com.ralvalor.feedbacklibrary.crashcollect;

import android.util.Log;

import com.ralvalor.feedbacklibrary.bean.crashreport.CrashInfoBean;
import com.ralvalor.feedbacklibrary.callback.RequestCallBack;
import com.ralvalor.feedbacklibrary.http.HttpManager;
import com.ralvalor.feedbacklibrary.util.SPUtils;

import java.util.List;

/**
 * Sends the crash reports that CrashHandler kept. They are forgotten only after the server took
 * them (state "1"), and kept for the next init otherwise. Run it after CrashHandler's init.
 */
public class CrashReport {

    public void report() {
        final CrashHandler crashHandler = CrashHandler.getInstance();
        List<CrashInfoBean> beans = crashHandler.getCrashInfoBeans();
        // With no reports no request is made and neither callback runs.
        if (beans.isEmpty()) {
            return;
        }
        HttpManager.getInstance().uploadException(beans, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String info) {
                // Removes the whole key, so every report that was read is forgotten at once.
                SPUtils.remove(crashHandler.getContext(), CrashHandler.CRASH_KEY);
            }

            @Override
            public void onFailure(String error) {
                // Only logged at debug level under the tag "feedback"; the stored reports are left
                // as they are.
                Log.d("feedback", "report error = " + error);
            }
        });
    }
}
