/*
 * Groups four lists of banners, notices, shops and zx_shop entries, and any of them stays null
 * when unset.
 */
package com.jallerex.mitan.data;

import java.util.List;

public class MainDataBean {

    public List<BannerList> banner_list;
    public List<NoticeList> notice_list;
    /**
     * Resolves to the package's top-level ShopList, not MerchantsBean's nested one, so entries
     * compare by identity rather than shop_id.
     */
    public List<ShopList> shop_list;
    public List<ZxShop> zx_shop;

    public static class BannerList {
        public String banner_img;
    }

    public static class ZxShop {
        public String fen;
        public int shop_id;
        public String shop_logo;
        public String shop_name;
    }

    public static class NoticeList {
        public String title;
        public String url;
        public int id;
    }
}
