/*
 * Generic over the result type, so each call fixes what onSuccess receives, while a failure
 * carries only a message string.
 */
package com.ralvalor.feedbacklibrary.callback;

/**
 * Result of an asynchronous call: exactly one of the two methods is called.
 */
public interface RequestCallBack<T> {
    void onSuccess(T info);

    void onFailure(String error);
}
