/*
 * Shared fixed values: the directory that holds upload thumbnails, and the four feedback types
 * with the code the server stores and the name shown to users. The enum lookup turns a code into a
 * name and gives back anything it does not know unchanged.
 */
package com.ralvalor.feedbacklibrary.constants;

import android.os.Environment;

/**
 * Fixed values shared by the library.
 */
public class FBConstants {
    /**
     * Thumbnails made for an upload are written here and deleted after the feedback is posted.
     */
    public static final String thumbDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/feedback/thumb/";

    /**
     * Feedback types: the code the server keeps and the name shown to the user.
     */
    public enum FeedBackType {
        /**
         * Codes are distinct, so at most one type matches any code in the lookup below.
         */
        FUNCTION("1", "功能异常"),
        EXPERIENCE("2", "体验问题"),
        SUGGESTION("3", "新功能建议"),
        OTHER("4", "其他");

        private final String code;
        private final String name;

        FeedBackType(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * The name of the type with this code; an unknown code is given back unchanged.
         */
        public static String getFeedBackType(String code) {
            // Scans in declaration order; for example "2" gives the second name, "9" is returned
            // as "9", and a null code matches nothing and is returned as null.
            for (FeedBackType type : values()) {
                if (type.code.equals(code)) {
                    return type.name;
                }
            }
            return code;
        }
    }
}
