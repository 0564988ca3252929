/*
 * Wraps one user's profile and counters under data.user_info in a BaseBean subclass.
 */
package com.jallerex.mitan.data;

import com.talvetra.basemodel.apublic.base.BaseBean;

public class UserInfoBean extends BaseBean {

    public Data data;

    public static class Data {
        public UserInfo user_info;

        public static class UserInfo {
            public String face;
            public String nickname;
            public String mobile;
            /**
             * desc and back_img are typed Object here but String in UserPageBean.UserInfo, so
             * reading them needs a type check or toString.
             */
            public Object desc;
            public int count1;
            public int count2;
            public int count3;
            public Object back_img;
            public int shop_status;
            public int message_num;
        }
    }
}
