/*
 * Mirrors a nested response shape, data then info, whose six public string fields hold a logo, a
 * description and contact details; it has no logic of its own.
 */
package com.jallerex.xinyuexin.account.bean;

import com.talvetra.basemodel.apublic.base.BaseBean;

public class AboutBean extends BaseBean {

    /**
     * data : {"info":{"logo":"","desc":"","tel":"","weixin":"","email":"","address":""}}
     */

    public Data data;


    public static class Data {
        /**
         * info : {"logo":"","desc":"","tel":"","weixin":"","email":"","address":""}
         */

        public Info info;

        /**
         * Every field stays null until something assigns it.
         */
        public static class Info {
            public String logo;
            public String desc;
            public String tel;
            public String weixin;
            public String email;
            public String address;

        }
    }
}
