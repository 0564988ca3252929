/*
 * Holds a plain list of orders with no BaseBean wrapper. Each Order is Serializable and adds shop
 * and card fields that OrderDetailBean lacks.
 */
package com.jallerex.mitan.data;

import java.io.Serializable;
import java.util.List;

public class OrderListBean {

    public List<Order> list;

    public static class Order implements Serializable {

        public int order_status;
        public int order_id;
        public String create_time;
        public String order_sn;
        public String card_title;
        public String shop_name;
        public String shop_logo;
        public String code;
        public String shop_tel;
    }
}
