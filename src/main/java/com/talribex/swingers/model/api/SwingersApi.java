/*
 * Declares the Retrofit service interface for the app's backend, mapping each method to one HTTP
 * endpoint whose relative URL differs in its g, m and a query values. Retrofit builds the
 * implementation at runtime from the annotations and resolves each "?..." path against the base
 * URL given to its builder, so the path of that base URL stays and this query string replaces its
 * query; the certificate endpoint instead gives an absolute URL, which Retrofit uses as is.
 * Methods returning an rx Observable need an RxJava 1 call adapter registered on that builder,
 * while those returning Call use Retrofit's built-in adapter. Some methods pass the secret header
 * explicitly and others declare no header parameter. No request is sent until an Observable is
 * subscribed to or a Call is executed or enqueued.
 */
package com.talribex.swingers.model.api;

import android.support.v4.util.ArrayMap;

import okhttp3.ResponseBody;

import com.talribex.swingers.model.response.ActDetailResponse;
import com.talribex.swingers.model.response.ActVisitorResponse;
import com.talribex.swingers.model.response.AppCertResponse;
import com.talribex.swingers.model.response.BannerResponse;
import com.talribex.swingers.model.response.ChatFakeResponse;
import com.talribex.swingers.model.response.EaseMobRegistResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LargePictureResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.MyInviteResponse;
import com.talribex.swingers.model.response.MyPhotoResponse;
import com.talribex.swingers.model.response.MyTimelineResponse;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.model.response.NearbyUserResponse;
import com.talribex.swingers.model.response.PaymentResponse;
import com.talribex.swingers.model.response.PrivilegeResponse;
import com.talribex.swingers.model.response.ProductCodeResponse;
import com.talribex.swingers.model.response.ProductResponse;
import com.talribex.swingers.model.response.SameCityUserResponse;
import com.talribex.swingers.model.response.StrangerResponse;
import com.talribex.swingers.model.response.TaskResponse;
import com.talribex.swingers.model.response.TimelineDetailResponse;
import com.talribex.swingers.model.response.TimelineGreetResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.model.response.UrlResponse;
import com.talribex.swingers.model.response.UserDetailResponse;
import com.talribex.swingers.model.response.UserPhotoDetailResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.model.response.VerifyResponse;
import com.talribex.swingers.model.response.VoiceAccessResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * API of the Swingers backend
 */
public interface SwingersApi {

    /**
     * A plain GET with no parameters, so the request query is exactly this fixed string; the
     * converter registered on the Retrofit instance parses the reply into UpdateResponse.
     */
    @GET("?g=SWG&a=update")
    // 检查升级更新
    Observable<UpdateResponse> checkUpdate();

