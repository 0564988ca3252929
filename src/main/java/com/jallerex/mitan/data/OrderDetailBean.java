/*
 * Carries one order's details under data.order_info in a BaseBean subclass, and shares most fields
 * with OrderListBean.Order.
 */
package com.jallerex.mitan.data;

import com.talvetra.basemodel.apublic.base.BaseBean;

public class OrderDetailBean extends BaseBean {

    public Data data;

    public static class Data {
        public OrderInfo order_info;

        /**
         * Not Serializable, unlike OrderListBean.Order and MerchantOrderBean's OrderList.
         */
        public static class OrderInfo {
            public String create_time;
            public String shop_tel;
            public String use_time;
            public String code;
            public String order_sn;
            /**
             * Stored as an int, matching OrderListBean.Order and MerchantOrderBean's OrderList,
             * and left at 0 when unset.
             */
            public int order_status;
            public int shop_id;
            public int order_id;
        }
    }
}
