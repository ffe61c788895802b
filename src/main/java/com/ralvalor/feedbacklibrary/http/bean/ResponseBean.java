/*
 * Generic envelope for every feedback server reply, with the payload typed by the caller.
 */
package com.ralvalor.feedbacklibrary.http.bean;

/**
 * The feedback server's envelope: state "1" means success, otherwise errorMsg tells why.
 */
public class ResponseBean<T> {
    /**
     * Compared as text, so success is the string "1", not a number.
     */
    private String state;
    private String errorMsg;
    private T data;

    public String getState() {
        return state;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
