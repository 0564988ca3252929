/*
 * Carries one shop's full profile under data.shop_info inside a BaseBean subclass. Only ShopInfo
 * is Serializable, so the profile can be passed on alone, but Data and the outer wrapper cannot.
 */
package com.jallerex.mitan.data;

import com.talvetra.basemodel.apublic.base.BaseBean;

import java.io.Serializable;

public class MerchantsInfoBean extends BaseBean {

    public Data data;

    public static class Data {
        public ShopInfo shop_info;

        /**
         * No serialVersionUID is declared, so the runtime derives one from the fields, and adding
         * or removing a field breaks reading older serialized copies.
         */
        public static class ShopInfo implements Serializable {

            public int station_id;
            public int shop_id;
            public int line_id;
            public String shop_logo;
            public String name;
            public String shop_name;
            public String shop_tel;
            public String station_name;
            public String line_name;
            public String addr;
            public String addrs;
            /**
             * fen is a float here but a String in StoreInfoBean.ShopInfo and ShopList, so moving
             * values between them needs conversion.
             */
            public float fen;
            public int pl_count;
            public String area;
            public String yy_time;
            public String content;
            public String jd;
            public String wd;
            public String qq;
            public String weixin;
            public String refuse_content;
            public String yyzz;
            public String imgs1;
            public String imgs2;
            public String imgs3;
            public String prov;
            public String city;
            /**
             * count1 and count2 are Strings here, while UserInfoBean's counters are ints.
             */
            public String count1;
            public String count2;
            public int cate_id;
            public String cate_name;
        }

    }
}
