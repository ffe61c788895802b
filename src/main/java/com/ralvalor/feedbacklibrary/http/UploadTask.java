/*
 * Uploads local photos and a thumbnail for each on a background thread, then reports through the
 * caller's callback on the main thread. It builds all thumbnails first, uploads every original,
 * then every thumbnail, and pairs the i-th original's file id with the i-th thumbnail's id in a
 * FileInfoBean. An empty file id aborts the run with null, which onPostExecute reports as a
 * failure.
 */
package com.ralvalor.feedbacklibrary.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvalor.feedbacklibrary.bean.FastDFS.FileInfoBean;
import com.ralvalor.feedbacklibrary.callback.RequestCallBack;
import com.ralvalor.feedbacklibrary.http.bean.UploadBean;
import com.ralvalor.feedbacklibrary.http.service.UploadFileService;
import com.ralvalor.feedbacklibrary.util.BitmapUtils;
import com.ralvalor.feedbacklibrary.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadTask extends AsyncTask<UploadBean, Object, List<FileInfoBean>> {

  
  /**
   * Set from the first UploadBean in doInBackground and read later in onPostExecute, which
   * AsyncTask runs after doInBackground returns.
   */
  RequestCallBack callBack;
  
  @Override protected List<FileInfoBean> doInBackground(UploadBean... params) {
    List<String> file_ids = new ArrayList<>();
    List<FileInfoBean> fileInfoBeanList = new ArrayList<>();
    callBack = params[0].getCallBack();
    UploadBean bean = params[0];
    List<String> thumbs = new ArrayList<>();
    for (String path : bean.getPhotos()) {
      thumbs.add(BitmapUtils.getThumb(path));
    }
    //生成缩略图失败
    if(thumbs.size() != bean.getPhotos().size())
      return null;
    //第一步  上传图片
    for (int i = 0; i< bean.getPhotos().size(); i++){
      String fileName = FileUtils.getFileName(bean.getPhotos().get(i));
      UploadFileService service = ServiceGenerator.createUploadFileService(UploadFileService.class,fileName);
      String file_id = HttpManager.getInstance().uploadFile(service, bean.getPhotos().get(i));
      // Stops at the first failed upload; ids already collected are discarded.
      if (TextUtils.isEmpty(file_id))
        return null;
      file_ids.add(file_id);
    }
    //第二步 上传缩略图
    for(int i =0; i< thumbs.size(); i++){
      String fileName = FileUtils.getFileName(thumbs.get(i));
      UploadFileService fileService = ServiceGenerator.createUploadFileService(UploadFileService.class,fileName);
      String thumbFileId = HttpManager.getInstance().uploadFile(fileService,thumbs.get(i));
      if(TextUtils.isEmpty(thumbFileId))
        return null;
      // Pairing by index relies on file_ids having been filled in the same order as thumbs.
      FileInfoBean infoBean = new FileInfoBean(file_ids.get(i),thumbFileId);
      fileInfoBeanList.add(infoBean);
    }

    return fileInfoBeanList;
  }

  @Override protected void onPostExecute(List<FileInfoBean> fileInfoBeen) {
    // An empty photo list also lands here, as an empty result, and is reported as a failure.
    if(null == fileInfoBeen || fileInfoBeen.isEmpty())
      callBack.onFailure("上传文件失败");
    else {
      callBack.onSuccess(fileInfoBeen);
    }
  }
  
}