    // 从网络获取证书
    @GET("http://cert-host.example/?a=ssl_cer")
    Observable<AppCertResponse> fetchSslCertificate();


    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=login_v5")
    // 使用用户名与密码登录 v5
    Observable<LoginResponse> loginWithAccount(@Header("secret") String secret,
                                      @Field("account") String userName,
                                      @Field("device_id") String deviceId,
                                      @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=destroy_account")
    // 注销账号
    Observable<HttpResponse> destroyAccount(@Header("secret") String secret,
                                   @Field("pwd") String pwd,
                                   @Field("reason") String reason);

    /**
     * Returns a Call rather than an Observable, so the caller runs it with execute() on a
     * background thread or with enqueue() and a callback; a Call runs once, and a retry needs
     * clone(). The uid is appended to the fixed query, e.g. uid 42 gives
     * "...&a=user_details_v4&uid=42".
     */
    @GET("?g=SWG&m=User&a=user_details_v4")
    // 获取指定用户的详情 v4
    Call<UserDetailResponse> fetchUserDetails(@Header("secret") String secret, @Query("uid") String uid);

    /**
     * The search key is percent-encoded when appended, so spaces or non-ASCII characters arrive
     * intact as one query value; a null key drops the parameter entirely.
     */
    @GET("?g=SWG&m=User&a=search")
    // 搜索对象
    Observable<UsersResponse> searchUsers(@Header("secret") String secret, @Query("key") String searchKey);

    /**
     * The userName argument is sent under the field name email, and the reply is parsed into the
     * same LoginResponse type that the login calls use.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=reg_v5")
    // 注册帐号 v5
    Observable<LoginResponse> registerAccount(@Header("secret") String secret,
                                        @Field("device_id") String deviceId,
                                        @Field("email") String userName,
                                        @Field("pwd") String pwd);


    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=reset_email")
    // 修改邮箱地址
    Observable<HttpResponse> resetEmail(@Header("secret") String secret, @Field("email") String email, @Field("pwd") String pwd);

    /**
     * Unlike sayHi, the voice-state calls here and below declare no secret header parameter, so
     * the request carries only the fixed query string.
     */
    @GET("?g=SWG&m=Voice&a=check")
    // 查看是否有语音权限
    Observable<VoiceAccessResponse> checkVoice();

    @GET("?g=SWG&m=Voice&a=quit")
    // 关闭语音功能
    Observable<HttpResponse> quitVoice();

    /**
     * Both ints are sent in decimal form, e.g. meType 1 and needType 2 produce
     * "...&a=access&me_type=1&need_type=2"; primitives cannot be null, so both pairs are present
     * on every request.
     */
    @GET("?g=SWG&m=Voice&a=access")
    // 打开语音功能
    Observable<VoiceAccessResponse> requestVoiceAccess(@Query("me_type") int meType, @Query("need_type") int needType);

    /**
     * The returned Observable is cold, so every subscription sends the GET again; subscribing
     * twice sends the request twice.
     */
    @GET("?g=SWG&m=Voice&a=say_hi")
    // 语音打招呼
    Observable<HttpResponse> sayHi(@Header("secret") String secret, @Query("uid") String uid);


    /**
     * The arrId argument is sent as one select query value exactly as given; Retrofit neither
     * splits nor joins it.
     */
    @GET("?g=SWG&m=Grow&a=task_list")
    // 获取任务列表
    Call<TaskResponse> fetchTaskList(@Query("select") String arrId);

    /**
     * The reply is parsed as UserResponse, the same type that fetchUserInfo returns.
     */
    @GET("?g=SWG&m=Grow&a=get_prize")
    // 领取任务奖励
    Observable<UserResponse> receiveTaskPrize(@Query("task_name") String taskName);

    /**
     * Each map entry becomes a query pair in the map's iteration order, e.g. an entry "lat" to
     * 30.1 adds "&lat=30.1"; values are turned into strings with toString(), and a null key or
     * value makes Retrofit throw IllegalArgumentException while building the request.
     */
    @GET("?g=SWG&m=Activity&a=near")
    // 获取附近的活动
    Observable<NearbyActsResponse> fetchNearbyActivities(@Header("secret") String token,
                                                @QueryMap ArrayMap<String, Object> params);

    /**
     * Same endpoint and parameters as fetchNearbyActivities, wrapped in a Call so it can be run
     * with execute() or cancelled with cancel() instead of through an Observable subscription.
     */
    @GET("?g=SWG&m=Activity&a=near")
    // 获取附近的活动
    Call<NearbyActsResponse> fetchNearbyActivitiesCall(@Header("secret") String token,
                                                       @QueryMap ArrayMap<String, Object> params);

    /**
     * act_id is a String query, so the id is sent exactly as the caller formatted it.
     */
    @GET("?g=SWG&m=Activity&a=details")
    // 获取活动详情
    Call<ActDetailResponse> fetchActivityDetails(@Header("secret") String token,
                                                 @Query("act_id") String actId);

    @FormUrlEncoded
    @POST("?g=SWG&m=Activity&a=save")
    // 发起/编辑活动
    Observable<HttpResponse> saveActivity(@Header("secret") String token,
                                                 @FieldMap Map<String, Object> params);

    /**
     * The act_id value is appended after a=delete, e.g. act_id 7 gives "...&a=delete&act_id=7".
     */
    @GET("?g=SWG&m=Activity&a=delete")
    // 删除活动
    Observable<HttpResponse> deleteActivity(@Header("secret") String uid, @Query("act_id") String actId);

    /**
     * A null cursor omits that parameter entirely, so the request then carries only act_id beyond
     * the fixed query.
     */
    @GET("?g=SWG&m=Activity&a=visitors")
    // 获取访客纪录
    Call<ActVisitorResponse> fetchActivityVisitors(@Header("secret") String uid,
                                                   @Query("act_id") String actId,
                                                   @Query("cursor") String cursor);

    /**
     * Takes no arguments, so resubscribing to the Observable sends a fresh GET each time.
     */
    @GET("?g=SWG&m=Sys&a=home_banner")
    // 活动轮播图
    Observable<BannerResponse> fetchHomeBannerList();

    /**
     * Parameters are appended in declaration order and the doubles use String.valueOf, e.g. lat
     * 31.23 and lng 121.47 give "&lat=31.23&lng=121.47"; a coordinate of 0.0 is still sent because
     * primitives are never omitted, while a null last_act_id is.
     */
    @GET("?g=SWG&m=Sys&a=home_banner_v2")
    // 获得首页活动信息
    Call<BannerResponse> fetchHomeBanner(@Query("last_act_id") String actId,
                                         @Query("lat") double lat,
                                         @Query("lng") double lng);

    /**
     * The Call's generic type tells the converter to parse the reply into MyInviteResponse.
     */
    @GET("?g=SWG&m=Invite&a=info_v4")
    // 我邀请的人
    Call<MyInviteResponse> fetchInviteInfo();

    /**
     * With a Call, a non-2xx status does not throw; it arrives as a Response whose isSuccessful()
     * is false, so the caller checks that before reading the body.
     */
    @GET("?g=SWG&m=Matching&a=remove_visitor")
    // 拒绝接待/忽略对方
    Call<HttpResponse> removeVisitor(@Query("theyuid") String theUid);

    /**
     * page is a primitive int and is sent on every request, e.g. pageIndex 0 gives "&page=0".
     */
    @GET("?g=SWG&m=Me&a=my_friends")
    // 我的好友
    Call<UsersResponse> fetchFriends(@Query("page") int pageIndex);

    /**
     * The map is a support ArrayMap, which iterates in its internal hash order, so the query pairs
     * need not appear in the order they were put.
     */
    @GET("?g=SWG&m=NearUsers&a=near_users")
    // 附近的用户
    Call<NearbyUserResponse> fetchNearbyUsers(@Header("secret") String secret,
                                              @QueryMap ArrayMap<String, Object> params);

    /**
     * For an Observable of a body type, a non-2xx status is delivered as an HttpException to
     * onError rather than as an item to onNext.
     */
    @GET("?g=SWG&m=NearUsers&a=clear_my_location")
    // 隐身，清除我的位置
    Observable<HttpResponse> clearMyLocation();

    /**
     * Takes a plain Map rather than an ArrayMap, so any Map implementation can be passed; a
     * LinkedHashMap keeps the query pairs in insertion order.
     */
    @GET("?g=SWG&m=CPUser&a=talkless_users")
    // 获取陌生用户
    Call<StrangerResponse> fetchStrangers(@Header("secret") String secret,
                                          @QueryMap Map<String, Object> params);

    /**
     * This call and fetchVerifyPrivileges parse their replies into the same PrivilegeResponse
     * type.
     */
    @GET("?g=SWG&m=Sys&a=vip_privilege")
    // 获取VIP特权
    Call<PrivilegeResponse> fetchVipPrivileges();

    @GET("?g=SWG&m=Sys&a=verify_privilege")
    // 获取验证特权
    Call<PrivilegeResponse> fetchVerifyPrivileges();

    @GET("?g=SWG&m=AccountVerify&a=verify_info_v4")
    // 获取验证信息 v4
    Call<VerifyResponse> fetchVerifyInfo();

    @GET("?g=SWG&m=Photo&a=my_photos")
    // 我的相册
    Call<MyPhotoResponse> fetchMyPhotos();

    @GET("?g=SWG&m=Photo&a=get_photos_v4")
    // 获取个人图片 v4
    Call<UserPhotoDetailResponse> fetchUserPhotos(@Header("secret") String secret,
                                                  @Query("uid") String uid);

    /**
     * Four values are appended in declaration order, e.g.
     * "...&a=get_photo_url&pid=5&see_id=9&uid=3"; any null String among them is omitted rather
     * than sent empty.
     */
    @GET("?g=SWG&m=Photo&a=get_photo_url")
    // 查看个人图片 v4
    Observable<UrlResponse> fetchPhotoUrl(@Header("secret") String secret,
                                         @Query("pid") String photoId,
                                         @Query("see_id") String seeId,
                                         @Query("uid") String userId);


    /**
     * Only a filename field is posted; no image bytes are part of this request.
     */
    @FormUrlEncoded
    @POST("?g=SWG&&m=Photo&a=up_load")
    // 添加个人图片
    Observable<HttpResponse> uploadPhoto(@Header("secret") String secret,
                                        @Field("filename") String filename);

    /**
     * Sends pid alone, with no secret header parameter, unlike the photo-permission calls that
     * follow.
     */
    @GET("?g=SWG&&m=Photo&a=del_photo")
    // 删除个人图片
    Observable<HttpResponse> deletePhoto(@Query("pid") String photoId);

    /**
     * refuse_apply, pass_apply and apply_see share one shape, a secret header plus a uid query,
     * and differ only in the a value of the fixed path.
     */
    @GET("?g=SWG&&m=Photo&a=refuse_apply")
    // 拒绝查看图片
    Observable<HttpResponse> refusePhotoApply(@Header("secret") String secret,
                                             @Query("uid") String uid);

    @GET("?g=SWG&&m=Photo&a=pass_apply")
    // 允许查看图片
    Observable<HttpResponse> approvePhotoApply(@Header("secret") String secret,
                                              @Query("uid") String uid);

    @GET("?g=SWG&&m=Photo&a=apply_see")
    // 申请查看图片
    Observable<HttpResponse> applyToSeePhoto(@Header("secret") String secret,
                                            @Query("uid") String uid);

    /**
     * f_nickname and t_uid travel in the form body, where non-ASCII characters in the nickname are
     * percent-encoded as UTF-8.
     */
    @FormUrlEncoded
    @POST("?g=SWG&&m=Photo&a=notice_upload_photo")
    // 上传相片通知
    Observable<HttpResponse> noticePhotoUpload(@Header("secret") String secret,
                                              @Field("f_nickname") String nickName,
                                              @Field("t_uid") String uid);

    /**
     * The int type is present on every request, e.g. "...&a=upload_photo_token_v4&type=1".
     */
    @GET("?g=SWG&m=Photo&a=upload_photo_token_v4")
    // 获取图片上传 token v4
    Observable<TokenResponse> fetchPhotoUploadToken(@Header("secret") String secret,
                                                   @Query("type") int type);


    /**
     * execute() throws IOException on a network failure, while enqueue() reports the same failure
     * through the callback's onFailure.
     */
    @GET("?g=SWG&m=Me&a=user_info_v4")
    // 获取个人信息 v4
    Call<UserResponse> fetchUserInfo();

    /**
     * sourceId is always sent, while a null content, timelineId or uid is left out of the body;
     * passing null for timelineId sends no timeline_id field.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=User&a=greet")
    // 打招呼
    Observable<UserResponse> greetUser(@Field("content") String greet,
                                      @Field("source_id") int sourceId,
                                      @Field("timeline_id") String timelineId,
                                      @Field("uid") String uid);

    @GET("?g=SWG&m=User&a=remove_black")
    // 移除黑名单
    Observable<HttpResponse> removeBlacklist(@Query("uid") String uid);

    /**
     * The int target is sent under the name black_list, e.g. target 1 adds "&black_list=1"; being
     * primitive, it appears on every request.
     */
    @GET("?g=SWG&m=User&a=remove_friend")
    // 删除好友，可选拉黑
    Observable<HttpResponse> removeFriend(@Header("secret") String token,
                                         @Query("black_list")int target,
                                         @Query("uid")String uid);

    /**
     * The description goes in the POST body, so its length is not bound by URL length limits as a
     * query value would be.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Sys&a=report")
    // 举报用户
    Observable<HttpResponse> reportUser(@Field("des") String des,
                                       @Field("reported_uid") String reportedUid);

    @GET("?g=SWG&m=Me&a=partner_unbind")
    // 解除伴侣绑定
    Observable<HttpResponse> unbindPartner();

    /**
     * reportChatNumUseCall and pullChatFakeNum build the identical chat_num_use request, e.g.
     * usedNum 3 gives "...&a=chat_num_use&used_num=3"; the three differ only in whether the caller
     * gets an Observable or a Call.
     */
    @GET("?g=SWG&&m=Easemob&a=chat_num_use")
    // 上报已用聊天数
    Observable<ChatFakeResponse> reportChatNumUse(@Query("used_num") int usedNum);

    @GET("?g=SWG&&m=Easemob&a=chat_num_use")
    // 上报已用聊天数
    Call<ChatFakeResponse> reportChatNumUseCall(@Query("used_num") int usedNum);


    /**
     * This method and the next hit the same regist endpoint; the Observable runs on the scheduler
     * its subscriber chooses, while the Call runs on whatever thread invokes execute().
     */
    @GET("?g=SWG&&m=Easemob&a=regist")
    // 请求服务器注册帐号
    Observable<EaseMobRegistResponse> registerEaseMobAsync();

    @GET("?g=SWG&&m=Easemob&a=regist")
    // 请求服务器注册帐号
    Call<EaseMobRegistResponse> registerEaseMob();

    /**
     * Its relative URL carries no g value, so the request query holds only m, a and uid, e.g. a
     * uid of 8 ends the query with "&uid=8".
     */
    @GET("?m=Easemob&a=send_notify")
    // 发送通知
    Observable<HttpResponse> sendNotify(@Header("secret") String secret, @Query("uid") String uid);


    /**
     * No account or password is sent; the secret header and the device_id form field are the only
     * values this method supplies.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=login_with_token_v4")
    // 使用访问令牌登录 v4
    Observable<LoginResponse> userLoginWithToken(@Header("secret") String secret,
                                        @Field("device_id") String deviceId);

    /**
     * Like uploadPhoto it posts a file name rather than image data, and the int type is always
     * present as a form field.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=AccountVerify&a=commit_verify_v4")
    // 提交验证 v4
    Observable<HttpResponse> commitVerification(@Header("secret") String secret,
                                                   @Field("photo_name") String photoName,
                                                   @Field("type") int type);

    /**
     * An empty map yields an empty form body, and the POST is still sent.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Me&a=save_user_info_v4")
    // 保存个人信息 v4
    Observable<HttpResponse> saveUserInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("?g=SWG&m=Me&a=save_partner_info")
    // 保存伴侣信息
    Observable<HttpResponse> savePartnerInfo(@FieldMap Map<String, Object> params);

    /**
     * account and pwd go in the form body next to the int relation, which is present on every
     * request.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Me&a=partner_bind")
    // 绑定伴侣
    Observable<HttpResponse> bindPartner(@Header("secret") String secret,
                                        @Field("account") String account,
                                        @Field("pwd") String pwd,
                                        @Field("relation") int relation);

    /**
     * Fields are encoded in declaration order, e.g. deviceId "d1", type 1 and value "v" give the
     * body device_id=d1&type=1&value=v.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=send_reset_email")
    // 发送帐号密码修复邮件 v4
    Observable<HttpResponse> sendPwdRepairEmail(@Header("secret") String secret,
                                               @Field("device_id") String deviceId,
                                               @Field("type") int type,
                                               @Field("value") String value);

    /**
     * A null cursor omits the parameter, so the first request carries only the fixed query.
     */
    @GET("?g=SWG&m=Me&a=greet_list") // 打招呼列表
    Call<TimelineGreetResponse> fetchGreetList(@Query("cursor") String cursor);

    /**
     * fetchTimelineDetails below builds the same request as an Observable; timelineType is always
     * sent, cursor only when it is non-null.
     */
    @GET("?g=SWG&m=Timeline&a=get_one_with_type")
    // 根据时间线类型获取时间线详情
    Call<TimelineDetailResponse> fetchTimelineDetail(@Header("secret") String secret,
                                                     @Query("cursor") String cursor,
                                                     @Query("timeline_type") int timelineType);

    /**
     * fetchUserTimeline below is the Observable form of this same request.
     */
    @GET("?g=SWG&m=Timeline&a=get_one_from_user")
    // 获取指定用户的时间线详情
    Call<TimelineDetailResponse> fetchUserTimelineDetail(@Header("secret") String secret,
                                                         @Query("cursor") String cursor,
                                                         @Query("uid") String uid);

    @GET("?g=SWG&m=Timeline&a=get_one_from_user")
    // 获取指定用户的时间线详情
    Observable<TimelineDetailResponse> fetchUserTimeline(@Header("secret") String secret,
                                                          @Query("cursor") String cursor,
                                                          @Query("uid") String uid);

    @GET("?g=SWG&m=Timeline&a=get_one_with_type")
    // 根据时间线类型获取时间线详情
    Observable<TimelineDetailResponse> fetchTimelineDetails(
            @Header("secret") String secret,
            @Query("cursor") String cursor,
            @Query("timeline_type") int timelineType);

    @GET("?g=SWG&m=Timeline&a=delete")
    // 删除时间线
    Observable<HttpResponse> deleteTimelineDetail(@Query("timeline_id") String timelineId);

    /**
     * Both the report text and the timeline id go in the form body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Timeline&a=report")
    // 上报/举报时间线
    Observable<HttpResponse> reportTimeline(@Field("content") String reportContent, @Field("timeline_id") String timelineId);

    @GET("?g=SWG&m=User&a=greet_reply")
    // 打招呼回复
    Observable<HttpResponse> replyGreet(@Query("uid") String theUid);

    /**
     * Paged by cursor; passing null leaves cursor out of the query entirely.
     */
    @GET("?g=SWG&m=Timeline&a=my_send")
    // 获取我发送的时间线
    Call<MyTimelineResponse> fetchMySendTimelines(@Query("cursor") String cursor);

    /**
     * The argument named cursor is sent as large_picture_key, e.g.
     * "...&a=large_pic&large_picture_key=k&timeline_id=t".
     */
    @GET("?g=SWG&m=Timeline&a=large_pic")
    // 获取指定时间线大图
    Observable<LargePictureResponse> fetchLargePicture(
            @Header("secret") String secret,
            @Query("large_picture_key") String cursor,
            @Query("timeline_id") String timelineId);

    /**
     * The POST is sent only on subscription, and a resubscription, such as through retry(), posts
     * the same pid again.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Purchase&a=purchase_success")
    // 购买成功，后台确认
    Observable<HttpResponse> purchaseSuccess(@Header("secret") String secret, @Field("pid") String pid);

    @GET("?g=SWG&&m=Easemob&a=chat_num_use")
    // 上报已用聊天数
    Observable<ChatFakeResponse> pullChatFakeNum(@Query("used_num") int usedNum);

    @GET("?g=SWG&m=User&a=conversation_user_v5")
    // 获取聊天对像信息
    Observable<UserResponse> fetchConversationUser(@Header("secret") String secret,
                                                    @Query("uid") String uid);

    /**
     * The coordinates go in the URL of a GET as decimal strings, e.g. lat -33.8 adds "lat=-33.8",
     * and the reply is parsed as UserResponse.
     */
    @GET("?g=SWG&m=Me&a=update_location")
    // 更新我的位置
    Observable<UserResponse> updateLocation(@Header("secret") String secret,
                                           @Query("lat") double lat,
                                           @Query("lng") double lng);


    /**
     * visibility and isAnonymous are sent as decimal ints, e.g. 0 and 1 give allow_see_type=0 and
     * is_anonymous=1; the doubles are always present, while a null content or fileName is left out
     * of the body.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Timeline&a=send")
    // 发送时间线
    Observable<HttpResponse> sendTimeline(@Field("allow_see_type") int visibility,
                                         @Field("content") String content,
                                         @Field("file_name") String fileName,
                                         @Field("is_anonymous") int isAnonymous,
                                         @Field("lat") double lat,
                                         @Field("lng") double lng);

    @GET
    // 根据绝对地址获取数据
    Call<ResponseBody> fetchFromUrl(@Url String imageRelativeUrl);

    // 获取支付方式
    @GET("?g=SWG&m=Purchase&a=payments")
    Call<PaymentResponse> fetchPayments();

    // 获取商品列表
    @GET("?g=SWG&m=Purchase&a=item_list")
    Call<ProductResponse> fetchProductList();

    // 获取支付订单
    @GET("?g=SWG&m=Purchase&a=get_purchase_code")
    Call<ProductCodeResponse> fetchPurchaseCode(
            @Header("secret") String secret,
            @Query("product_id") String productId,
            @Query("type") int payType);

    // 获取同城用户
    @GET("?g=SWG&m=User&a=users_db")
    Call<SameCityUserResponse> fetchSameCityUsers(
            @Header("secret") String secret,
            @QueryMap ArrayMap<String, Object> params);

    // 上报截屏
    @GET("?g=SWG&m=Photo&a=screenshot")
    Observable<HttpResponse> reportScreenshot(@Query("t_uid") String targetUid, @Query("type") int type);

    // 跳转 QQ
    @GET("?g=SWG&m=Invite&a=jump_qq")
    Call<HttpResponse> jumpToQq(@Header("secret") String secret,
                                             @Query("uid") String userId);

}
