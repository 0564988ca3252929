/*
 * Builds the request parameters for each backend call and passes them to the ApiService held in
 * mService, returning its rx Observable unchanged. Most methods fill a fresh HashMap<String, Any>
 * and add the user id stored through SPUtils under Constants.USER_ID, with "" as the default.
 * Results therefore depend on what is saved when the call is made. Upload methods also build a
 * multipart form body from local file paths and pass it next to the map. Nothing here subscribes,
 * so no request goes out until a caller subscribes to the returned Observable; callers reach the
 * shared instance through getInstance.
 */
package com.jallerex.mitan.api

import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.BaseApplication
import com.talvetra.basemodel.apublic.base.BaseBean
import com.talvetra.basemodel.apublic.base.BaseModel
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.SPUtils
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
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable
import java.io.File

/**
* api 请求
*
* */
class ApiModel : BaseModel<ApiService>() {

    /**
     * Returns the interface class matching BaseModel's type argument, so mService, used by every
     * method below, is typed as ApiService.
     */
    override fun getServiceClass(): Class<ApiService> {
        return ApiService::class.java
    }


    //首页列表
    fun getMainData(
        lat: Double,
        lon: Double,
        cateId: Int,
        page: Int
    ): Observable<MainData> {

        // Each call builds its own map, so two requests never share parameters. The coordinates
        // are crossed against the argument order: "jd" receives lon and "wd" receives lat, the
        // same pairing used by every method here that sends coordinates.
        val map = HashMap<String, Any>()
        map["jd"] = lon
        map["wd"] = lat
        map["p"] = page
        map["cate_id"] = cateId
        // The user id is read on every call rather than cached, so a change to the stored value
        // affects the next request; with nothing stored, the default "" is sent.
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        return mService.getMainData(map)
    }

    //获取顶部分类 不包括二级菜单
    fun getCate(): Observable<CateData> {
        return mService.getCate()
    }

    //获取二级菜单
    fun getErjiCate(fid: Int): Observable<CateData>{
        return mService.getErjiCate(fid)
    }

    //获取列表数据
    fun getNearByData(
        cateId: Int,
        lat: Double,
        lon: Double,
        page: Int,
        sort: Int, //1离我最近2人气最高
        area: String = "",//商圈
        line_id: Int = 0,//地铁
        station_id: Int = 0,//站点
        all: Int = 0//是否全部
    ): Observable<NearByData> {
        // Filters are sent only when set: zero ids, an empty area and all equal to 0 are left out
        // of the map, while sort is always sent. For example, cateId 0, area "", line_id 3,
        // station_id 0 and all 0 give a map holding only jd, wd, p, sort and line_id.
        val map = HashMap<String, Any>()
        map["jd"] = lon
        map["wd"] = lat
        map["p"] = page
        if (cateId != 0) {
            map["cate_id"] = cateId
        }
        map["sort"] = sort
        if (!TextUtils.isEmpty(area)) {
            map["area"] = area
        }
        if (line_id != 0) {
            map["line_id"] = line_id
        }
        if (station_id != 0) {
            map["station_id"] = station_id
        }
        if (all != 0) {
            map["is_all"] = all
        }

        return mService.getNearByData(map)
    }

    fun getUserData(): Observable<UserInfoBean> {
        // Here the stored user id is passed as a single argument instead of inside a map;
        // searchShopState, getMerchantCenterData and getMerchantPhotoList follow the same pattern.
        return mService.getUserData(
            SPUtils.get(
                BaseApplication.context,
                Constants.USER_ID, ""
            )
        )
    }

