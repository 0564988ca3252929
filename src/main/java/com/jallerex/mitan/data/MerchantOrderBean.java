/*
 * Wraps a merchant's orders in a BaseBean subclass, reached through data.order_list.
 */
package com.jallerex.mitan.data;

import com.talvetra.basemodel.apublic.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class MerchantOrderBean extends BaseBean {

    public Data data;

    public static class Data {
        public List<OrderList> order_list;

        /**
         * Only the entries are Serializable, so one entry can be passed on alone while Data and
         * the outer wrapper cannot be serialized.
         */
        public static class OrderList implements Serializable {

            public String code;
            public String create_time;
            public String mobile;
            public int order_id;
            public String order_sn;
            public int order_status;
        }
    }
}
