/*
 * Holds the two endpoints, the file server credentials and the crash auto-upload switch, all final
 * and exposed only through getters. Values are gathered in the Builder, whose constructor fills
 * them from the manifest and whose setters replace them one by one before build copies them into
 * the immutable config. Nothing is checked along the way: a value set nowhere stays null, or false
 * for the switch.
 */
package com.ralvalor.feedbacklibrary.constants;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Where the library sends its calls. Both URLs must end in "/". Build it with
 * {@link Builder}, which starts from the host app's manifest meta-data.
 */
public class FBConfig {
    private final String feedbackServerBaseUrl;
    private final String fileUploadUrl;
    private final String fileServerUserId;
    private final String fileServerUsersecret;
    /**
     * When true, an init of the library sends the crash reports kept on the device, as the crash
     * tests show.
     */
    private final boolean useAutoUploadExcetpion;

    /**
     * Copies the builder's current values, so changing or reusing the builder afterwards does not
     * alter a config already built.
     */
    private FBConfig(Builder builder) {
        feedbackServerBaseUrl = builder.feedbackServerBaseUrl;
        fileUploadUrl = builder.fileUploadUrl;
        fileServerUserId = builder.fileServerUserId;
        fileServerUsersecret = builder.fileServerUsersecret;
        useAutoUploadExcetpion = builder.useAutoUploadExcetpion;
    }

    public String getFeedbackServerBaseUrl() {
        return feedbackServerBaseUrl;
    }

    public String getFileUploadUrl() {
        return fileUploadUrl;
    }

    public String getFileServerUserId() {
        return fileServerUserId;
    }

    public String getFileServerUsersecret() {
        return fileServerUsersecret;
    }

    public boolean isUseAutoUploadExcetpion() {
        return useAutoUploadExcetpion;
    }

    /**
     * Starts from the host app's &lt;meta-data&gt; (FEEDBACK_SERVER_BASE_URL, FILE_UPLOAD_URL,
     * FILE_SERVER_USER_ID, FILE_SERVER_USER_SECRET, USE_AUTO_UPLOAD_EXCEPTION); the setters
     * override them.
     */
    public static class Builder {
        private String feedbackServerBaseUrl;
        private String fileUploadUrl;
        private String fileServerUserId;
        private String fileServerUsersecret;
        private boolean useAutoUploadExcetpion;

        public Builder(Context context) {
            Bundle metaData = null;
            try {
                // GET_META_DATA is needed, since without that flag the returned ApplicationInfo
                // carries no meta-data bundle.
                metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package should always be found; if not, metaData stays null and
                // every value stays unset.
                e.printStackTrace();
            }
            // metaData is null when the app declares no meta-data at all, and then the setters are
            // the only source.
            if (null != metaData) {
                feedbackServerBaseUrl = getString(metaData, "FEEDBACK_SERVER_BASE_URL");
                fileUploadUrl = getString(metaData, "FILE_UPLOAD_URL");
                fileServerUserId = getString(metaData, "FILE_SERVER_USER_ID");
                fileServerUsersecret = getString(metaData, "FILE_SERVER_USER_SECRET");
                // A missing key, or a value that is not a boolean, reads as false.
                useAutoUploadExcetpion = metaData.getBoolean("USE_AUTO_UPLOAD_EXCEPTION");
            }
        }

        /**
         * A numeric value in the manifest arrives as a number, so it is read as an object.
         */
        private static String getString(Bundle metaData, String key) {
            Object value = metaData.get(key);
            // Turns any stored value into text, for example an Integer 42 into "42"; a missing key
            // gives null.
            return null == value ? null : value.toString();
        }

        public Builder setFeedbackServerBaseUrl(String feedbackServerBaseUrl) {
            // Overrides the manifest value even when given null, so passing null clears it.
            this.feedbackServerBaseUrl = feedbackServerBaseUrl;
            return this;
        }

        public Builder setFileUploadUrl(String fileUploadUrl) {
            this.fileUploadUrl = fileUploadUrl;
            return this;
        }

        public Builder setFileServerUserId(String fileServerUserId) {
            this.fileServerUserId = fileServerUserId;
            return this;
        }

        public Builder setFileServerUsersecret(String fileServerUsersecret) {
            this.fileServerUsersecret = fileServerUsersecret;
            return this;
        }

        public Builder setUseAutoUploadExcetpion(boolean useAutoUploadExcetpion) {
            this.useAutoUploadExcetpion = useAutoUploadExcetpion;
            return this;
        }

        public FBConfig build() {
            // Does no validation; null URLs or credentials pass straight into the config.
            return new FBConfig(this);
        }
    }
}
