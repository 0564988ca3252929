/*
 * Bundles one shop's info with its comment list. Both are Serializable, so the whole object can be
 * serialized as long as the runtime List implementation is serializable too.
 */
package com.jallerex.mitan.data;

import java.io.Serializable;
import java.util.List;

public class StoreInfoBean implements Serializable {

    public ShopInfo shop_info;
    /**
     * Serializing this field requires each element to be Serializable, which CommentBean is.
     */
    public List<CommentBean> list;

    public static class ShopInfo implements Serializable {

        public int shop_id;
        public String shop_tel;
        public String yy_time;
        public String fen;
        public String wd;
        public String addrs;
        public String tongzhi;
        public String qq;
        public String weixin;
        public String addr;
        public String shop_name;
        public int pl_count;
        public String jd;
        public String ts_mobile;
        public String shop_logo;
        public int card_id;
        public String imgs2;
        public String imgs3;
        public String imgs1;
        public int card_num;
        public int is_get;
        public String prov;
        public String city;
        public String area;
        public String km;  //公里
        public String card_title;  //卡券名称
        public int card_tj;  //是否推荐卡券
        public int img_count;  //晒图数量
        public int cate_id;
        public String cate_name;  //分类名称
        public String syfw;
        public String photo;

        /**
         * is_tj, is_zx and is_sc are ints, not booleans, and stay 0 when unset.
         */
        public int is_tj;
        public int is_zx;
        public int is_sc;
    }
}