    fun getMsgList(page: Int): Observable<MsgData> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["p"] = page
        return mService.getMsgList(map)
    }

    fun getStoreDetail(page: Int, lat: Double, lon: Double, shopId: Int): Observable<StoreInfoData> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["p"] = page
        map["jd"] = lon
        map["wd"] = lat
        map["shop_id"] = shopId
        return mService.getStoreDetail(map)
    }

    //领取优惠券
    fun getCoupons(cardId: Int, shopId: Int): Observable<BaseBean> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["card_id"] = cardId
        map["shop_id"] = shopId
        return mService.getCoupons(map)
    }

    //发表蜜评
    fun commentStore(shopId: Int, xing: Int, content: String, imgList: List<String>): Observable<BaseBean> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["shop_id"] = shopId
        map["xing"] = xing
        map["content"] = content
        // The multipart form carries only the photos; the plain fields stay in map and go to
        // commentStore as a separate argument.
        val multiBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each non-empty path becomes one "photos[]" part named after the file, and blank entries
        // are skipped. Every part is declared image/png whatever the file holds, and the file is
        // not checked for existence here, so a missing file shows up only when OkHttp writes the
        // body.
        for (path in imgList) {
            if (!TextUtils.isEmpty(path)) {
                val image = File(path)
                multiBodyBuilder.addFormDataPart(
                    "photos[]", image.name,
                    RequestBody.create("image/png".toMediaTypeOrNull(), image)
                )
            }
        }
        // OkHttp's MultipartBody.Builder.build throws IllegalStateException when no part has been
        // added, so this empty part lets build succeed even when imgList is empty or holds only
        // blank paths.
        multiBodyBuilder.addFormDataPart("", "")
        val body = multiBodyBuilder.build()
        return mService.commentStore(map, body)
    }

    //评论
    fun addComment(id: Int, content: String): Observable<BaseBean> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["id"] = id
        map["content"] = content
        return mService.addComment(map)
    }

    //评论列表
    fun getCommentList(id: Int, p: Int): Observable<DynamicData> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["id"] = id
        map["p"] = p
        return mService.getCommentList(map)
    }

    //点赞
    fun likeComment(id: Int): Observable<BaseBean> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["id"] = id
        return mService.likeComment(map)
    }

    //蜜评 ，我的蜜评
    fun getDynamicList(cateId: Int, page: Int): Observable<CommentData> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["p"] = page
        map["cate_id"] = cateId
        return mService.getDynamicList(map)
    }

    //搜索商家
    fun searchMerchants(search: String, page: Int, city: String): Observable<MerchantsData> {
        // No user id is sent here, and the city comes from the caller rather than from stored
        // preferences as in getSearch.
        val map = HashMap<String, Any>()
        map["p"] = page
        map["title"] = search
        map["city"] = city
        return mService.searchMerchants(map)
    }

    //获取交易订单
    fun getOrderList(type: Int, page: Int): Observable<OrderData> {
        val map = HashMap<String, Any>()
        map["p"] = page
        map["type"] = type //类型（0全部1待支付2待核销3待评价4退款/售后5已完成）
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        return mService.getOrderList(map)
    }

    fun getOrderDetail(orderId: Int): Observable<OrderDetailBean> {
        val map = HashMap<String, Any>()
        map["order_id"] = orderId
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        return mService.getOrderDetail(map)
    }

    //收藏
    fun collectionStore(shopId: Int): Observable<BaseBean> {
        val map = HashMap<String, Any>()
        map["shop_id"] = shopId
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        return mService.collectionStore(map)
    }

    //获取我的收藏列表
    fun getMyCollectionList(pageNumber: Int, lat: Double, lon: Double): Observable<ShopListData> {
        val map = HashMap<String, Any>()
        map["p"] = pageNumber
        map["wd"] = lat
        map["jd"] = lon
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        return mService.getMyCollectionList(map)
    }

    //获取我的个人主页数据
    fun getUserPageInfo(page: Int, uid: String): Observable<UserPageBean> {
        val map = HashMap<String, Any>()
        map["p"] = page
        map["uid"] = uid
        // uid names whose page is requested, and user_id is the stored current user, so both are
        // sent even when they are equal.
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        return mService.getUserPageInfo(map)
    }

    //修改背景图
    fun updateBg(backgroundImg: String): Observable<BaseBean> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        val multiBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // An empty backgroundImg adds no file part; the empty part added below is then the only
        // part in the body.
        if (!TextUtils.isEmpty(backgroundImg)) {
            val image = File(backgroundImg)
            multiBodyBuilder.addFormDataPart(
                "back_img", image.name,
                RequestBody.create("image/png".toMediaTypeOrNull(), image)
            )
        }
        multiBodyBuilder.addFormDataPart("", "")
        val body = multiBodyBuilder.build()
        return mService.updateBg(map, body)
    }

    //申请入驻
    fun joinMerchant(
        shopName: String,
        name: String,
        tel: String,
        cateId: Int,
        prov: String,
        city: String,
        area: String,
        addr: String,
        jd: Double,
        wd: Double,
        yyzz: List<String>,
        content: String,
        line_id: Int,
        station_id: Int,
        qq: String,
        weixin: String

        ): Observable<BaseBean> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["shop_name"] = shopName
        map["name"] = name
        map["shop_tel"] = tel
        map["cate_id"] = cateId
        map["prov"] = prov
        map["city"] = city
        map["area"] = area
        map["addr"] = addr
        map["jd"] = jd
        map["wd"] = wd
        map["addr"] = addr
        map["qq"] = qq
        map["weixin"] = weixin
        // Subway line and station ids of 0 are left out, as in getNearByData.
        if (line_id != 0) {
            map["line_id"] = line_id
        }
        if (station_id != 0) {
            map["station_id"] = station_id
        }
        val multiBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each non-empty path adds another part under the same "yyzz" field name, so several files
        // arrive as repeated fields.
        for (path in yyzz) {
            if (!TextUtils.isEmpty(path)) {
                val image = File(path)
                multiBodyBuilder.addFormDataPart(
                    "yyzz", image.name,
                    RequestBody.create("image/png".toMediaTypeOrNull(), image)
                )
            }
        }
        multiBodyBuilder.addFormDataPart("", "")
        // content goes into the plain map, not the multipart body; it may be added after the body
        // is assembled because the map and body are sent as separate arguments.
        map["content"] = content
        val body = multiBodyBuilder.build()
        return mService.joinMerchant(map, body)
    }

    fun searchShopState(): Observable<MerchantsInfoBean> {
        return mService.searchShopState(SPUtils.get(BaseApplication.context, Constants.USER_ID, ""))
    }

    fun getMerchantCenterData(): Observable<MerchantsInfoBean> {
        return mService.getMerchantCenterData(SPUtils.get(BaseApplication.context, Constants.USER_ID, ""))
    }

    fun updateMerchantInfo(
        shop_id: Int,
        img: String,
        name: String,
        prov: String,
        city: String,
        area: String,
        address: String,
        addrs: String,
        time: String,
        tel: String,
        lat: Double,
        lon: Double,
        lineId: Int,
        stationId: Int,
        qq: String,
        weixin: String
    ): Observable<BaseBean> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["shop_id"] = shop_id
        map["shop_name"] = name
        map["prov"] = prov
        map["city"] = city
        map["area"] = area
        map["addr"] = address
        map["addrs"] = addrs
        map["yy_time"] = time
        map["shop_tel"] = tel
        map["jd"] = lon
        map["wd"] = lat
        // Unlike joinMerchant, line_id and station_id are always sent here, including when they
        // are 0.
        map["line_id"] = lineId
        map["station_id"] = stationId
        map["qq"] = qq
        map["weixin"] = weixin
        val multiBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The shop_logo part is added only for a non-empty img, so a blank path sends the other
        // fields without a new logo file.
        if (!TextUtils.isEmpty(img)) {
            val image = File(img)
            multiBodyBuilder.addFormDataPart(
                "shop_logo", image.name,
                RequestBody.create("image/png".toMediaTypeOrNull(), image)
            )
        }
        multiBodyBuilder.addFormDataPart("", "")
        val body = multiBodyBuilder.build()
        return mService.updateMerchantInfo(map, body)

    }

    fun getMerchantOrderList(shopId: Int, orderStatus: Int, page: Int): Observable<MerchantOrderBean> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["shop_id"] = shopId
        map["order_status"] = orderStatus//0全部1待付款 2.待接单3已接单4已完成
        map["p"] = page
        return mService.getMerchantOrderList(map)
    }

    //核销
    fun hexiao(shopId: Int, orderId: Int, code: String): Observable<BaseBean> {
        // The caller's shopId, orderId and code go into the map unchanged, beside the stored user
        // id.
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["shop_id"] = shopId
        map["order_id"] = orderId
        map["code"] = code
        return mService.hexiao(map)
    }

    //获取商家相册
    fun getMerchantPhotoList(): Observable<MerchantPhoto> {
        return mService.getMerchantPhotoList(
            SPUtils.get(
                BaseApplication.context,
                Constants.USER_ID, ""
            )
        )
    }

    /**
     * The caller chooses the form field name in imgsName, so this one method can serve different
     * upload fields; every file in imgs is sent under that same name.
     */
    fun addMerchantImgs(imgsName: String, imgs: ArrayList<String>): Observable<BaseBean> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        val multiBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

        for (path in imgs) {
            if (!TextUtils.isEmpty(path)) {
                val image = File(path)
                multiBodyBuilder.addFormDataPart(
                    imgsName, image.name,
                    RequestBody.create("image/png".toMediaTypeOrNull(), image)
                )
            }
        }
        multiBodyBuilder.addFormDataPart("", "")
        val body = multiBodyBuilder.build()
        return mService.addMerchantImgs(map, body)
    }

    fun deleteImgs(map: HashMap<String, String>): Observable<BaseBean> {
        // The caller's map is modified in place: user_id is written into it, replacing any user_id
        // entry it already held, and the caller still sees the change after the call.
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        return mService.deleteImgs(map)
    }

    fun getHelpList(pageNumber: Int): Observable<HelpBean> {
        val map = HashMap<String, Any>()
        map["user_id"] = SPUtils.get(BaseApplication.context, Constants.USER_ID, "")
        map["p"] = pageNumber
        return mService.getHelpList(map)
    }

    fun getSearch(keyWords: String, pageNumber: Int, lat: Double, lon: Double): Observable<NearByData> {
        // The keyword goes in as "title", the same key searchMerchants uses for its search text.
        val map = HashMap<String, Any>()
        map["jd"] = lon
        map["wd"] = lat
        map["p"] = pageNumber
        map["title"] = keyWords
        // The city is read from the stored "city" preference, not passed in as it is in
        // searchMerchants. The "!!" throws if the application context is null.
        map["city"] = SPUtils.get(BaseApplication.context!!, "city", "")

        return mService.getSearch(map)
    }

    fun getSubWayData(city: String, id: Int): Observable<SubwayData> {
        val map = HashMap<String, Any>()
        map["city"] = city
        // An id of 0 leaves subway_id out, so only the city is sent.
        if (id != 0) {
            map["subway_id"] = id
        }

        return mService.getSubWayData(map)
    }

    fun checkUpdate(versionName: String): Observable<CheckUpdate> {
       // versionName is passed straight through, with no user id or map.
       return mService.checkUpdate(versionName)
    }

    /**
     * 单例实现
     */
    companion object {
        /**
         * Created once when the companion object initializes, so every getInstance call returns
         * this same ApiModel; the class constructor is still public, so other instances can be
         * created.
         */
        private val instance = ApiModel()

        fun getInstance(): ApiModel = instance
    }
}
