/*
 * Declares the Retrofit endpoints of the feedback server: submitting feedback, reporting
 * exceptions, replying, and fetching feedback details, lists, types and replies. Every method is a
 * POST whose relative path resolves against the Retrofit base URL, and every response is wrapped
 * in ResponseBean. Some endpoints are declared twice, once sending form fields and once sending a
 * JSON body, so callers choose the encoding the server expects.
 */
package com.ralvalor.feedbacklibrary.http.service;

import com.ralvalor.feedbacklibrary.bean.comment.FeedBackCommentBeen;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedBackReplyReqBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedBackResBean;
import com.ralvalor.feedbacklibrary.bean.feedback.FeedbackTypeResponeBean;
import com.ralvalor.feedbacklibrary.bean.feedback.GetFeedBackDetailReqBean;
import com.ralvalor.feedbacklibrary.bean.feedback.GetFeedBackListResBean;
import com.ralvalor.feedbacklibrary.bean.feedback.ListReplyReqBean;
import com.ralvalor.feedbacklibrary.http.bean.ResponseBean;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FeedBackService {

  /**提交用户反馈信息
   * @param params
   */
  @Headers("Content-type:application/json;charset=UTF-8")
  @POST("feedback/mamContorl/feedback.do")
  Call<ResponseBean<String>> commitFeedBack(@Body RequestBody params);

  /**上传错误日志
   * @param jsonData
   */
  @FormUrlEncoded
  @POST("feedback/mamContorl/reportExceptions.do")
  Call<ResponseBean<FeedBackResBean>> uploadException(@Field("jsonData") String jsonData);

  /**回复反馈信息
   * @param replySourceType
   * @param feedbackId
   * @param replyUserId
   * @param replyUserName
   * @param content
   */
  @FormUrlEncoded
  @POST("feedback/mamContorl/reply.do")
  Call<ResponseBean<FeedBackResBean>> replay(@Field("replySourceType") String replySourceType, @Field("feedbackId") String feedbackId, @Field("replyUserId") String replyUserId,
                                             @Field("replyUserName") String replyUserName, @Field("content") String content);

  /**回复反馈接口
   * @param replyBean
   */
  @Headers("Content-type:application/json;charset=UTF-8")
  @POST("feedback/mamContorl/reply.do")
  Call<ResponseBean<FeedBackResBean>> replay(@Body FeedBackReplyReqBean replyBean);

  /**获取详情
   * @param getFeedBackDetailReqBean
   */
  @Headers("Content-type:application/json;charset=UTF-8")
  @POST("feedback/mamContorl/getFeedback.do")
  Call<ResponseBean> getFeedBackDetail(@Body GetFeedBackDetailReqBean getFeedBackDetailReqBean);

  /**通过id获取详情接口
   * @param getFeedBackDetailReqBean
   */
  @Headers("Content-type:application/json;charset=UTF-8")
  @POST("feedback/mamContorl/getFeedback.do")
  Call<ResponseBean<GetFeedBackListResBean>> getFeedBackDetailById(@Body GetFeedBackDetailReqBean getFeedBackDetailReqBean);

  /**获取我的反馈信息
   * @param params
   */
  @Headers("Content-type:application/json;charset=UTF-8")
  @POST("feedback/mamContorl/listFeedback.do")
  Call<ResponseBean<List<GetFeedBackListResBean>>> getMyFeedBackList(@Body RequestBody params);

  /**获取反馈类型
   * @param params
   */
  @Headers("Content-type:application/json;charset=UTF-8")
  @POST("mam/dict/getDictByType.do")
  Call<ResponseBean<List<FeedbackTypeResponeBean>>> getFeedBackType(@Body RequestBody params);

  /**获取回复列表信息
   * @param feedId
   * @param beginTime
   * @param endTime
   */
  @Headers("Content-type:application/x-www-form-urlencoded;charset=UTF-8")
  @FormUrlEncoded
  @POST("feedback/mamContorl/listReply.do")
  Call<ResponseBean<List<FeedBackCommentBeen>>> listReplys(@Field("feedbackId") String feedId, @Field("timestampStart") Long beginTime, @Field("timestampEnd") Long endTime);

  /**获取回复列表信息
   * @param requestBody
   */
  @Headers("Content-type:application/json;charset=UTF-8")
  @POST("feedback/mamContorl/listReply.do")
  Call<ResponseBean<List<FeedBackCommentBeen>>> listReplys(@Body ListReplyReqBean requestBody);

  /** 拉取回复详情
   * @param replyId
   */
  @FormUrlEncoded
  @POST("feedback/mamContorl/getReply.do")
  Call<ResponseBean<FeedBackCommentBeen>> getReplyById(@Field("replyId") String replyId);

}
