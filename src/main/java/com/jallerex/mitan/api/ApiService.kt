/*
 * Declares the Retrofit endpoints of the app's backend, each returning an rx.Observable that emits
 * the parsed response body. Most calls take their parameters as a HashMap through @QueryMap, so
 * those keys and values go into the URL query string even on POST; only calls needing a single
 * version, fid or user_id use @Query. Upload calls send a MultipartBody as the request body
 * alongside that query map. Typed responses such as MainData or CateData extend BaseBean and carry
 * their payload in data, while write actions return BaseBean itself. Paths are relative and
 * resolve against the base URL of the Retrofit instance that builds this interface.
 */
package com.jallerex.mitan.api

import com.talvetra.basemodel.apublic.base.BaseBean
import com.jallerex.mitan.data.CateData
import com.jallerex.mitan.data.CheckUpdate
import com.jallerex.mitan.data.CommentData
import com.jallerex.mitan.data.DynamicData
import com.jallerex.mitan.data.HelpBean
import com.jallerex.mitan.data.MainData
import com.jallerex.mitan.data.MerchantOrderBean
import com.jallerex.mitan.data.MerchantPhoto
import com.jallerex.mitan.data.MerchantsData
import com.jallerex.mitan.data.MerchantsInfoBean
import com.jallerex.mitan.data.MsgData
import com.jallerex.mitan.data.NearByData
import com.jallerex.mitan.data.OrderData
import com.jallerex.mitan.data.OrderDetailBean
import com.jallerex.mitan.data.ShopListData
import com.jallerex.mitan.data.StoreInfoData
import com.jallerex.mitan.data.SubwayData
import com.jallerex.mitan.data.UserInfoBean
import com.jallerex.mitan.data.UserPageBean
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable
import java.util.HashMap

/**
 * Retrofit generates the implementation from these annotations, and the Observable return types
 * need an RxJava call adapter registered on the Retrofit builder, with the request sent when the
 * Observable is subscribed. getCate and getErjiCate hit the same index/get_cate path and differ
 * only in whether fid is added to the query.
 */
interface ApiService {

    /**
     * 检查版本更新
     */
    @GET("api/newcheck")
    fun checkUpdate(@Query("ver") versionName: String): Observable<CheckUpdate>

    /**
     * 首页轮播图 热门商户
     */
    @GET("Index/home")
    fun getMainData(@QueryMap map: HashMap<String, Any>): Observable<MainData>

    /**
     * 附近商户
     */
    @GET("shop/shop_list")
    fun getNearByData(@QueryMap map: HashMap<String, Any>): Observable<NearByData>

    /**
     * 搜索商户
     */
    @POST("shop/search_list")
    fun getSearch(@QueryMap map: HashMap<String, Any>): Observable<NearByData>

    /**
     * 商户详情
     */
    @GET("shop/shop_details")
    fun getStoreDetail(@QueryMap map: HashMap<String, Any>): Observable<StoreInfoData>

    /**
     * 评论列表
     */
    @GET("comment/Commentdetails")
    fun getCommentList(@QueryMap map: HashMap<String, Any>): Observable<DynamicData>

    /**
     * 点赞
     */
    @GET("comment/LikeComments")
    fun likeComment(@QueryMap map: HashMap<String, Any>): Observable<BaseBean>

    /**
     * 商户的评论
     */
    @GET("comment/Comment_list")
    fun getDynamicList(@QueryMap map: HashMap<String, Any>): Observable<CommentData>

    /**
     * 用户发表评论
     */
    @POST("comment/PostComments")
    fun commentStore(@QueryMap map: HashMap<String, Any>, @Body build: MultipartBody): Observable<BaseBean>

    /**
     * 回复评论
     */
    @GET("comment/reply")
    fun addComment(@QueryMap map: HashMap<String, Any>): Observable<BaseBean>

    /**
     * 收藏店铺
     */
    @GET("shop/Collection")
    fun collectionStore(@QueryMap map: HashMap<String, Any>): Observable<BaseBean>

