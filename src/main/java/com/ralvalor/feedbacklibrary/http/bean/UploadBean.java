/*
 * Carries the inputs of one upload run: the callback to notify and the list of local photo paths.
 * UploadTask reads both from the first bean passed to it.
 */
package com.ralvalor.feedbacklibrary.http.bean;

import com.ralvalor.feedbacklibrary.callback.RequestCallBack;

import java.util.List;

public class UploadBean {
  RequestCallBack callBack;
  List<String> photos;

  public UploadBean(RequestCallBack callBack, List<String> photos) {
    this.callBack = callBack;
    this.photos = photos;
  }

  public RequestCallBack getCallBack() {
    return callBack;
  }

  public void setCallBack(RequestCallBack callBack) {
    this.callBack = callBack;
  }

  public List<String> getPhotos() {
    return photos;
  }

  public void setPhotos(List<String> photos) {
    this.photos = photos;
  }
}