    /**
     * 领优惠券
     */
    @GET("user/receive")
    fun getCoupons(@QueryMap map: HashMap<String, Any>): Observable<BaseBean>

    /**
     * 地铁路线
     */
    @GET("index/get_subway")
    fun getSubWayData(@QueryMap map: HashMap<String, Any>): Observable<SubwayData>

    /**
     * 首页分类
     */
    @GET("index/get_cate")
    fun getCate(): Observable<CateData>

    /**
     * 首页二级分类
     */
    @GET("index/get_cate")
    fun getErjiCate(@Query("fid") fid: Int): Observable<CateData>

    /**
     * 搜索结果列表
     */
    @GET("shop/search")
    fun searchMerchants(@QueryMap map: HashMap<String, Any>): Observable<MerchantsData>

    /**
     * 个人公开信息
     */
    @GET("user/Homepage")
    fun getUserPageInfo(@QueryMap map: HashMap<String, Any>): Observable<UserPageBean>

    /**
     * 修改背景图
     */
    @POST("User/update_user")
    fun updateBg(@QueryMap map: HashMap<String, Any>, @Body builder: MultipartBody): Observable<BaseBean>

    /**
     * 我的订单列表
     */
    @GET("User/card_list")
    fun getOrderList(@QueryMap map: HashMap<String, Any>): Observable<OrderData>

    /**
     * 我的收藏
     */
    @GET("User/MyCollection")
    fun getMyCollectionList(@QueryMap map: HashMap<String, Any>): Observable<ShopListData>

    /**
     * 用户中心
     */
    @GET("user/my")
    fun getUserData(@Query("user_id") userId: String): Observable<UserInfoBean>

    /**
     * 帮助与反馈列表
     */
    @POST("User/FeedbackList")
    fun getHelpList(@QueryMap map: HashMap<String, Any>): Observable<HelpBean>

    /**
     * 系统通知
     */
    @GET("User/SystemMessage")
    fun getMsgList(@QueryMap map: HashMap<String, Any>): Observable<MsgData>

    /**
     * 订单详情
     */
    @GET("User/order_details")
    fun getOrderDetail(@QueryMap map: HashMap<String, Any>): Observable<OrderDetailBean>

    /**
     * 入驻商家  加入商家
     */
    @POST("shop/StoreEntry")
    fun joinMerchant(@QueryMap map: HashMap<String, Any>, @Body build: MultipartBody): Observable<BaseBean>

    /**
     * 对商家调用加入 或修改
     */
    @POST("shop/modify")
    fun updateMerchantInfo(@QueryMap map: HashMap<String, Any>, @Body build: MultipartBody): Observable<BaseBean>

    /**
     * 查询当前用户是否是商家 以及信息
     */
    @GET("shop/shop_info")
    fun searchShopState(@Query("user_id") userId: String): Observable<MerchantsInfoBean>

    /**
     * 商家中心
     */
    @GET("shop/BusinessCenter")
    fun getMerchantCenterData(@Query("user_id") userId: String): Observable<MerchantsInfoBean>

    /**
     * 商家核销
     */
    @GET("shop/Writeoff")
    fun hexiao(@QueryMap map: HashMap<String, Any>): Observable<BaseBean>

    /**
     * 商家订单列表
     */
    @GET("shop/order_list")
    fun getMerchantOrderList(@QueryMap map: HashMap<String, Any>): Observable<MerchantOrderBean>

    /**
     * Takes only user_id as a query parameter and returns MerchantPhoto, whose data holds a
     * MerchantPhotoBean.
     */
    @GET("shop/get_imgs")
    fun getMerchantPhotoList(@Query("user_id") userId: String): Observable<MerchantPhoto>


    /**
     * Uses the same path as deleteImgs; here the image parts travel in the multipart body and the
     * remaining fields in the query map.
     */
    @POST("shop/modify_photos")
    fun addMerchantImgs(@QueryMap map: HashMap<String, Any>, @Body build: MultipartBody): Observable<BaseBean>

    @POST("shop/modify_photos")
    fun deleteImgs(@QueryMap map: HashMap<String, String>): Observable<BaseBean>


}
